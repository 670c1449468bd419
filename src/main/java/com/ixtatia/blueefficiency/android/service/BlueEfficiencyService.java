/*
 * Runs as the app's background service: each intent reaching onCommand is mapped to an Action by
 * the text after the last dot of its action string and handed to the WiFi, Bluetooth, mobile data,
 * brightness or auto-sync tool, while messages from bound clients arrive in onMessageReceived. The
 * tools are created lazily and work against the persisted BlueState_ and BluePrefs_ stores, whose
 * profile index gates nearly all handling: while it equals Profile.OFF, only profile-change
 * messages are acted on. Leaving OFF first saves each tool's original setting, and entering OFF
 * restores those settings. Power events also accumulate total and per-day charging durations,
 * battery changes refresh an ongoing notification, and bound clients receive status and settings
 * bundles.
 */
package com.ixtatia.blueefficiency.android.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.galvalin.ui.notification.SimpleNotification;
import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.activities.MainActivity_;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;
import com.ixtatia.blueefficiency.android.profiles.IProfile.ConnectionMode;
import com.ixtatia.blueefficiency.android.profiles.IProfile.Profile;
import com.ixtatia.blueefficiency.android.tools.AutoSyncTool;
import com.ixtatia.blueefficiency.android.tools.BluetoothTool;
import com.ixtatia.blueefficiency.android.tools.BrightnessTool;
import com.ixtatia.blueefficiency.android.tools.MediaScannerTool;
import com.ixtatia.blueefficiency.android.tools.MobileDataTool;
import com.ixtatia.blueefficiency.android.tools.StatsTool;
import com.ixtatia.blueefficiency.android.tools.WifiTool;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.util.Calendar;

/**
 * BlueEfficiency service implementation.
 */
@SuppressLint("Registered")
@EService
public class BlueEfficiencyService extends AbstractService {

	private static final String TAG = BlueEfficiencyService.class
			.getSimpleName();

	/**
	 * Static, so every instance of this service in the process shares one buffer; getBlueLog is
	 * the only accessor here.
	 */
	private static final StringBuffer mBlueLog = new StringBuffer();

	/**
	 * Each tool field stays null until its getter below first builds it, so always reach the tools
	 * through the getters.
	 */
	private BluetoothTool mBluetoothTool;
	private WifiTool mWifiTool;
	private MobileDataTool mMobileDataTool;
	private BrightnessTool mBrightnessTool;
	private AutoSyncTool mAutoSyncTool;
	private StatsTool mStatsTool;

	/**
	 * Message types sent using the app Messenger
	 */

	public static final int MSG_PROFILE_CHANGED = 3;
	/**
	 * These codes and MSG_PROFILE_CHANGED are compared with Message.what in onMessageReceived; the
	 * others are only looked at while the stored profile is not OFF.
	 */
	public static final int MSG_BLUETOOTH_CHANGED = 4;
	public static final int MSG_WIFI_CHANGED = 5;
	public static final int MSG_DATA_CHANGED = 6;
	public static final int MSG_AUTOSYNC_CHANGED = 7;
	public static final int MSG_BRIGHTNESS_CHANGED = 8;
	public static final int MSG_RUN_MEDIA_BLOCKER = 9;
	public static final int MSG_FAKE_SAVINGS = 10;

	// Action strings
	public static final String BASE_ACTION = "com.ixtatia.blueefficiency.android.";

	/**
	 * A constant with a null value is app-internal, and its action string is BASE_ACTION plus its
	 * name; the others wrap a system action string. onCommand resolves an intent by the constant
	 * name after the last dot, not by the wrapped value.
	 */
	public enum Action {

		// actions sent by the app
		START(null),
		SET_BRIGHTNESS(null),

		// alarms for timeouts
		SCREEN_WIFI_TIMEOUT(null),
		SCREEN_MOBILEDATA_TIMEOUT(null),
		DATA_TIMEOUT(null),
		BLUETOOTH_TIMEOUT(null),
		AUTOSYNC_INTERVAL_START(null),
		AUTOSYNC_INTERVAL_FINISH(null),

		CHECK_3G_RECEIVED_BYTES(null),
		CHECK_WIFI_RECEIVED_BYTES(null),

		MOBILEDATA_INTERVAL_START(null),
		MOBILEDATA_INTERVAL_FINISH(null),

		AUTOSYNC_CHECK_MOBILE_CONNECTION(null),
		AUTOSYNC_DISABLE_MOBILE_CONNECTION(null),

		AUTOSYNC_CHECK_WIFI_CONNECTION(null),
		AUTOSYNC_DISABLE_WIFI_CONNECTION(null),

		ACTION_POWER_CONNECTED_DELAYED(null),
		ACTION_POWER_DISCONNECTED_DELAYED(null),

		ACTION_POWER_CONNECTED_TEST(null),
		ACTION_POWER_DISCONNECTED_TEST(null),

		// broadcasted by the system
		ACTION_BATTERY_CHANGED(
				android.content.Intent.ACTION_BATTERY_CHANGED),

		ACTION_POWER_CONNECTED(
				android.content.Intent.ACTION_POWER_CONNECTED),

		ACTION_POWER_DISCONNECTED(
				android.content.Intent.ACTION_POWER_DISCONNECTED),

		DATA_CONNECTIVITY_CHANGE(
				"android.net.conn.CONNECTIVITY_CHANGE"),

		BACKGROUND_DATA_SETTING_CHANGED(
				"android.net.conn.BACKGROUND_DATA_SETTING_CHANGED"),

		WIFI_STATE_CHANGED(WifiManager.WIFI_STATE_CHANGED_ACTION),

		ACTION_BLUETOOTH_CONNECTED(
				BluetoothDevice.ACTION_ACL_CONNECTED),

		ACTION_BLUETOOTH_DISCONNECTED(
				BluetoothDevice.ACTION_ACL_DISCONNECTED),

		BLUETOOTH_STATE_CHANGED(
				BluetoothAdapter.ACTION_STATE_CHANGED),

		BLUETOOTH_CONN_STATE_CHANGED(
				BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED),

		SCREEN_OFF(Intent.ACTION_SCREEN_OFF), SCREEN_ON(
				Intent.ACTION_SCREEN_ON),

		BOOT_COMPLETED(Intent.ACTION_BOOT_COMPLETED),

		IS_ROAMING(null);

		/**
		 * Null for app-internal actions; otherwise the system action string that the constant
		 * stands for.
		 */
		String strVal;

		Action(String value) {
			strVal = value;
		}

		/**
		 * Matches only against the wrapped system strings, so app-internal constants (null value)
		 * never match, and an unknown string gives null. A null argument throws, because equals is
		 * called on it.
		 */
		public static Action getActionFromString(String string) {
			for (Action action : Action.values()) {
				if (string.equals(action.strVal)) {
					return action;
				}
			}
			return null;
		}

		/**
		 * For example, WIFI_STATE_CHANGED yields the system WiFi action string, while DATA_TIMEOUT
		 * yields BASE_ACTION followed by "DATA_TIMEOUT".
		 */
		public String getFullActionString() {
			if (strVal != null) {
				Log.d(TAG, this.strVal);
				return strVal;
			} else {
				return BlueEfficiencyService.BASE_ACTION + toString();
			}

		}

		/**
		 * Always the app-prefixed name, even for constants that wrap a system action; onCommand
		 * can resolve such a string because it reads only the part after the last dot.
		 */
		public String getBlueActionString() {
			return BlueEfficiencyService.BASE_ACTION + toString();
		}
	}

	// Extra strings for the intents
	public static final String BATTERY_PLUGGED_AC = "pluggedAc";

	public static final String BLUETOOTH_STATE = "bluetoothState";

	/**
	 * Keys used as an extra in the status message
	 */

	public static final String BUNDLE_KEY_BATTERY_LEVEL_INT = "battery_level";
	/**
	 * The suffix of each key names the type it is stored with: sendStatusUpdate and fakeSavings
	 * fill these keys with putInt, putBoolean or putFloat to match.
	 */
	public static final String BUNDLE_KEY_BLUETOOTH_BOOL = "bluetooth";
	public static final String BUNDLE_KEY_WIFI_BOOL = "wifi";
	public static final String BUNDLE_KEY_AUTOSYNC_BOOL = "autosync";
	public static final String BUNDLE_KEY_DATA_BOOL = "data";
	public static final String BUNDLE_KEY_PROFILE_INT = "profile";
	public static final String BUNDLE_KEY_SAVEDTODAY_FLOAT = "savedtoday";
	public static final String BUNDLE_KEY_SAVEDTOTAL_FLOAT = "savedtotal";

	/**
	 * Per-tool mode values, sent by sendSettings; a missing preference is sent as the SMART
	 * ordinal, or -1 for brightness.
	 */
	public static final String BUNDLE_KEY_WIFI_MODE_INT = "wifi_mode";
	public static final String BUNDLE_KEY_DATA_MODE_INT = "data_mode";
	public static final String BUNDLE_KEY_BLUETOOTH_MODE_INT = "bluetooth_mode";
	public static final String BUNDLE_KEY_SYNC_MODE_INT = "sync_mode";
	public static final String BUNDLE_KEY_BRIGHTNESS_MODE_INT = "brightness_mode";

	/**
	 * Timeout values sent by sendSettings, with defaults of 60000 for data and 3600000 for sync
	 * when the preference is unset.
	 */
	public static final String BUNDLE_KEY_SYNC_TIMEOUT_INT = "sync_timeout";
	public static final String BUNDLE_KEY_DATA_TIMEOUT_INT = "data_timeout";
	public static final String BUNDLE_KEY_WIFI_TIMEOUT_INT = "wifi_timeout";

	// Preferences
	@Pref
	protected BluePrefs_ prefs;

	// Save and cache data between restarts
	@Pref
	protected BlueState_ state;

	/**
	 * Records the first-run time only once, when it is still 0, then ensures the charging start is
	 * tracked and shows the notification. The media scan runs on a background thread.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// save time when app was firstRun
		if (state.firstRunTime().get() == 0) {
			state.firstRunTime().put(System.currentTimeMillis());
		}

		// save power connected status if there is power connected
		if (isCharging() && !state.powerConnected().get()) {
			// Only when not already flagged, so restarting the service while charging keeps the
			// original connect time for the duration accounting.
			getState().powerConnectedTime().put(System.currentTimeMillis());
			getState().powerConnected().put(true);
		}
		// -1 makes showNotification read the current battery level itself.
		showNotification(-1);

		markFolders();

	}

	/**
	 * @return true if power is connected, false if running on battery
	 */
	private boolean isCharging() {
		// With a null receiver, registerReceiver registers nothing and just returns the sticky
		// battery broadcast.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		// -1 when the extra is absent. Only AC and USB count as charging; any other value, such as
		// wireless, returns false.
		int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
				-1);

		// AC || USB
		return (plugged == BatteryManager.BATTERY_PLUGGED_AC) || (plugged == BatteryManager.BATTERY_PLUGGED_USB);
	}

	/**
	 * Every command is dropped while the profile is OFF, battery updates included. Each Action is
	 * routed to the tools that care about it, and several case labels fall through to share one
	 * handler.
	 */
	@Override
	protected void onCommand(final Intent intent) {

		// do absolutely nothing if profile is inactive (off)
		if (getState().profile().get() == Profile.OFF.ordinal()) {
			return;
		}

		// For example, "android.intent.action.SCREEN_OFF" and BASE_ACTION + "SCREEN_OFF" both give
		// "SCREEN_OFF".
		String baseAction = intent.getAction().substring(
				intent.getAction().lastIndexOf('.') + 1);

		// valueOf throws IllegalArgumentException when the suffix is not an Action constant name,
		// so every action routed here must end in such a name.
		final Action action = Action.valueOf(baseAction);

		switch (action) {
		// START has no body and falls through, so a start command and boot completion both start
		// all five tools.
		case START:

		case BOOT_COMPLETED:
			// start all tools on service start
			Log.v(TAG, "Service started");

			// The stored profile is an ordinal into Profile.values().
			final Profile prof = Profile.values()[getState().profile().get()];

			getWifiTool().start(prof);
			getBluetoothTool().start(prof);
			getBrightnessTool().start(prof);
			getMobileDataTool().start(prof);
			getAutoSyncTool().start(prof);
			break;

		case SET_BRIGHTNESS:
			getBrightnessTool().handleSystemEvent(action);
			break;

		case SCREEN_WIFI_TIMEOUT:
		case CHECK_3G_RECEIVED_BYTES:
		case CHECK_WIFI_RECEIVED_BYTES:
		case WIFI_STATE_CHANGED:
			getWifiTool().handleSystemEvent(action);

			break;
		case SCREEN_MOBILEDATA_TIMEOUT:
		case MOBILEDATA_INTERVAL_START:
		case MOBILEDATA_INTERVAL_FINISH:
		case DATA_CONNECTIVITY_CHANGE:

			// Roaming state is stored in prefs before the data tool runs, and showNotification
			// later reads it to add the roaming subtitle.
			Boolean isRoaming = getMobileDataTool().isDataRoamingEnabled(this);

			getPrefs().isRoaming().put(isRoaming);

			getMobileDataTool().handleSystemEvent(action);
			break;

		case BLUETOOTH_TIMEOUT:
			getBluetoothTool().handleSystemEvent(action);
			break;

		case AUTOSYNC_INTERVAL_START:
		case AUTOSYNC_INTERVAL_FINISH:

		case BACKGROUND_DATA_SETTING_CHANGED:
			getAutoSyncTool().handleSystemEvent(action);

			break;

		case AUTOSYNC_CHECK_MOBILE_CONNECTION:
		case AUTOSYNC_DISABLE_MOBILE_CONNECTION:
			getMobileDataTool().handleSystemEvent(action);

			break;

		case AUTOSYNC_CHECK_WIFI_CONNECTION:
		case AUTOSYNC_DISABLE_WIFI_CONNECTION:
			getWifiTool().handleSystemEvent(action);
			break;

		// The DELAYED actions only schedule the matching TEST action 60000 ms later; the TEST
		// actions then take the same path as the real power broadcasts.
		case ACTION_POWER_CONNECTED_DELAYED:

			getBlueAlarmReceiver().scheduleDelayedAction(
					getApplicationContext(),
					Action.ACTION_POWER_CONNECTED_TEST, 1000 * 60); // 60 seconds
			break;

		case ACTION_POWER_DISCONNECTED_DELAYED:

			getBlueAlarmReceiver().scheduleDelayedAction(
					getApplicationContext(),
					Action.ACTION_POWER_DISCONNECTED_TEST, 1000 * 60); // 60 seconds
			break;

		case ACTION_POWER_CONNECTED_TEST:

		case ACTION_POWER_CONNECTED:

			// notify the connection tools that power was plugged in
			getWifiTool().handleSystemEvent(action);
			getMobileDataTool().handleSystemEvent(action);
			getBluetoothTool().handleSystemEvent(action);

			// save time when power was connected

			getState().powerConnected().put(true);
			// Marks the start of a charging period, which the disconnect branch below measures.
			getState().powerConnectedTime().put(System.currentTimeMillis());

			// while on AC power with the screen off, treat the screen as on for WiFi
			if (!getState().screenState().get()) {
				// The extra is only checked for presence. The pluggedAc flag pairs this simulated
				// SCREEN_ON with the SCREEN_OFF sent on disconnect.
				if (intent.hasExtra(BATTERY_PLUGGED_AC)) {
					getState().pluggedAc().put(true);

					getWifiTool().handleSystemEvent(Action.SCREEN_ON);
				}
			}

			break;
		case ACTION_POWER_DISCONNECTED_TEST:
		case ACTION_POWER_DISCONNECTED:

			// save total and daily duration, when power was connected

			if (getState().powerConnected().get()
					&& getState().powerConnectedTime().get() != 0) {

				// When no earlier period exists, the current connect time is used, so the same-day
				// test below passes and the stored daily duration (default 0) is kept.
				long previousConnectedTime = getState()
						.powerConnectedPreviousTime().getOr(
								getState().powerConnectedTime().get());
				long disconnectedTime = System.currentTimeMillis();
				long previousTotalDuration = getState()
						.powerConnectedTotalDuration().getOr(0l);
				long previousDailyDuration = getState()
						.powerConnectedDailyDuration().getOr(0l);

				// Total grows by the whole connected span; for example, connected at 22:00 and
				// disconnected at 01:00 adds 3 hours.
				getState()
						.powerConnectedTotalDuration()
						.put((previousTotalDuration
								+ disconnectedTime - getState()
								.powerConnectedTime().get()));

				Calendar cConnected = Calendar.getInstance();
				cConnected.setTimeInMillis(getState().powerConnectedTime()
						.get());

				Calendar cDisconnected = Calendar.getInstance();
				cDisconnected.setTimeInMillis(disconnectedTime);

				Calendar cPrevConnected = Calendar.getInstance();
				cPrevConnected.setTimeInMillis(previousConnectedTime);

				// default to zero, if not the same day
				if (cConnected.get(Calendar.DAY_OF_YEAR) != cPrevConnected
						.get(Calendar.DAY_OF_YEAR)) {
					// The previous period was on another day of the year (the year itself is not
					// compared), so its daily total is not carried over.
					previousDailyDuration = 0l;
				}

				if (cConnected.get(Calendar.DAY_OF_YEAR) != cDisconnected
						.get(Calendar.DAY_OF_YEAR)) {
					// if they are not the same, take the difference between
					// start of
					// the day and the current time

					cConnected = Calendar.getInstance();
					// Midnight of the current day in the default time zone; in the 22:00 to 01:00
					// example the daily duration becomes 1 hour.
					cConnected.set(Calendar.HOUR_OF_DAY, 0);
					cConnected.set(Calendar.MINUTE, 0);
					cConnected.set(Calendar.SECOND, 0);
					cConnected.set(Calendar.MILLISECOND, 0);

					// Overwrites the daily duration instead of adding to it, because the day
					// changed while charging.
					getState()
							.powerConnectedDailyDuration()
							.put((disconnectedTime - cConnected
									.getTimeInMillis()));

					// since a new day, clear all disabled counts
					getState().wifiDisabledDailyDuration().put(0l);
					getState().bluetoothDisabledDailyDuration().put(0l);
					getState().mobiledataDisabledDailyDuration().put(0l);

				} else {
					// connected and disconnected on the same day
					getState()
							.powerConnectedDailyDuration()
							.put((disconnectedTime - getState()
									.powerConnectedTime().get()+previousDailyDuration));
				}

				// Resetting the connect time to 0 makes the guard above skip accounting if a
				// second disconnect (real and TEST) arrives for the same period.
				getState().powerConnectedPreviousTime()
						.put(getState().powerConnectedTime().get());
				// clear the connected flag
				getState().powerConnectedTime().put(0l);
			}

			// Cleared even when no period was being tracked, before the tools see the event.
			getState().powerConnected().put(false);

			getWifiTool().handleSystemEvent(action);
			getMobileDataTool().handleSystemEvent(action);
			getBluetoothTool().handleSystemEvent(action);

			// Undoes the simulated SCREEN_ON only if the connect branch set pluggedAc while the
			// screen was off.
			if (!getState().screenState().get()) {
				if (getState().pluggedAc().get()) {
					getState().pluggedAc().put(false);
					getWifiTool().handleSystemEvent(Action.SCREEN_OFF);
				}
			}

			break;
		case ACTION_BATTERY_CHANGED:
			// "level" is the standard battery level extra; -1 when it is missing, which makes
			// showNotification query the level again.
			int level = intent.getIntExtra("level", -1);
			getState().batteryLevel().put(level);

			showNotification(level);

			break;

		case ACTION_BLUETOOTH_CONNECTED:
		case ACTION_BLUETOOTH_DISCONNECTED:
		case BLUETOOTH_CONN_STATE_CHANGED:

			getBluetoothTool().handleSystemEvent(action);
			break;

		case BLUETOOTH_STATE_CHANGED:
			final int state = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, -1);

			// Only the settled OFF and ON states, or a missing extra (-1), reach the Bluetooth
			// tool; transitional states are ignored.
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
			case BluetoothAdapter.STATE_ON:
			case -1:
				getBluetoothTool().handleSystemEvent(action);
				break;
			default:
				break;
			}

			break;
		case SCREEN_OFF:
		case SCREEN_ON:

			// notify the tools that the screen has turned off or on

			getWifiTool().handleSystemEvent(action);
			getMobileDataTool().handleSystemEvent(action);
			getBluetoothTool().handleSystemEvent(action);
			getBrightnessTool().handleSystemEvent(action);

			// Pushes a status bundle to all clients, if any, each time the screen turns on.
			if (action == Action.SCREEN_ON) {
				sendStatusUpdate(null);
			}
			break;

		case IS_ROAMING:
			break;

		default:
			Log.w(TAG, "Handling this action not implemented yet!");
			break;
		}
	}

	protected void hideNotification() {
		SimpleNotification.hide(this, R.id.notification_id);
	}

	/**
	 * A profile index of 0 (also the default when unset) shows nothing. A batteryLevel of -1 means
	 * read the level from the sticky battery broadcast.
	 */
	protected void showNotification(final int batteryLevel) {

		int profileIndex = getState().profile().getOr(0);

		// check if the app is active
		if (profileIndex != 0) {
			int level = batteryLevel;

			if (batteryLevel == -1) {
				// manually do a sticky broadcast to get the battery level
				IntentFilter ifilter = new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED);
				// Unlike isCharging, this registers the app's receiver as well as returning the
				// sticky battery intent.
				Intent batteryStatus = registerReceiver(getBlueEfficiencyReceiver(),
						ifilter);
				level = batteryStatus.getIntExtra(
						BatteryManager.EXTRA_LEVEL, -1);

				getState().batteryLevel().put(level);
			}
			// build application intent;
			final Intent intent = new Intent(this, MainActivity_.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// The profile index selects the label from the profiles array, so the array needs an
			// entry for every index that can be stored.
			String profileString = getResources().getStringArray(
					R.array.profiles)[profileIndex];

			if (getPrefs().isRoaming().getOr(false)) {
				profileString = getString(R.string.subtitle, profileString);
			}

			String title = getString(R.string.app_name);
			String text = getString(R.string.notification_ticker,
					profileString);
			// For example, a level of 57 shows "57%"; an unknown level shows "-1%".
			String subText = level + "%";

			SimpleNotification sn = new SimpleNotification(this, intent,
					R.drawable.ic_notification_small, title, text,
					profileString);

			sn.setPriority(Notification.PRIORITY_MIN);
			sn.setAutoCancel(false);
			sn.setOngoing(true);
			sn.setLargeIcon(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_notification));

			sn.setId(R.id.notification_id);
			sn.setContentInfo(subText);
			// A when value of 0, together with minimum priority and ongoing, keeps the
			// notification as a persistent low-key status entry.
			sn.setWhen(0);
			sn.setOngoing(true);
			sn.show();
		}
	}

	/**
	 * Clean up when service is destroyed.
	 */
	@Override
	public void onDestroy() {
		// unregister light sensor
		getBrightnessTool().unregisterLightSensor();

		// The light sensor is released before the base class tears the service down.
		super.onDestroy();
	}

	/**
	 * @return BluetoothTool, wrapping the Bluetooth settings
	 */
	private BluetoothTool getBluetoothTool() {
		// Built on first call and kept for the life of the service, so every handler shares one
		// instance and its in-memory state.
		if (mBluetoothTool == null) {
			mBluetoothTool = new BluetoothTool(this);
		}
		return mBluetoothTool;
	}

	/**
	 * @return WifiTool, wrapping the WiFi settings
	 */
	private WifiTool getWifiTool() {
		if (mWifiTool == null) {
			mWifiTool = new WifiTool(this);
		}
		return mWifiTool;

	}

	/**
	 * @return MobileDataTool which manages turning mobile data on/off
	 */
	private MobileDataTool getMobileDataTool() {
		if (mMobileDataTool == null) {
			mMobileDataTool = new MobileDataTool(this);
		}
		return mMobileDataTool;
	}

	/**
	 * @return BrightnessTool which is used to set the brightness of the device
	 * 
	 */
	private BrightnessTool getBrightnessTool() {
		if (mBrightnessTool == null) {
			mBrightnessTool = new BrightnessTool(this);
		}
		return mBrightnessTool;
	}

	private AutoSyncTool getAutoSyncTool() {
		if (mAutoSyncTool == null) {
			mAutoSyncTool = new AutoSyncTool(this);
		}
		return mAutoSyncTool;
	}

	private StatsTool getStatsTool() {
		if (mStatsTool == null) {
			// Built from the state store alone, unlike the other tools, which get the service.
			mStatsTool = new StatsTool(state);
		}
		return mStatsTool;
	}

	/**
	 * A newly bound client receives both bundles, addressed to the replyTo of its message.
	 */
	@Override
	protected void onClientAdded(Message msg) {
		sendStatusUpdate(msg);
		sendSettings(msg);
	}

	/**
	 * A null msg broadcasts to all clients and is skipped when there are none; a non-null msg
	 * replies to msg.replyTo even if hasClients is false.
	 */
	public void sendStatusUpdate(Message msg) {
		Log.v("blue", "Sending status update..");

		if ((msg == null) && !hasClients()) {
			Log.d("blue", "Nope, not sending it");
		} else {

			try {
				Bundle b = new Bundle();

				b.putInt(BUNDLE_KEY_BATTERY_LEVEL_INT, state.batteryLevel()
						.get());

				b.putBoolean(BUNDLE_KEY_BLUETOOTH_BOOL, state
						.bluetoothState().get());
				b.putBoolean(BUNDLE_KEY_WIFI_BOOL, state.wifiState().get());
				b.putBoolean(BUNDLE_KEY_AUTOSYNC_BOOL, state.autoSyncState()
						.get());
				b.putBoolean(BUNDLE_KEY_DATA_BOOL, state.dataState().get());
				b.putInt(BUNDLE_KEY_PROFILE_INT, state.profile().get());

				// Saved time comes from StatsTool in seconds; "debug_stats" is an extra key with
				// no constant.
				b.putFloat(BUNDLE_KEY_SAVEDTODAY_FLOAT, getStatsTool()
						.getSavedSecondsToday());
				b.putFloat(BUNDLE_KEY_SAVEDTOTAL_FLOAT, getStatsTool()
						.getSavedSecondsTotal());
				b.putString("debug_stats", getStatsTool().getDebugMessage());

				if (msg == null) {
					// no message sent, send to all clients
					sendBundle(BatteryMessageHandler.MSG_BUNDLE, b);
				} else {
					sendBundle(msg.replyTo, BatteryMessageHandler.MSG_BUNDLE, b);
				}

			} catch (RemoteException e) {
				Log.e("blue", Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Needs a non-null msg, since the reply goes to msg.replyTo. Unset preferences fall back to
	 * the defaults given inline, except the WiFi timeout, which is read with get().
	 */
	public void sendSettings(Message msg) {
		Log.v("blue", "Sending settings to client...");
		try {
			Bundle b = new Bundle();

			// send settings for the tools
			b.putInt(BUNDLE_KEY_BRIGHTNESS_MODE_INT, prefs.brightnessMode()
					.getOr(-1));
			b.putInt(BUNDLE_KEY_WIFI_MODE_INT,
					prefs.wifiMode().getOr(
							ConnectionMode.SMART.ordinal()));
			b.putInt(BUNDLE_KEY_DATA_MODE_INT,
					prefs.dataMode().getOr(
							ConnectionMode.SMART.ordinal()));
			b.putInt(BUNDLE_KEY_SYNC_MODE_INT, prefs
					.autoSyncMode().getOr(
							ConnectionMode.SMART.ordinal()));
			b.putInt(BUNDLE_KEY_BLUETOOTH_MODE_INT, prefs
					.bluetoothMode().getOr(
							ConnectionMode.SMART.ordinal()));

			// send settings for the timeouts
			b.putInt(BUNDLE_KEY_WIFI_TIMEOUT_INT, prefs.wifiTimeout()
					.get());
			// 60 * 1000 = 60000.
			b.putInt(BUNDLE_KEY_DATA_TIMEOUT_INT, prefs.dataTimeout()
					.getOr(60 * 1000));
			// 1000 * 60 * 60 = 3600000.
			b.putInt(BUNDLE_KEY_SYNC_TIMEOUT_INT,
					prefs.autoSyncTimeout().getOr(1000 * 60 * 60));
			sendBundle(msg.replyTo, BatteryMessageHandler.MSG_SETTINGS, b);
		} catch (RemoteException e) {
			Log.e("blue", Log.getStackTraceString(e));
		}
	}

	/**
	 * Profile changes are handled in every profile; other codes only while the stored profile is
	 * not OFF. Returns false only for an unknown code received while active.
	 */
	@Override
	protected boolean onMessageReceived(Message msg) {

		// Stays true when the profile is OFF and the message is not a profile change, even though
		// nothing is done.
		boolean recognized = true;
		Log.v("blue", "Message received in service: " + msg.what);

		if (msg.what == MSG_PROFILE_CHANGED) {
			Profile oldProf = Profile.values()[getState().profile()
					.get()];
			// arg1 carries the new profile's ordinal; an ordinal outside Profile.values() throws
			// here, before anything is stored.
			final Profile prof = Profile.values()[msg.arg1];

			// if last profile was OFF and new is something
			// else
			// save all user settings which were valid
			// before
			// they can be restored later on (if
			// necessary). This runs before the new profile is stored, so
			// a tool made here does not apply it before its setting is read.
			if (oldProf == Profile.OFF && prof != Profile.OFF) {
				getWifiTool().saveOriginalSetting();
				getBluetoothTool().saveOriginalSetting();
				getBrightnessTool().saveOriginalSetting();

				getMobileDataTool().saveOriginalSetting();
				getAutoSyncTool().saveOriginalSetting();

			}
			// Stored only after the original settings have been saved.
			getState().profile().put(msg.arg1);

			Log.v("blue", "Message: profile change (" + prof.toString() + ")");

			if (prof == Profile.OFF) {
				// if Profile OFF then restore all user settings which were
				// saved
				// before

				// remove notification
				hideNotification();

				Log.i("blue",
						"Restoring all user settings because of profile OFF");

				getWifiTool().restoreOriginalSetting();
				getBluetoothTool().restoreOriginalSetting();
				getBrightnessTool().restoreOriginalSetting();
				getMobileDataTool().restoreOriginalSetting();
				getAutoSyncTool().restoreOriginalSetting();
			} else {

				// (re) apply new
				// notification
				showNotification(-1);
			}

			// Start all tools on profile change

			getWifiTool().start(prof);
			getBluetoothTool().start(prof);
			getBrightnessTool().start(prof);
			getMobileDataTool().start(prof);
			getAutoSyncTool().start(prof);
		} // profiles other than OFF:
		else if (getState().profile().get() != Profile.OFF.ordinal()) {
			// Each setting change is passed as the whole Message to the one tool it concerns.
			switch (msg.what) {
			case MSG_BLUETOOTH_CHANGED:
				Log.v("blue", "Bluetooth settings changed");
				getBluetoothTool().handleUserEvent(msg);
				break;
			case MSG_WIFI_CHANGED:
				Log.v("blue", "WiFi settings changed");
				getWifiTool().handleUserEvent(msg);
				break;
			case MSG_BRIGHTNESS_CHANGED:
				Log.v("blue", "Brightness settings changed (" + msg.arg1 + ")");
				getBrightnessTool().handleUserEvent(msg);
				break;
			case MSG_DATA_CHANGED:
				Log.v("blue", "Mobile data settings changed");
				getMobileDataTool().handleUserEvent(msg);
				break;

			case MSG_AUTOSYNC_CHANGED:
				Log.v("blue", "Autosync settings changed");
				getAutoSyncTool().handleUserEvent(msg);
				break;

			case MSG_RUN_MEDIA_BLOCKER:
				Log.v("blue", "Running media blocker");
				// Forces the scanner tool against the state store, then repeats the background
				// folder marking.
				MediaScannerTool.force(state);
				markFolders();
				break;

			default:
				Log.w("blue", "Message of unknown type " + msg.what + " received.");
				// Makes this method report the message as not handled.
				recognized = false;
				break;
			}

			// end profiles OTHER than OFF
		}
		return recognized;
	}

	/**
	 * Sends the current state with 60 * 15 = 900 seconds added to both saved values; for example,
	 * today 100 and total 5000 are sent as 1000 and 5900. The values go into the bundle only, not
	 * into StatsTool.
	 */
	private void fakeSavings(int today, int total) {
		float fakeSavingsSeconds = 60 * 15;

		Log.w("blue", "Adding " + fakeSavingsSeconds
				+ " seconds of fake savings");
		Log.v("blue", "Sending status update..");

		// Unlike sendStatusUpdate, this can only broadcast, so it does nothing when no clients are
		// bound.
		if (!hasClients()) {
			Log.d("blue", "Nope, not sending it");
		} else {

			Bundle b = new Bundle();

			b.putInt(BUNDLE_KEY_BATTERY_LEVEL_INT, state.batteryLevel().get());

			b.putBoolean(BUNDLE_KEY_BLUETOOTH_BOOL, state.bluetoothState().get());
			b.putBoolean(BUNDLE_KEY_WIFI_BOOL, state.wifiState().get());
			b.putBoolean(BUNDLE_KEY_AUTOSYNC_BOOL, state.autoSyncState().get());
			b.putBoolean(BUNDLE_KEY_DATA_BOOL, state.dataState().get());
			b.putInt(BUNDLE_KEY_PROFILE_INT, state.profile().get());

			b.putFloat(BUNDLE_KEY_SAVEDTODAY_FLOAT, today
					+ fakeSavingsSeconds);
			b.putFloat(BUNDLE_KEY_SAVEDTOTAL_FLOAT, total
					+ fakeSavingsSeconds);

			sendBundle(BatteryMessageHandler.MSG_BUNDLE, b);

		}
	}

	public BlueState_ getState() {
		return state;
	}

	public BluePrefs_ getPrefs() {
		return prefs;
	}

	@Background
	protected void markFolders() {
		MediaScannerTool.run(state);
	}

	/**
	 * Hands out the shared static buffer itself, so writes through it are seen by every caller.
	 */
	public StringBuffer getBlueLog() {
		return mBlueLog;
	}
}
