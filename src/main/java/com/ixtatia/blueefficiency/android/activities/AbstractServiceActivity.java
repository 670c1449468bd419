/*
 * Base activity that starts BlueEfficiencyService, binds to it while in the foreground and talks
 * to it through Messenger objects. On connection it registers itself as a client. Replies come
 * back through a BatteryMessageHandler that calls this activity's BatteryMessageCallback methods.
 * Binding happens in onResume and unbinding in onPause, so subclasses can only send while resumed.
 * Both sendMessage overloads send only when mIsBound is set and mService is non-null.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixtatia.blueefficiency.android.service.AbstractService;
import com.ixtatia.blueefficiency.android.service.BatteryMessageCallback;
import com.ixtatia.blueefficiency.android.service.BatteryMessageHandler;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;

public abstract class AbstractServiceActivity
        extends Activity
        implements BatteryMessageCallback
{
    /**
     * Null until onServiceConnected runs and again after the service disconnects, so sends are
     * skipped in those windows.
     */
    private Messenger mService = null;
    /**
     * Set as replyTo on every outgoing message so the service can answer this activity; the
     * handler is given this activity as its callback.
     */
    private final Messenger mMessenger = new Messenger(new BatteryMessageHandler(this));
    /**
     * Holds the result of bindService, meaning the bind was requested; it does not show that the
     * connection has arrived.
     */
    private boolean mIsBound = false;
    private final ServiceConnection mConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service)
        {
            mService = new Messenger(service);
            // registers this activity as a client once connected
            sendMessage(AbstractService.MSG_REGISTER_CLIENT);
        }

        @Override
        public void onServiceDisconnected(final ComponentName className)
        {
            // Cleared so sendMessage logs a warning instead of sending to a dead Messenger;
            // mIsBound stays true until onPause unbinds.
            mService = null;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starting the service as well as binding keeps it running after onPause unbinds. The
        // package makes the action intent explicit, as Android 5 and later require.
        startService(new Intent(BlueEfficiencyService.Action.START.getFullActionString()).setPackage(getPackageName()));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        doBindService();
    }

    @Override
    public void onPause()
    {
        // Runs before super.onPause so the client is unregistered while the connection is still live.
        doUnbindService();
        super.onPause();
    }

    protected void doBindService()
    {
        // The connection arrives later on onServiceConnected, so mService may still be null right
        // after this returns true.
        mIsBound = bindService(new Intent(BlueEfficiencyService.Action.START.getFullActionString()).setPackage(getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
        if(!mIsBound)
            Log.w("blue", "unable to bind to service!");
    }

    private void doUnbindService()
    {
        if(mIsBound)
        {
            // the client is unregistered before unbinding
            if(mService != null)
                sendMessage(AbstractService.MSG_UNREGISTER_CLIENT);
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Up to two int arguments fill arg1 and arg2; extra ones are ignored. For example,
     * sendMessage(t, 5, 7) sends arg1=5 and arg2=7. It returns false only on RemoteException: when
     * unbound it only logs and still returns true.
     */
    protected boolean sendMessage(final int msgType, final int... arguments)
    {
        boolean sent = true;
        Message msg = Message.obtain(null, msgType);
        msg.replyTo = mMessenger;

        if((arguments != null) && (arguments.length > 0))
        {
            msg.arg1 = arguments[0];
            if(arguments.length > 1)
                msg.arg2 = arguments[1];
        }

        try
        {
            if(mIsBound && (mService != null))
                mService.send(msg);
            else
                Log.w("blue", "Activity not bound to service; service might have crashed");
        }
        catch(RemoteException e)
        {
            Log.e("blue", Log.getStackTraceString(e));
            sent = false;
        }
        return sent;
    }

    /**
     * Same send rules and return value as the int form, but the payload travels as the message's
     * data Bundle.
     */
    protected boolean sendMessage(final int msgType, final Bundle bundle)
    {
        boolean sent = true;
        Message msg = Message.obtain(null, msgType);
        msg.replyTo = mMessenger;
        msg.setData(bundle);

        try
        {
            if(mIsBound && (mService != null))
                mService.send(msg);
            else
                Log.w("blue", "Activity not bound to service; service might have crashed");
        }
        catch(RemoteException e)
        {
            Log.e("blue", Log.getStackTraceString(e));
            sent = false;
        }
        return sent;
    }
}
