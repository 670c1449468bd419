/*
 * Switches the Bluetooth adapter on and off according to a power-saving profile and a connection
 * mode the user picks. start() replaces the profile, and init() applies that profile's immediate
 * policy. handleUserEvent and handleSystemEvent then react to mode changes and to power, screen,
 * connection and adapter-state events. Persisted state records whether the app made the last
 * change (bluetoothChangedByApp is nonzero) and which state it set, so that adapter-state
 * broadcasts can be told apart from manual toggles. BLUETOOTH_TIMEOUT alarms, scheduled on
 * screen-off or disconnect, turn the adapter off unless a device is connected.
 */
package com.ixtatia.blueefficiency.android.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.util.Log;

import com.ixtatia.blueefficiency.android.profiles.EmergencyProfile;
import com.ixtatia.blueefficiency.android.profiles.HeavyProfile;
import com.ixtatia.blueefficiency.android.profiles.IProfile.ConnectionMode;
import com.ixtatia.blueefficiency.android.profiles.IProfile.Profile;
import com.ixtatia.blueefficiency.android.profiles.MediumProfile;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService.Action;

import java.util.Date;
import java.util.Set;

public class BluetoothTool extends Tool {

	private static final boolean SHOW_LOGS = false;
	private boolean mDeviceConnected = false;
	private int mMode = ConnectionMode.SMART.ordinal();
	/**
	 * The field initializer runs after the Tool constructor, so getState() is usable here;
	 * setBluetoothEnabled keeps this value equal to the last state the tool requested.
	 */
	private boolean mSavedState = getState().bluetoothState().get();

	public BluetoothTool(BlueEfficiencyService service) {
		super(service);
		// The user's own adapter state is saved only once, so a later construction cannot
		// overwrite it with a state the tool set itself.
		if (!getState().bluetoothOriginalState().exists())
			saveOriginalSetting();
		// With no profile yet, init(OFF) restores the saved original state.
		init(mProfile == null ? Profile.OFF : mProfile.getType());
	}

	@Override
	public void start(Profile profile) {
		switch (profile) {
		case OFF:
			mProfile = null;
			break;
		case MEDIUM:
			mProfile = new MediumProfile();
			break;
		case HEAVY:
			mProfile = new HeavyProfile();
			break;
		case EMERGENCY:
			mProfile = new EmergencyProfile();
			break;
		}
		init(profile);
	}

	private void init(Profile profile) {
		// The stored mode is a ConnectionMode ordinal, defaulting to SMART.
		mMode = getPrefs().bluetoothMode().getOr(ConnectionMode.SMART.ordinal());
		switch (profile) {
		case OFF:
			restoreOriginalSetting();
			break;
		case MEDIUM:
			// MEDIUM only ever turns Bluetooth off, and only when hasPairedDevices finds none.
			if (!hasPairedDevices())
				setBluetoothEnabled(false);
			break;
		case HEAVY:
			handleUserEvent(null);
			break;
		case EMERGENCY:
			setBluetoothEnabled(false);
			break;
		}
	}

	public void handleUserEvent(Message msg) {
		
		// A message carries the new mode ordinal in arg1 and persists it; a null message, as sent
		// from init for HEAVY, re-reads the stored mode.
		if (msg != null){
			mMode = msg.arg1;
			getPrefs().bluetoothMode().put(mMode);
		} else {
			mMode = getPrefs().bluetoothMode().getOr(ConnectionMode.SMART.ordinal());
		}

		// Any mode except SMART or NORMAL forces the adapter off, and so does having no paired
		// devices. Otherwise the adapter is enabled only while bluetoothChangedByApp is nonzero,
		// meaning nobody toggled it by hand since the app last did.
		if (mMode != ConnectionMode.SMART.ordinal() && mMode != ConnectionMode.NORMAL.ordinal())
			setBluetoothEnabled(false);
		else if (!hasPairedDevices())
			setBluetoothEnabled(false);
		else if (mService.getState().bluetoothChangedByApp().get() != 0L)
			setBluetoothEnabled(true);
	}

	public void handleSystemEvent(Action action) {
		switch (action) {
		case ACTION_POWER_CONNECTED_TEST:
		case ACTION_POWER_CONNECTED:
			toolAutoEnabled(true);
			break;
		case ACTION_POWER_DISCONNECTED_TEST:
		case ACTION_POWER_DISCONNECTED:
			getState().bluetoothAutoDisableTime().put(0L);
			if (!getState().screenState().get()) {
				toolAutoDisabled(true);
			}
			break;
		case ACTION_BLUETOOTH_CONNECTED:
			mDeviceConnected = true;
			log("ACTION_BLUETOOTH_CONNECTED");
			break;
		case ACTION_BLUETOOTH_DISCONNECTED:
			log("ACTION_BLUETOOTH_DISCONNECTED");
			mDeviceConnected = false;
			// With no profile the timeout is -1 and no alarm is set; a timeout of 0 still
			// schedules one.
			long timeout = mProfile == null ? -1 : mProfile.getBluetoothTimeout(getPrefs());
			if (timeout > -1) {
				mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(),
						Action.BLUETOOTH_TIMEOUT, timeout);
			}
			break;
		case BLUETOOTH_TIMEOUT:
			bluetoothTimeoutEvent();
			break;
		case BLUETOOTH_STATE_CHANGED:
			bluetoothStateChangedEvent();
			break;
		case SCREEN_OFF:
			screenOffEvent();
			break;
		case SCREEN_ON:
			screenOnEvent();
			break;
		default:
			break;
		}
	}

	private void cancelAllDelayedActions() {
		mService.getBlueAlarmReceiver().cancelDelayedAction(mService, Action.BLUETOOTH_TIMEOUT);
	}

	private void setBluetoothEnabled(boolean enable) {
		Log.i("ToolStats", "setBluetoothEnabled to " + enable + " on " + new Date());
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		// Nothing happens when there is no adapter or it is already in the requested state. Only a
		// real change stamps bluetoothChangedByApp, which lets bluetoothStateChangedEvent
		// recognise the broadcast that follows as the app's own.
		if (adapter != null && enable != adapter.isEnabled()) {
			log("BluetoothTool.enableBluetooth state starting to be set to " + enable);
			mSavedState = enable;
			if (enable) {
				toolAutoEnabled(false);
				adapter.enable();
			} else {
				toolAutoDisabled(false);
				adapter.disable();
			}
			getState().bluetoothState().put(enable);
			getState().bluetoothChangedByApp().put(System.currentTimeMillis());
			mService.sendStatusUpdate(null);
		}
	}

	private boolean hasPairedDevices() {
		// Starts as true because bonds can only be read while the adapter is on, so a disabled
		// adapter counts as paired; only a missing adapter or an empty bonded set gives false.
		boolean matched = true;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// bonded devices can only be checked while the adapter is enabled
			if (adapter.isEnabled()) {
				Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
				if (pairedDevices.size() == 0)
					matched = false;
			}
		} else
			matched = false;
		return matched;
	}

	@Override
	protected void screenOnEvent() {
		if (mProfile != null && mProfile.getType() == Profile.HEAVY) {
			// The pending timeout is cancelled so it cannot switch the adapter off after the
			// screen comes back on.
			cancelAllDelayedActions();
			if (getState().bluetoothChangedByApp().get() != 0L && mMode != ConnectionMode.OFF.ordinal()/*not user disabled*/)
				setBluetoothEnabled(true);
		}
	}

	@Override
	protected void screenOffEvent() {
		// A connected device blocks the screen-off timeout entirely.
		if (mProfile != null && mProfile.getType() == Profile.HEAVY && !mDeviceConnected) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			boolean enabled = (adapter == null) ? false : adapter.isEnabled();
			if (mService.getState().bluetoothChangedByApp().get() != 0L || enabled) {
				log("BLUETOOTH_TIMEOUT started");
				mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(),
						Action.BLUETOOTH_TIMEOUT, mProfile.getBluetoothTimeout(getPrefs()));
			}
		}
	}

	@Override
	protected void checkWifiBytesEvent() {
	}

	@Override
	protected void check3GBytesEvent() {
	}

	@Override
	protected void stateChangedEvent() {
	}

	@Override
	protected void screenStateTimeoutEvent() {
	}

	private void bluetoothTimeoutEvent() {
		log("BLUETOOTH_TIMEOUT finished");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The connection flag is checked again when the alarm fires, because a device may have
		// connected after it was scheduled.
		if (adapter != null && !mDeviceConnected) {
			if (adapter.isEnabled()) {
				setBluetoothEnabled(false);
			}
		}
	}

	private void bluetoothStateChangedEvent() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			boolean enabled = adapter.isEnabled();

			if (mService.getState().bluetoothChangedByApp().get() != 0L) {
				// A mismatch with the state the app recorded means someone else toggled the
				// adapter. Resetting the flag to 0 stops handleUserEvent and screenOnEvent from
				// re-enabling it.
				if (getState().bluetoothState().get() != enabled) {
					log("BLUETOOTH_STATE_CHANGED is manually changed to " + enabled);
					cancelAllDelayedActions();
					mService.getState().bluetoothChangedByApp().put(0L);
					getState().bluetoothState().put(enabled);
					// If the user turns Bluetooth on under HEAVY while the mode is OFF, the mode
					// switches back to SMART.
					if (mProfile != null && mProfile.getType() == Profile.HEAVY && (mMode == ConnectionMode.OFF.ordinal()) && enabled){
						getPrefs().bluetoothMode().put(ConnectionMode.SMART.ordinal());
						mMode = ConnectionMode.SMART.ordinal();
						toolAutoEnabled(true);
					}
				}
			} else {
				// With the flag at 0, the change is treated as the user's, and the new state
				// becomes the one to restore.
				log("BLUETOOTH_STATE_CHANGED by user to " + enabled);
				saveOriginalSetting();
			}
		}
	}

	@Override
	public void saveOriginalSetting() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			getState().bluetoothOriginalState().put(adapter.isEnabled());
		}
	}

	@Override
	public void restoreOriginalSetting() {
		cancelAllDelayedActions();
		if (getState().bluetoothOriginalState().get()) {
			setBluetoothEnabled(true);
		} else {
			setBluetoothEnabled(false);
		}
		// Setting the flag to 1 marks the adapter as app-controlled, so later events may enable it
		// again.
		getState().bluetoothChangedByApp().put(1L);
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	@Override
	protected boolean getSavedState() {
		return mSavedState;
	}

}
