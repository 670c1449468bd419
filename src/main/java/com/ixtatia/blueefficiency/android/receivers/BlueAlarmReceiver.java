/*
 * Schedules deferred work by setting AlarmManager alarms whose PendingIntent broadcasts back to
 * this receiver with an Action's full string as the intent action, then relays each fired action
 * to BlueEfficiencyService_ through startService. Every PendingIntent uses the same request code
 * and no extras, so the action string alone tells alarms apart: scheduling an action again
 * replaces its pending alarm, and cancelDelayedAction matches it by building the same intent. No
 * method uses instance fields, so any instance can schedule or cancel.
 */
package com.ixtatia.blueefficiency.android.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService.Action;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService_;

public class BlueAlarmReceiver extends BroadcastReceiver {

	private final static int REQUEST_CODE = 123;
	
	/**
	 * The delay is in milliseconds from now, as the log's division by 1000 shows; RTC does not
	 * wake a sleeping device, so the broadcast may arrive only once the device next wakes.
	 */
	public void scheduleSoftDelayedAction(Context context, Action action, long time) {
		Log.d("blue", "Scheduled (non-wakeup) action " + action.toString() + " to "+(time/1000)+" seconds");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, BlueAlarmReceiver.class);
		i.setAction(action.getFullActionString());
		PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, i,
				0);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + time, pi);
	}
	
	public void scheduleDelayedAction(Context context, Action action, long when) {
		Log.d("blue", "Scheduled action " + action.toString() + " to "+(when/1000)+" seconds");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, BlueAlarmReceiver.class);
		i.setAction(action.getFullActionString());
		PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, i,
				0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + when, pi);
	}
	
	
	public void scheduleIntervalAction(Context context, Action action, long interval) {
		Log.d("blue", "Interval action " + action.toString() + " to "+(interval/1000)+" seconds");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, BlueAlarmReceiver.class);
		i.setAction(action.getFullActionString());
		PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, i,
				0);
		// With interval 60000 the first run comes about 60 seconds from now and later runs roughly
		// every 60 seconds, with inexact timing allowed.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
	}
	
	public void cancelDelayedAction(Context context, Action action) {
		Log.d("blue", "Potential scheduled action " + action.toString() + " canceled");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, BlueAlarmReceiver.class);
		i.setAction(action.getFullActionString());
		PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, i,
				0);
		am.cancel(pi);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// An alarm intent without an action cannot be routed to the service, so it is dropped.
		if (intent.getAction() != null) {
			Log.d("blue", "Scheduled action " + intent.getAction() + " now running!");
			Intent i = new Intent(context, BlueEfficiencyService_.class);
			i.setAction(intent.getAction());
			context.startService(i);
		}
	}
}
