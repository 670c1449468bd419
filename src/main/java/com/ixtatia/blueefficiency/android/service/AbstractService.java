/*
 * Base for a bound and started Android service that keeps a static list of client Messengers and
 * registers a screen on/off receiver for as long as the service lives. A client binds through
 * onBind, which returns the binder of a Messenger wrapping IncomingHandler. The client then sends
 * MSG_REGISTER_CLIENT with replyTo set, and from then on it receives every sendMessage/sendBundle
 * broadcast until it unregisters or a send to it fails. Start intents that carry an action are
 * passed to the subclass through onCommand.
 */
package com.ixtatia.blueefficiency.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixtatia.blueefficiency.android.receivers.BlueAlarmReceiver;
import com.ixtatia.blueefficiency.android.receivers.BlueEfficiencyReceiver;
import com.ixtatia.blueefficiency.android.receivers.ScreenReciever;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractService extends Service {

	/**
	 * Values of msg.what that clients send; any other value is passed to onMessageReceived.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	
	private final Messenger mMessenger;
	/**
	 * Static, so every instance of every subclass shares one list; it holds the replyTo Messenger
	 * of each registered client.
	 */
	private static final ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	
	final BroadcastReceiver mScreenReceiver = new ScreenReciever();
	private final BlueAlarmReceiver mBlueAlarmReceiver = new BlueAlarmReceiver();
	private final BlueEfficiencyReceiver mBlueEfficiencyReceiver = new BlueEfficiencyReceiver();

	public AbstractService() {
		super();
		// The Messenger is built here so onBind can hand out its binder; the handler keeps this
		// service to call the abstract hooks.
		mMessenger = new Messenger(new IncomingHandler(this));
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(mScreenReceiver);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	
		// Register screen reciever
		IntentFilter screenReceiverFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenReceiver, screenReceiverFilter);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
	
	/** let subclass handle incoming client messages */
	protected abstract boolean onMessageReceived(Message msg);
	
	/**
	 * Allow subclasses to react immediately after a client was registered
	 * 
	 * @param msg
	 */
	protected abstract void onClientAdded(Message msg);

	/** let subclass react to incoming commands */
	protected abstract void onCommand(Intent intent);

	/**
	 * @return true if any clients are connected. False if service is idle.
	 * */
	protected boolean hasClients() {
		// Counts registered clients only; a client that binds but never sends MSG_REGISTER_CLIENT
		// is not counted.
		return mClients.size() > 0;
	}
	
	/**
	 * Sends to each registered client and drops through the iterator any client whose send throws;
	 * e.g. with three clients and the second dead, the first and third get the message and the
	 * list shrinks to two.
	 */
	protected void sendMessage(int msg, int param1, int param2) {
		Iterator<Messenger> iter = mClients.iterator();
		while (iter.hasNext()) {
			try {
				sendMessage(iter.next(), msg, param1, param2);
			} catch (RemoteException e) {
				iter.remove();
			}
		}
	}
	
	protected static void sendMessage(Messenger m, int msgType, int param1, int param2) throws RemoteException {
		// arg1 and arg2 carry the two parameters; the message comes from the global pool.
		Message msg = Message.obtain(null, msgType, param1, param2);
		m.send(msg);
	}
	
	protected void sendBundle(Messenger m, int msgType, Bundle bundle) throws RemoteException {
		Message msg = Message.obtain(null, msgType);
		// The bundle travels as the message data, which the receiver reads back with getData.
		msg.setData(bundle);
		m.send(msg);
	}
	
	/**
	 * Same drop-on-failure broadcast as sendMessage, but carrying a Bundle.
	 */
	protected void sendBundle(int msgType, Bundle bundle) {
		Iterator<Messenger> iter = mClients.iterator();
		while (iter.hasNext()) {
			try {
				sendBundle(iter.next(), msgType, bundle);
			} catch (RemoteException e) {
				iter.remove();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without an action, is ignored and causes no onCommand call.
		if (intent != null && intent.getAction() != null) {			
			onCommand(intent);
		}
		// START_STICKY lets the system recreate the service after it is killed, possibly with a
		// null intent, hence the check above.
		return Service.START_STICKY;
	}

	/** helper class to provide message dispatcher (see constructor) */
	private static class IncomingHandler extends Handler {
		
		final private AbstractService mService;
		
		public IncomingHandler(AbstractService service) {
			mService = service;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REGISTER_CLIENT:
					Log.v("blue", "New client registered");
					// ArrayList allows duplicates, so a client that registers twice gets every
					// broadcast twice, and one unregister removes only one entry.
					mClients.add(msg.replyTo);
					// Runs after the add, so the subclass can already reach the new client,
					// directly or through a broadcast.
					mService.onClientAdded(msg);
					break;
				case MSG_UNREGISTER_CLIENT:
					Log.v("blue", "Client unregistered");
					mClients.remove(msg.replyTo);
					break;
				default:
					// The subclass returns true when it consumed the message; otherwise Handler's
					// default handling runs.
					if(!mService.onMessageReceived(msg))
						super.handleMessage(msg);
			}
		}
	}

	/**
	 * Each instance owns its receivers; tools such as AutoSyncTool schedule and cancel alarms
	 * through this one.
	 */
	public BlueAlarmReceiver getBlueAlarmReceiver() {
		return mBlueAlarmReceiver;
	}

	public BlueEfficiencyReceiver getBlueEfficiencyReceiver() {
		return mBlueEfficiencyReceiver;
	}
}
