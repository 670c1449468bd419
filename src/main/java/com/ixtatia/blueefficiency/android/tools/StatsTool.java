/*
 * Estimates how much battery time, in seconds, was saved by keeping Bluetooth, WiFi and mobile
 * data off, both for the current day and since the first run. Both public methods read timestamps
 * and accumulated millisecond durations from mState. They subtract charging time from the elapsed
 * window and pass the result to one helper per radio, which weights the disabled time by a
 * per-radio average. Only the daily calculation also builds a readable explanation, which is kept
 * for getDebugMessage.
 */
package com.ixtatia.blueefficiency.android.tools;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.ixtatia.blueefficiency.android.config.Averages;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;

import java.util.Calendar;

public class StatsTool
{
	private static final boolean SHOW_LOGS = false;

	/**
	 * Holds the first-run time, charging durations and the per-radio disabled durations, all in
	 * milliseconds, that both calculations read.
	 */
	private final BlueState_ mState;

	/**
	 * Stays "-" until getSavedSecondsToday first runs, then holds the explanation from its latest
	 * run; getSavedSecondsTotal never changes it.
	 */
	private String mDebug = "-";

	public StatsTool(BlueState_ state)
	{
		super();
		mState = state;
	}

	private void log(String message)
	{
	}

	/**
	 * The window runs from midnight, or from the first run if that was later, up to now, minus any
	 * charging time. Each radio's saved seconds are computed over that window and summed, and
	 * mDebug is rewritten as a side effect.
	 */
	public float getSavedSecondsToday()
	{
		StringBuilder debugMessage = new StringBuilder();

		float result = 0.0f;

		// Start time should be today at 00:00:00 which does not have to be the installation time
		// So if installation time is for example yesterday 15:34, then savings should be count since today 00:00
		// There is an application for obtaining savings total, so it is good to see how much is saved
		// at a particular day since midnight (or since installation, if it was installed before midnight)
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long startTime = cal.getTimeInMillis();
		// An unset first-run time reads as 0, so midnight is always later and is used as the
		// start.
		long firstRunTime = mState.firstRunTime().getOr(0);
		long currentTime = System.currentTimeMillis();
		if (startTime < firstRunTime)
		{
			startTime = firstRunTime;

			Calendar calNow = Calendar.getInstance();
			calNow.setTimeInMillis(startTime);
			debugMessage.append("Counting savings for today since installation at " + DateFormat.format("hh:mm", calNow) + ". ");
		}
		else
		{
			debugMessage.append("Counting savings for today since " + DateFormat.format("hh:mm", cal) + ". ");
		}

		// Get power connected from previous finished intervals
		long powerConnected = mState.powerConnectedDailyDuration().get();
		// Get power connected from last unfinished interval, if there is one
		long connectedTime = mState.powerConnectedTime().getOr(0);
		// A non-zero connect time means a charge is still in progress, and its time up to now is
		// not yet in the daily duration.
		if(connectedTime != 0)
		{
			// Increment our power connected duration with the interval since from last connect time till now,
			// if the phone is connected right now, thus power connected time is not zero
			powerConnected += System.currentTimeMillis() - connectedTime;

			Calendar chargeStart = Calendar.getInstance();
			chargeStart.setTimeInMillis(connectedTime);
			debugMessage.append("Phone is charging and has been since " + DateFormat.format("hh:mm", chargeStart) + ". ");
		}

		if (powerConnected > 0)
		{
			debugMessage.append("\nCharging for " + (powerConnected / DateUtils.MINUTE_IN_MILLIS) + " minutes. ");
		}

		// Example: at 10:00 with a midnight start and 120 minutes of charging, the window is 600 -
		// 120 = 480 minutes.
		long todayDuration = currentTime - startTime - powerConnected;
		debugMessage.append("\nThat means we're counting savings over " + (todayDuration / DateUtils.MINUTE_IN_MILLIS) + " minutes (" +
				(todayDuration / DateUtils.HOUR_IN_MILLIS) + " hours).");

		// The window can be zero or negative, for example when the phone has charged since
		// midnight; then all three savings stay 0.
		if (todayDuration > 0)
		{
			long disabledDurationBluetooth = mState.bluetoothDisabledDailyDuration().get();
			float timeSavedBluetooth = getBluetoothSavedSeconds(todayDuration, disabledDurationBluetooth);

			long disabledDurationWiFi = mState.wifiDisabledDailyDuration().get();
			float timeSavedWiFi = getWifiSavedSeconds(todayDuration, disabledDurationWiFi);

			long disabledDuration3G = mState.mobiledataDisabledDailyDuration().get();
			float timeSaved3G = getMobiledataSavedSeconds(todayDuration, disabledDuration3G);

			result += timeSavedBluetooth + timeSavedWiFi + timeSaved3G;

			debugMessage.append("\nBluetooth was disabled for " + (mState.bluetoothDisabledDailyDuration().get() / DateUtils.MINUTE_IN_MILLIS) + " minutes, " +
					"which saves " + (timeSavedBluetooth / 60.0f) + " minutes. ");
			debugMessage.append("\nWiFi was disabled for " + (mState.wifiDisabledDailyDuration().get() / DateUtils.MINUTE_IN_MILLIS) + " minutes, " +
					"which saves " + (timeSavedWiFi / 60.0f) + " minutes. ");
			debugMessage.append("\n3G was disabled for " + (mState.mobiledataDisabledDailyDuration().get() / DateUtils.MINUTE_IN_MILLIS) + " minutes, " +
					"which saves " + (timeSaved3G / 60.0f) + " minutes. ");
			debugMessage.append("\nGrand total becomes " + (result / 60.0f) + " minutes saved today. ");
		}
		else
		{
			debugMessage.append("\nSo basically nothing has been saved yet. ");
		}

		mDebug = debugMessage.toString();

		return result;
	}

	public float getSavedSecondsTotal()
	{
		float result = 0.0f;
		// When no first-run time is stored, the start defaults to now, so the duration is at most
		// zero and the method returns 0.
		long startTime = mState.firstRunTime().getOr(System.currentTimeMillis());
		long currentTime = System.currentTimeMillis();
		long totalDuration = currentTime - startTime - mState.powerConnectedTotalDuration().get();

		log("Total power connected: " + mState.powerConnectedTotalDuration().get() / DateUtils.MINUTE_IN_MILLIS + " minutes");
		log("Total duration: " + totalDuration / DateUtils.MINUTE_IN_MILLIS + " minutes");

		if (totalDuration <= 0)
		{
			return result;
		}

		long disabledDurationBluetooth = mState.bluetoothDisabledTotalDuration().get();
		float timeSavedBluetooth = getBluetoothSavedSeconds(totalDuration, disabledDurationBluetooth);
		log("Bluetooth: " + timeSavedBluetooth / 60.0f + " minutes");

		long disabledDurationWiFi = mState.wifiDisabledTotalDuration().get();
		float timeSavedWiFi = getWifiSavedSeconds(totalDuration, disabledDurationWiFi);
		log("Wifi: " + timeSavedWiFi / 60.0f + " minutes");

		long disabledDuration3G = mState.mobiledataDisabledTotalDuration().get();
		float timeSaved3G = getMobiledataSavedSeconds(totalDuration, disabledDuration3G);
		log("3g: " + timeSaved3G / 60.0f + " minutes");

		result += timeSavedBluetooth + timeSavedWiFi + timeSaved3G;
		log("total today: " + result / 60.0f + " minutes");

		return result;
	}

	/**
	 * Disabled time longer than the window is capped at the window. Example: with a 60-minute
	 * window and 90 disabled minutes, 3,600,000 ms are counted, giving 3600 times BLUETOOTH_AVG
	 * seconds. The WiFi and mobile-data helpers below follow the same rule with their own
	 * averages.
	 */
	private float getBluetoothSavedSeconds(long duration, long savedDuration)
	{
		float result = 0.0f;

		if ((savedDuration > 0) && (duration > 0))
		{
			long countedSavedDuration = Math.min(duration, savedDuration);
			result = countedSavedDuration * Averages.BLUETOOTH_AVG / 1000.0f;
		}

		return result;
	}

	private float getWifiSavedSeconds(long duration, long savedDuration)
	{
		float result = 0.0f;

		if ((savedDuration > 0) && (duration > 0))
		{
			long countedSavedDuration = Math.min(duration, savedDuration);
			result = countedSavedDuration * Averages.WIFI_AVG / 1000.0f;
		}

		return result;
	}

	private float getMobiledataSavedSeconds(long duration, long savedDuration)
	{
		float result = 0.0f;

		if ((savedDuration > 0) && (duration > 0))
		{
			long countedSavedDuration = Math.min(duration, savedDuration);
			result = countedSavedDuration * Averages.MOBILEDATA_AVG / 1000.0f;
		}

		return result;
	}

	/**
	 * Returns the explanation built by the most recent getSavedSecondsToday call, or "-" if it has
	 * not run yet.
	 */
	public String getDebugMessage()
	{
		return mDebug;
	}
}
