/*
 * Switches the device Wi-Fi radio according to the active profile's Wi-Fi connection mode. NORMAL
 * restores the setting captured before the tool first ran. SMART turns Wi-Fi off a set time after
 * the screen goes off, and turns it back on when the screen comes on or when received traffic
 * passes a limit. OFF keeps it off. The service passes system events to handleSystemEvent and
 * setting changes to handleUserEvent, and delayed follow-ups arrive later as alarm actions through
 * the same dispatcher. Persisted values in getState() are shared across those calls, and
 * setWifiEnabled is the one place that switches the radio.
 */
package com.ixtatia.blueefficiency.android.tools;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ixtatia.blueefficiency.android.config.Config;
import com.ixtatia.blueefficiency.android.profiles.IProfile;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;

import java.util.Date;

public class WifiTool extends Tool {

    private static final boolean SHOW_LOGS = false;
    /**
     * In-memory copy of the last Wi-Fi state written through saveWifiState. It is loaded from the
     * persisted value in the constructor and kept equal to it afterwards.
     */
    private boolean mWifiState;
    /**
     * Set by setWifiEnabled and cleared by the next WIFI_STATE_CHANGED event, which is then
     * ignored because the system reports each switch twice.
     */
    private boolean mFirstWifiChangedEvent = false;

    /**
     * The original setting is stored only when none exists yet. A later construction, after the
     * tool may already have switched Wi-Fi, keeps the earlier value instead of overwriting it.
     */
    public WifiTool(BlueEfficiencyService serviceInstance) {
        super(serviceInstance);
        if (!getState().wifiOriginalState().exists()) {
            saveOriginalSetting();
        }
        mWifiState = getState().wifiState().get();
    }

    /**
     * Writes both the cached field and the persisted value, so getSavedState and
     * getState().wifiState() agree afterwards.
     */
    private void saveWifiState(boolean state) {
        mWifiState = state;
        log("saveWifiState to " + mWifiState);
        getState().wifiState().put(state);
    }

    @Override
    protected boolean getSavedState() {
        log("getSavedWifiState as " + mWifiState);
        return mWifiState;
    }

    /**
     * A null profile is handled as NORMAL, so the OFF branch below can dereference mProfile
     * safely.
     */
    @Override
    public void start(IProfile.Profile profile) {
        super.start(profile);
        IProfile.ConnectionMode type;
        if (mProfile == null) {
            type = IProfile.ConnectionMode.NORMAL;
        }
        else {
            type = mProfile.getWifiMode(getPrefs());
        }
        switch (type) {
            case NORMAL:
                // return to original state
                log("Start: return to old wifi mode because of profile (" + (mProfile == null ? "off" : mProfile.getType()) + ") or connection mode (" + type + ")");
                restoreOriginalSetting();
                break;
            // Reuses the screen-on path, which cancels pending alarms and turns Wi-Fi on if it is
            // off and no recent manual change blocks it.
            case SMART:
                // be smart
                log("  be smart. (emulating SCREEN_ON now)");
                handleSystemEvent(BlueEfficiencyService.Action.SCREEN_ON);
                break;
            // Pending alarms are cancelled so that a timeout or traffic check left over from SMART
            // mode does not act after Wi-Fi is forced off.
            case OFF:
                log("Start: turn wifi OFF because of profile (" + mProfile.getType() + ") or connection mode (" + type + ")");
                setWifiEnabled(false);
                cancelAllDelayedActions();
                break;
        }
    }

    /**
     * The mode is compared against ConnectionMode ordinals. Without a bundle, timeout comes from
     * arg2 and the data limit is -1. With a bundle, Bundle.getInt yields 0 for any missing key. An
     * int matching no ordinal is still stored in the preferences, but nothing is applied.
     */
    public void handleUserEvent(Message msg) {
        int mode;
        final int timeout;
        final int datalimit;

        Bundle data = msg.getData();
        if (data == null) {
            // settings passed in the message arguments
            mode = msg.arg1;
            timeout = msg.arg2;
            datalimit = -1;
        } else {
            // settings passed in the message bundle
            mode = data.getInt("mode");
            timeout = data.getInt("timeout");
            datalimit = data.getInt("datalimit");
        }

        // remember new mode
        getPrefs().wifiMode().put(mode);

        // apply the new mode right away only while the heavy profile is active
        if (mProfile != null && mProfile.getType() == IProfile.Profile.HEAVY) {
            log("getState().userChangedWifiStateMs().put(0)");
            // A timestamp of 0 is what screenStateTimeoutEvent treats as no recent manual change,
            // so an old manual switch does not hold back the mode just chosen.
            getState().userChangedWifiStateMs().put(0L);

            if (mode == IProfile.ConnectionMode.NORMAL.ordinal()) {
                restoreOriginalSetting();
            }
            else if (mode == IProfile.ConnectionMode.SMART.ordinal()) {
                // store new timeout and data limit in prefs
                getPrefs().wifiTimeout().put(timeout);
                getPrefs().wifiDatalimit().put(datalimit);
                // be smart
                log("User event: be smart");
                // Called directly instead of through handleSystemEvent. mProfile is known to be
                // non-null here.
                screenOnEvent();
            }
            else if (mode == IProfile.ConnectionMode.OFF.ordinal()) {
                log("User event: turn wifi OFF because of connection mode (OFF)");
                setWifiEnabled(false);
            }
        }
    }

    /**
     * With no profile every event is dropped, including alarm actions, so the event methods below
     * can assume mProfile is set.
     */
    public void handleSystemEvent(BlueEfficiencyService.Action system_action) {
        if (mProfile == null) {
            // do nothing if profile is off
        }
        else {
            log("system event: " + system_action);
            switch (system_action) {
                case SCREEN_OFF:
                    screenOffEvent();
                    break;
                case SCREEN_ON:
                    screenOnEvent();
                    break;
                case SCREEN_WIFI_TIMEOUT:
                    screenStateTimeoutEvent();
                    break;
                case CHECK_3G_RECEIVED_BYTES:
                    check3GBytesEvent();
                    break;
                case WIFI_STATE_CHANGED:
                    if (mFirstWifiChangedEvent) {
                        mFirstWifiChangedEvent = false;//work-around for the doubled event only
                        log("skipping WIFI_STATE_CHANGED event, as it is the 1st from 2 events");
                    }
                    else {
                        stateChangedEvent();
                    }
                    break;
                case ACTION_POWER_CONNECTED_TEST:
                case ACTION_POWER_CONNECTED:
                    // Power changes only report to the base class. Wi-Fi is not switched here.
                    toolAutoEnabled(true);
                    break;
                case ACTION_POWER_DISCONNECTED_TEST:
                case ACTION_POWER_DISCONNECTED:
                    // The auto-disable time is reset to 0. toolAutoDisabled runs only while the
                    // screen state recorded by screenOffEvent is off.
                    getState().wifiAutoDisableTime().put(0L);
                    if (!getState().screenState().get()) {
                        toolAutoDisabled(true);
                    }
                    break;
                case AUTOSYNC_CHECK_WIFI_CONNECTION:
                    autoSyncCheckConnection();
                    break;
                case AUTOSYNC_DISABLE_WIFI_CONNECTION:
                    autoSyncDisableConnection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only in SMART mode and when both the cached and the persisted state say Wi-Fi is on,
     * which setWifiEnabled(true) in autoSyncCheckConnection ensures.
     */
    private void autoSyncDisableConnection() {
        log("time for auto sync with Wifi has passed, disabling back..");
        IProfile.ConnectionMode type = mProfile.getWifiMode(getPrefs());
        if (type == IProfile.ConnectionMode.SMART && mWifiState) {
            if (getState().wifiState().get()) {
                // wifi is on, turn wifi off
                log(" wifi is being disabled...");
                setWifiEnabled(false);
            }
        }
    }

    /**
     * Uses the persisted state instead of asking WifiManager, so a switch made outside
     * setWifiEnabled is seen only after stateChangedEvent has saved it.
     */
    private void autoSyncCheckConnection() {
        log("checking of wifi connection...");
        if (getState().wifiState().get()) {
            // wifi is on, nothing to do
            log(" wifi should already be enabled, nothing to do");
        }
        else {
            log(" wifi can be enabled...");
            IProfile.ConnectionMode type = mProfile.getWifiMode(getPrefs());
            if (type == IProfile.ConnectionMode.SMART && !mWifiState) {
                log(" wifi is being enabled...");
                setWifiEnabled(true);
                // 2 * 60 * 1000 = 120000 ms, so Wi-Fi stays on for two minutes of syncing before
                // the disable action turns it off again.
                mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(), BlueEfficiencyService.Action.AUTOSYNC_DISABLE_WIFI_CONNECTION, 2 * 60 * 1000);
            }
        }

    }

    /**
     * Alarms are cancelled first so that a pending SCREEN_WIFI_TIMEOUT from the last screen-off
     * cannot switch Wi-Fi off while the screen is on. The live WifiManager state decides, not the
     * cached one.
     */
    @Override
    protected void screenOnEvent() {
        log("canceling delayed events");
        cancelAllDelayedActions();
        mService.getState().screenState().put(true);
        IProfile.ConnectionMode type = mProfile.getWifiMode(getPrefs());
        log("mWifiMode: " + type);
        log("wifi already on? " + getWifiManager().isWifiEnabled());
        if (type == IProfile.ConnectionMode.SMART && !getWifiManager().isWifiEnabled()) {
            // wifi is off, turn it on

            if (isTooRecent(getState().userChangedWifiStateMs())) {
                log("NOT turning wifi on, user turned it off less then 3600000 millis ago");
            }
            else {
                log("turning wifi on");
                setWifiEnabled(true);
            }
        }
    }


    /**
     * Records the screen as off, which screenStateTimeoutEvent and the power-disconnect case read
     * later. The timeout alarm is set only when Wi-Fi is really on in SMART mode.
     */
    @Override
    protected void screenOffEvent() {
        getState().screenState().put(false);
        IProfile.ConnectionMode type = mProfile.getWifiMode(getPrefs());
        log("mWifiMode: " + type);
        log("wifi currently on? " + getWifiManager().isWifiEnabled());
        if (type == IProfile.ConnectionMode.SMART && getWifiManager().isWifiEnabled()) {
            log("setting alarm for " + mProfile.getWifiTimeout(getPrefs()) + " millis to turn wifi off");
            mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(), BlueEfficiencyService.Action.SCREEN_WIFI_TIMEOUT, mProfile.getWifiTimeout(getPrefs()));
        }
    }

    /**
     * setWifiEnabled saves the new state before switching, so a difference here means Wi-Fi
     * changed some other way. That change is stored as a manual change with the current time, and
     * it cancels every pending alarm.
     */
    @Override
    protected void stateChangedEvent() {
        boolean realState = getWifiManager().isWifiEnabled();
        log("wifi is on? " + realState);
        boolean oldState = getSavedState();
        log("was it on last time? " + oldState);
        if (realState != oldState) {
            log("hey, that's different! Saving new state.");
            saveWifiState(realState);

            log("Saving timestamp that user changed it");
            log("getState().userChangedWifiStateMs().put = " + System.currentTimeMillis());
            getState().userChangedWifiStateMs().put(System.currentTimeMillis());
            log("canceled any delayed events.");
            cancelAllDelayedActions();
            if (realState) {
                toolAutoEnabled(true);
            }
        }
    }

    @Override
    public void saveOriginalSetting() {
        //get wifi state original setting
        getState().wifiOriginalState().put(getWifiManager().isWifiEnabled());
    }

    /**
     * Alarms are cancelled before switching so none of them undoes the restored state. The
     * manual-change timestamp is then cleared.
     */
    @Override
    public void restoreOriginalSetting() {
        log("restoring wifi settings to original: " + getState().wifiOriginalState().get());
        cancelAllDelayedActions();
        setWifiEnabled(getState().wifiOriginalState().get());
        log("getState().userChangedWifiStateMs().put(0)");
        getState().userChangedWifiStateMs().put(0L);
    }

    /**
     * Cancels every delayed action this tool can schedule, including the mobile auto-sync disable.
     */
    private void cancelAllDelayedActions() {
        mService.getBlueAlarmReceiver().cancelDelayedAction(mService, BlueEfficiencyService.Action.SCREEN_WIFI_TIMEOUT);
        mService.getBlueAlarmReceiver().cancelDelayedAction(mService, BlueEfficiencyService.Action.CHECK_WIFI_RECEIVED_BYTES);
        mService.getBlueAlarmReceiver().cancelDelayedAction(mService, BlueEfficiencyService.Action.CHECK_3G_RECEIVED_BYTES);
        mService.getBlueAlarmReceiver().cancelDelayedAction(mService.getApplicationContext(), BlueEfficiencyService.Action.AUTOSYNC_DISABLE_MOBILE_CONNECTION);
        mService.getBlueAlarmReceiver().cancelDelayedAction(mService.getApplicationContext(), BlueEfficiencyService.Action.AUTOSYNC_DISABLE_WIFI_CONNECTION);
    }

    /**
     * Stores the received-byte baseline and its time. check3GBytesEvent compares later totals
     * against this baseline.
     */
    private void updateReceivedBytes() {
        getState().previouslyReceivedBytes().put(getCurrentReceivedBytes());
        getState().previouslyReceivedBytesTime().put(System.currentTimeMillis());
    }

    private long getCurrentReceivedBytes() {
        // TrafficStats.getTotalRxBytes counts bytes received on all interfaces since boot, so
        // mobile traffic while Wi-Fi is off is included.
        return TrafficStats.getTotalRxBytes();
    }

    @Override
    protected void checkWifiBytesEvent() {
        // nothing needs to be done
    }

    /**
     * The baseline is not refreshed on a miss, so the difference grows with all traffic since
     * Wi-Fi went off. Example: baseline 5000000, now 5600000, difference 600000. With a limit of
     * 500000, Wi-Fi is turned on. With a limit of 700000, another soft check is scheduled after
     * the profile's interval.
     */
    @Override
    protected void check3GBytesEvent() {
        IProfile.ConnectionMode type = mProfile.getWifiMode(getPrefs());

        // if wifi is off, compare current bytes with bytes before timeout; if the difference exceeds the usage limit, enable wifi
        if (!getWifiManager().isWifiEnabled() && !isTooRecent(getState().userChangedWifiStateMs()) && type == IProfile.ConnectionMode.SMART) {
            long currentBytes = getCurrentReceivedBytes();
            long previousBytes = getState().previouslyReceivedBytes().get();
            log("bytes now: " + currentBytes + ", earlier: " + previousBytes + ", difference: " + (currentBytes - previousBytes) + ", limit: " + mProfile.getWifiUsageLimit(getPrefs()));
            if (currentBytes - previousBytes > mProfile.getWifiUsageLimit(getPrefs())) {
                // limit exceeded. turn wifi on again
                log("traffic exceedes limit");
                setWifiEnabled(true);
            }
            else {
                // limit not exceeded; add 3G check back in
                log("traffic does NOT exceed limit. Check again in a while...");
                mService.getBlueAlarmReceiver().scheduleSoftDelayedAction(mService.getApplicationContext(), BlueEfficiencyService.Action.CHECK_3G_RECEIVED_BYTES, mProfile.getWifiUsageCheckInterval(getPrefs()));
            }
        }
        else {
            log("wifi is already on, user has disabled it recently or wifimode is not smart.");
        }
    }

    @Override
    protected void screenStateTimeoutEvent() {
        log("Screen-off timeout is over. Disabling wifi!");

        // check if user just changed wifi manually. if yes, retry later
        if (getState().userChangedWifiStateMs().get() != 0 && isTooRecent(getState().userChangedWifiStateMs())) {
            // The retry waits for the rest of the override window, but at least 30000 ms. Example:
            // a manual change 600000 ms ago gives OBEY_USER_OVERRIDE_MS - 600000, raised to 30000
            // if that is smaller.
            long newTimeout = Math.max(30000L, Config.OBEY_USER_OVERRIDE_MS - (System.currentTimeMillis() - getState().userChangedWifiStateMs().get()));
            log("  no, wait, nevermind. User changed it too recently. Let's try after " + newTimeout);
            mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(), BlueEfficiencyService.Action.SCREEN_WIFI_TIMEOUT, newTimeout);
        }
        else {
            boolean screenState = mService.getState().screenState().get();
            // Reads the screen state stored by screenOnEvent and screenOffEvent.
            if (screenState) {
                // screen is on again. Don't disable wifi then
                log("  no, wait, nevermind. The screen is on again.");
            }
            else {
                // disable wifi
                setWifiEnabled(false);

                // save current nr of bytes to compare it with nr of bytes when scheduled event CHECK_3G_RECEIVED_BYTES comes
                log("Storing number of bytes: " + getCurrentReceivedBytes());
                // The baseline is taken right after switching off, so later checks count only
                // traffic received without Wi-Fi.
                updateReceivedBytes();

                // add alarm to check for nr of received bytes
                log("Starting scheduled check for data usage");
                // Traffic checks are started only when the stored mobile-data state is on.
                // Otherwise no check alarm exists, and Wi-Fi stays off until the screen comes on.
                if (getState().dataState().get()) {
                    mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(), BlueEfficiencyService.Action.CHECK_3G_RECEIVED_BYTES, mProfile.getWifiUsageCheckInterval(getPrefs()));
                }
                else {
                    log(" no wait, mobile data is not enabled, no need to run scheduled check");
                }
            }
        }
    }

    private WifiManager getWifiManager() {
        return (WifiManager) mService.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The state is saved and the skip flag is set before WifiManager is called. The broadcasts
     * that follow then either get skipped or find a saved state that already matches, so
     * stateChangedEvent does not treat this switch as manual.
     */
    private void setWifiEnabled(boolean state) {
        Log.i("ToolStats", "setWifiEnabled to " + state + " on " + new Date());

        if (state)
            toolAutoEnabled(false);
        else
            toolAutoDisabled(false);

        saveWifiState(state);
        //so as it comes from WifiManager as doubled message
        mFirstWifiChangedEvent = true;
        getWifiManager().setWifiEnabled(state);
        //publish the new status
        mService.sendStatusUpdate(null);
    }

    @Override
    protected String getLogTag() {
        return null;
    }

}
