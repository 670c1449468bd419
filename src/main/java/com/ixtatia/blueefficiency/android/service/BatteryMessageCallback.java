/*
 * Callbacks that BatteryMessageHandler calls for each message type it recognises.
 */
package com.ixtatia.blueefficiency.android.service;

import android.os.Bundle;

public interface BatteryMessageCallback {

	public void onBatteryLevelChanged(int percent);

	public void onStatusUpdate(Bundle bundle);

	public void onSettingsReceived(Bundle bundle);

}
