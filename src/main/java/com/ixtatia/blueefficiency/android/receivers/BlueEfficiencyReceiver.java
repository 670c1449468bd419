/*
 * Translates system broadcasts into BlueEfficiencyService_ commands: the incoming action is looked
 * up as an Action, unrecognised actions are ignored, and recognised ones start the service with
 * all original extras plus a few derived ones.
 */
package com.ixtatia.blueefficiency.android.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService.Action;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService_;

public class BlueEfficiencyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	String actionStr = intent.getAction();
    	Action action = Action.getActionFromString(actionStr);
    	if (action != null) {
    		Intent i = new Intent(context, BlueEfficiencyService_.class);
        	i.setAction("com.ixtatia.blueefficiency.android."+action.toString());
        	i.putExtras(intent);
        	if (actionStr.equals(Intent.ACTION_BATTERY_CHANGED)) {
        		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        		// Only AC charging adds pluggedAc; other plug states, including a missing extra
        		// read as -1, leave it absent.
        		if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
        			i.putExtra("pluggedAc", true);
        		}
        	} else if (actionStr.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
        		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        		// The state is forwarded as-is, -1 when the broadcast lacks it.
        		i.putExtra("bluetoothState", state);
        	}
        	context.startService(i);
    	}
	}
}
