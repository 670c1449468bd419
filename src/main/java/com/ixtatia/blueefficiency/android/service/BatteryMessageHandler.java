/*
 * Client-side Handler that maps messages from the service, by what code, onto
 * BatteryMessageCallback calls. The battery level arrives in arg1, while status and settings come
 * as the message's data Bundle.
 */
package com.ixtatia.blueefficiency.android.service;

import android.os.Handler;
import android.os.Message;

public class BatteryMessageHandler extends Handler {
	
	public static final int MSG_BATTERY_LEVEL = 1;
	public static final int MSG_BUNDLE = 2;
	public static final int MSG_SETTINGS = 3;
	
	private final BatteryMessageCallback callback;
	
	public BatteryMessageHandler(BatteryMessageCallback cb) {
		callback = cb;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Codes other than the three above reach no callback.
		switch (msg.what) {
			case MSG_BATTERY_LEVEL:
				callback.onBatteryLevelChanged(msg.arg1);
				break;
			case MSG_BUNDLE:
				callback.onStatusUpdate(msg.getData());
				break;
			case MSG_SETTINGS:
				callback.onSettingsReceived(msg.getData());
				break;
		}
		
		// Runs for every message, including the ones already dispatched.
		super.handleMessage(msg);
	}
}
