/*
 * Drives the system-wide master auto-sync switch according to the active profile's connection
 * mode. The first construction records the user's original setting, and start then restores it
 * (NORMAL), runs a repeating sync window (SMART) or turns sync off (OFF). In SMART mode, alarms
 * delivered through handleSystemEvent open a window: sync is enabled and a FINISH alarm is
 * scheduled after the profile timeout. Opening the window is skipped if mobile data was originally
 * off or the user toggled sync in the last hour. stateChangedEvent spots toggles made outside this
 * class by comparing the live setting with the saved one.
 */
package com.ixtatia.blueefficiency.android.tools;

import android.content.ContentResolver;
import android.os.Message;

import com.ixtatia.blueefficiency.android.profiles.IProfile;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;

public class AutoSyncTool extends Tool {
	
	/**
	 * When false, getLogTag returns null.
	 */
	private static boolean SHOW_LOGS = false;
	/**
	 * Cached copy of the persisted autoSyncState; saveSyncState keeps the two in step.
	 */
	private boolean syncState;
	
	public AutoSyncTool(final BlueEfficiencyService service) {
		super(service);

		// Only the first construction ever stores the original, so restoreOriginalSetting always
		// returns to the setting from before the tool first ran.
		if (!getState().autosyncOriginalState().exists()) {
			saveOriginalSetting();
		}
		
		syncState = getState().autoSyncState().get();
		
	}
	
	private void saveSyncState(boolean isOn) {
		syncState = isOn;
		getState().autoSyncState().put(isOn);
	}
	
	@Override
	protected boolean getSavedState() {
		return syncState;
	}

	@Override
	public void start(final IProfile.Profile profile) {
		super.start(profile);
		
		log("Start:");
		// -1 means use the profile's configured mode instead of an override.
		changeSetting(-1);
	}
	
	private void changeSetting(int overrideConnectionMode) {
		IProfile.ConnectionMode syncMode;
		if (mProfile == null)
			syncMode = IProfile.ConnectionMode.NORMAL;
		else if (overrideConnectionMode == -1)
			syncMode = mProfile.getAutoSyncMode(getPrefs());
		else
			syncMode = IProfile.ConnectionMode.values()[overrideConnectionMode];
		
		switch (syncMode) {
			case NORMAL:
				log("  return to old sync mode because of mProfile ("
						+ (mProfile == null ? "off" : mProfile.getType()) + ") or sync mode setting(" + syncMode + ")");
				restoreOriginalSetting();
				break;
			case SMART:
				startSyncTimer();
				break;
			case OFF:
				// mProfile is non-null here, because a null profile always selects NORMAL.
				log("  turn sync OFF because of mProfile (" + mProfile.getType() + ") or connection mode (" + syncMode
						+ ")");
				enableAutoSync(false);
				cancelAllDelayedActions();
				break;
		}
	}
	
	public void handleUserEvent(Message msg) {
		// arg1 is the mode ordinal and arg2 the timeout; both are stored whatever the active
		// profile.
		log("User event: " + IProfile.ConnectionMode.values()[msg.arg1].toString() + ", " + msg.arg2);
		getPrefs().autoSyncMode().put(msg.arg1);
		getPrefs().autoSyncTimeout().put(msg.arg2);
		
		// The new mode applies at once only under HEAVY; clearing the override timestamp first
		// keeps the one-hour user override from suppressing the new intervals.
		if (mProfile != null && mProfile.getType() == IProfile.Profile.HEAVY) {
			getState().userChangedAutoSyncStateMs().put(0L);
			changeSetting(msg.arg1);
		}
	}
	
	public void handleSystemEvent(BlueEfficiencyService.Action action) {
		
		if (mProfile == null)
			return;
		// Only SMART mode reacts to system events.
		if (mProfile.getAutoSyncMode(getPrefs()) != IProfile.ConnectionMode.SMART) {
			return;
		}
		
		switch (action) {
			case BACKGROUND_DATA_SETTING_CHANGED:
				stateChangedEvent();
				break;
			case AUTOSYNC_INTERVAL_START:
				if (!getState().dataOriginalState().get()) {
					log("mobile data was not enabled from the begining...");
					mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(),
							BlueEfficiencyService.Action.AUTOSYNC_CHECK_WIFI_CONNECTION, 0);
					log(" trying with wifi connection...");
				} else if (getState().userChangedAutoSyncStateMs().get() > System.currentTimeMillis() - 3600 * 1000) { // 1 hour
					log("Autosync interval ignored, user override in effect.");
					mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(),
							BlueEfficiencyService.Action.AUTOSYNC_CHECK_WIFI_CONNECTION, 0);
					log(" trying with wifi connection...");
				} else { // no user override, so we use 3g
					mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(),
							BlueEfficiencyService.Action.AUTOSYNC_CHECK_MOBILE_CONNECTION, 0);
					
					enableAutoSync(true);
					forceSync();
					
					// FINISH fires after the profile timeout and closes the window opened here.
					mService.getBlueAlarmReceiver().scheduleDelayedAction(mService,
							BlueEfficiencyService.Action.AUTOSYNC_INTERVAL_FINISH,
							mProfile.getAutoSyncTimeout(getPrefs()));
				}
				break;
			case AUTOSYNC_INTERVAL_FINISH:
				// 0 means no user change is recorded; a timestamp exactly one hour old already
				// counts as expired, the complement of the START check.
				if (getState().userChangedAutoSyncStateMs().get() == 0 || // 0 = not set by user
						getState().userChangedAutoSyncStateMs().get() <= System.currentTimeMillis() - 3600 * 1000) // 1 hour
					enableAutoSync(false);
				else
					log("Autosync interval ignored, user override in effect.");
				break;
		}
	}
	
	@Override
	protected void stateChangedEvent() {
		boolean isOn = isSyncEnabled();
		log("sync is on? " + isOn);
		boolean wasOn = getSavedState();
		log("was it on last time? " + wasOn);
		
		// A mismatch means the switch was changed outside enableAutoSync, which saves its target
		// before writing.
		if (isOn != wasOn) {
			// someone else changed it.
			log("hey, that's different! Saving new state.");
			saveSyncState(isOn);
			
			// Remember when the user changed autosync, so that the intervals can be skipped for a while.
			log("Saving timestamp that user changed it");
			getState().userChangedAutoSyncStateMs().put(System.currentTimeMillis());
						
			// User just changed sync state, so we cancel any other delayed autosync events
			log("canceled any delayed events.");
			cancelAllDelayedActions();
		}
	}
	
	private void startSyncTimer() {
		// Cancelling first makes a restart replace the pending alarms rather than add to them.
		cancelAllDelayedActions();
		
		long interval = mProfile.getAutoSyncTimeout(getPrefs());
		
		// A timeout of -1 schedules no timer, so sync stays as it is.
		if (interval == -1)
			log("not starting sync timer because interval is -1");
		else {
			log("now starting sync timer with interval " + interval);
			mService.getBlueAlarmReceiver().scheduleIntervalAction(mService,
					BlueEfficiencyService.Action.AUTOSYNC_INTERVAL_START, interval);
		}
	}
	
	private void enableAutoSync(boolean enable) {
		log("enableAutoSync: " + enable);
		// The target state is stored before the system setting changes, so the change broadcast
		// that follows is not taken for the user's.
		saveSyncState(enable);
		ContentResolver.setMasterSyncAutomatically(enable);
		mService.sendStatusUpdate(null);
	}
	
	private void forceSync() {
	}
	
	private boolean isSyncEnabled() {
		return ContentResolver.getMasterSyncAutomatically();
	}
	
	@Override
	public void saveOriginalSetting() {
		getState().autosyncOriginalState().put(isSyncEnabled());
	}
	
	@Override
	public void restoreOriginalSetting() {
		cancelAllDelayedActions();
		
		// The value stored by saveOriginalSetting on first construction.
		boolean autoSyncState = getState().autosyncOriginalState().get();
		
		// Writes only on a difference, avoiding a redundant toggle and status update.
		if (autoSyncState != isSyncEnabled())
			enableAutoSync(autoSyncState);
		
		// original setting is back, so clear any user override timestamp
		getState().userChangedAutoSyncStateMs().put(0L);
	}
	
	private void cancelAllDelayedActions() {
		// Only the interval START and FINISH alarms are cancelled; the connection-check actions
		// scheduled in handleSystemEvent stay pending.
		mService.getBlueAlarmReceiver().cancelDelayedAction(mService,
				BlueEfficiencyService.Action.AUTOSYNC_INTERVAL_START);
		mService.getBlueAlarmReceiver().cancelDelayedAction(mService,
				BlueEfficiencyService.Action.AUTOSYNC_INTERVAL_FINISH);
	}

	/**
	 * Screen and traffic events do not affect auto-sync.
	 */
	@Override
	protected void screenOnEvent() {
	}

	@Override
	protected void screenOffEvent() {
	}

	@Override
	protected void screenStateTimeoutEvent() {
	}

	@Override
	protected void checkWifiBytesEvent() {
	}

	@Override
	protected void check3GBytesEvent() {
	}

	@Override
	protected void toolAutoEnabled(boolean forceEnable) {
	}

	@Override
	protected void toolAutoDisabled(boolean forceDisable) {
	}
	
	@Override
	protected String getLogTag() {
		return SHOW_LOGS ? "AutoSyncTool" : null;
	}
}
