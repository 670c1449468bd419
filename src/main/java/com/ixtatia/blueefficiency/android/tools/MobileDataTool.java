/*
 * Switches the device's mobile data on and off to follow the active profile's connection mode,
 * driven by service actions, alarms and user settings. start and handleUserEvent pick a mode in
 * changeSetting: SMART replays a screen-on event, OFF turns data off, and NORMAL restores the
 * state captured when the tool was first built. In SMART mode, handleSystemEvent routes screen,
 * power, connectivity and alarm actions to handlers that schedule or cancel delayed actions
 * through the service's alarm receiver. These handlers turn data off after a screen-off timeout
 * when little was sent, and turn it back on for an interval or for sync. setMobileDataEnabled
 * performs the toggle by reflection and keeps the dataState field and the stored state in step, so
 * stateChangedEvent can treat any other change as a user toggle and timestamp it, which holds off
 * later automatic switches.
 */
package com.ixtatia.blueefficiency.android.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixtatia.blueefficiency.android.config.Config;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.profiles.IProfile.ConnectionMode;
import com.ixtatia.blueefficiency.android.profiles.IProfile.Profile;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService.Action;
import com.ixtatia.blueefficiency.android.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The profile in mProfile and the stored state from getState() are shared by all handlers, and
 * several handlers read mProfile without a null check, so they depend on handleSystemEvent having
 * filtered out a null profile first.
 */
public class MobileDataTool extends Tool {

    private final static boolean SHOW_LOGS = false;

    /**
     * In-memory copy of the stored dataState, holding the last state this tool set or observed;
     * stateChangedEvent compares it with the real device state to spot changes this tool did not
     * make.
     */
    private boolean dataState;

    public MobileDataTool(BlueEfficiencyService service) {
        super(service);

        // The original setting is captured only when none is stored yet, so building the tool
        // again after it has already switched data does not overwrite the value NORMAL restores
        // to.
        if (!getState().dataOriginalState().exists())
            saveOriginalSetting();

        // an indicator of current system's setting
        dataState = getState().dataState().get();
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    /**
     * Updates the field and the stored value together so that getSavedState and
     * getState().dataState() agree.
     */
    private void saveDataState(boolean status) {
        dataState = status;
        getState().dataState().put(status);
    }

    @Override
    protected boolean getSavedState() {
        return dataState;
    }

    @Override
    public void start(Profile p) {
        super.start(p);

        log("Start:");
        // -1 tells changeSetting to read the mode from the profile and prefs instead of from a
        // user-supplied ordinal.
        changeSetting(-1);
    }

    /**
     * A null profile always yields NORMAL. An ordinal of -1 reads the profile's mode, and any
     * other value indexes ConnectionMode.values(), so it must be a valid ordinal or an
     * ArrayIndexOutOfBoundsException is thrown; handleUserEvent passes msg.arg1 here.
     */
    private void changeSetting(int ordinal) {
        ConnectionMode mode;

        if (mProfile == null)
            mode = ConnectionMode.NORMAL;
        else if (ordinal == -1)
            mode = mProfile.getMobileDataMode(getPrefs());
        else
            mode = ConnectionMode.values()[ordinal];

        switch (mode) {
            case SMART:
                log("  be smart (emulating SCREEN_ON now)");
                // The emulated event goes through handleSystemEvent, which acts only when the
                // profile's own mode from prefs is SMART; screenOnEvent then turns data on if it
                // was originally on and the user has not overridden it recently.
                handleSystemEvent(Action.SCREEN_ON);
                break;
            case OFF:
                log("  turn data OFF because of profile ("
                        + mProfile.getType() + ") or connection mode (" + mode + ")");
                // OFF can only be reached with a non-null profile, because a null profile forces
                // NORMAL, so mProfile.getType() above cannot be null. Pending actions are
                // cancelled so that no scheduled interval or sync turns data back on.
                setMobileDataEnabled(false);
                cancelAllDelayedActions();
                break;
            case NORMAL:
                log("  return to old data mode because of profile ("
                        + (mProfile == null ? "off" : mProfile.getType())
                        + ") or data mode setting(" + mode + ")");
                restoreOriginalSetting();
                break;
        }
    }

    /**
     * User persists new data mode with prefs.
     */
    public void handleUserEvent(Message msg) {

        // msg.arg1 is a ConnectionMode ordinal and msg.arg2 selects a preset of timeouts and
        // limits.
        log("User event: " + ConnectionMode.values()[msg.arg1].toString()
                + ", " + msg.arg2);

        // store settings
        getPrefs().dataMode().put(msg.arg1);

        // SMART and NORMAL mark mobile data as originally enabled
        if (msg.arg1 == ConnectionMode.SMART.ordinal()
                || msg.arg1 == ConnectionMode.NORMAL.ordinal())
            getState().dataOriginalState().put(true);

        // Only presets 1 and 2 write values, and any other arg2 leaves the stored ones unchanged.
        // Preset 1 stores a 60,000 ms timeout, a 5,242,880 data limit, a 3,600,000 ms (1 h) limit
        // check and a 300,000 ms (5 min) usage check. Preset 2 uses 50,000 ms and 25,600 with the
        // same intervals.
        BluePrefs_ p = getPrefs();
        switch (msg.arg2) {
            case 1:
                p.dataTimeout().put(60 * 1000); // 1 min
                p.dataDatalimit().put(5 * 1024 * 1024);
                p.datalimitCheckInterval().put(60 * 60 * 1000);
                p.dataUsageCheckInterval().put(5 * 60 * 1000);
                break;
            case 2:
                p.dataTimeout().put(50 * 1000);
                p.dataDatalimit().put(25 * 1024);
                p.datalimitCheckInterval().put(60 * 60 * 1000);
                p.dataUsageCheckInterval().put(5 * 60 * 1000);
        }
        // reset the timer
        getState().userChangedDataStateMs().put(0L);

        // The new mode is applied immediately only under the HEAVY profile; otherwise it is only
        // stored and read from prefs by the profile later.
        if (mProfile != null && mProfile.getType() == Profile.HEAVY)
            changeSetting(msg.arg1);
    }

    /**
     * Actions are ignored unless a profile is set and its mobile data mode is SMART; actions not
     * listed in the switch do nothing.
     */
    public void handleSystemEvent(Action action) {
        // nothing to do...
        if (mProfile == null || mProfile.getMobileDataMode(getPrefs()) != ConnectionMode.SMART)
            return;

        log("system event: " + action);

        switch (action) {

            case SCREEN_MOBILEDATA_TIMEOUT:
                screenStateTimeoutEvent();
                break;

            case MOBILEDATA_INTERVAL_START:
                intervalEnableData(true);
                break;

            case MOBILEDATA_INTERVAL_FINISH:
                intervalEnableData(false);
                break;

            case AUTOSYNC_CHECK_MOBILE_CONNECTION:
                autoSyncCheckConnection();
                break;

            case AUTOSYNC_DISABLE_MOBILE_CONNECTION:
                autoSyncDisableConnection();
                break;

            case ACTION_POWER_CONNECTED:
            case ACTION_POWER_CONNECTED_TEST:
                toolAutoEnabled(true);
                break;

            case ACTION_POWER_DISCONNECTED:
            case ACTION_POWER_DISCONNECTED_TEST:
                // The stored auto-disable time is cleared first, and the tool counts as
                // auto-disabled only if the stored screen state says the screen is off.
                getState().mobiledataAutoDisableTime().put(0L);
                if (!getState().screenState().get())
                    toolAutoDisabled(true);
                break;

            case DATA_CONNECTIVITY_CHANGE:
                stateChangedEvent();
                break;

            case SCREEN_OFF:
                screenOffEvent();
                break;

            case SCREEN_ON:
                screenOnEvent();
                break;
        }
    }

    /**
     * The time designated to sync with enabled 3G is finished.
     */
    private void autoSyncDisableConnection() {
        // Scheduled by autoSyncCheckConnection about 120 s after data was turned on for sync.
        log("time for auto sync with Mobile data has passed, disabling back..");

        // is data mode set to SMART?
        ConnectionMode dataMode = mProfile.getMobileDataMode(getPrefs());

        // Data is turned off only if it is on and the stored state also says on.
        if (dataMode == ConnectionMode.SMART && isDataEnabled()
                && getState().dataState().get()) {
            log(" mobile data is being disabled...");
            setMobileDataEnabled(false);
        }
    }

    /**
     * Checks whether a connection for auto sync is needed and enables 3G
     * for a short time if required.
     */
    private void autoSyncCheckConnection() {
        // The checks run in order: wifi on, or data already marked on, means nothing to do; wifi
        // originally on means deferring to the wifi check; only then is mobile data tried, if it
        // was originally enabled.
        log("checking of mobile data connection...");

        // current state of tools
        boolean wifiCurrentState = getState().wifiState()
                .get();
        boolean mobileDataCurrentState = getState().dataState()
                .get();

        // original wifi state (state before any 3rd party tool changed anything)
        boolean wifiOriginalState = getState().wifiOriginalState()
                .get();

        if (wifiCurrentState) {
            log(" no wait, wifi is enabled, nothing to do");
            return;
        }

        if (mobileDataCurrentState) {
            log(" mobile data should already be enabled, nothing to do");
            return;
        }

        // enable wifi instead
        if (!wifiCurrentState && wifiOriginalState) {
            log(" enable wifi instead as it has higher priority");
            mService.getBlueAlarmReceiver().scheduleDelayedAction(
                    mService.getApplicationContext(),
                    Action.AUTOSYNC_CHECK_WIFI_CONNECTION, 0);
            return;
        }

        // original mobile data state
        boolean mobileDataOriginalState = getState().dataOriginalState()
                .get();

        // enable mobile data
        if (mobileDataOriginalState) {
            log(" mobile data can be enabled...");

            // is data mode set to SMART?
            ConnectionMode dataMode = mProfile.getMobileDataMode(getPrefs());

            if (dataMode == ConnectionMode.SMART && !isDataEnabled()) {
                log(" mobile data is being enabled...");
                setMobileDataEnabled(true);

                // 3G should be enabled for 2 minutes now, so define delayed action
                // lets wait for 2 mins for sync to complete and disable 3G then
                mService.getBlueAlarmReceiver().scheduleDelayedAction(
                        mService.getApplicationContext(),
                        Action.AUTOSYNC_DISABLE_MOBILE_CONNECTION, 1000L * 120);
            }
        } else
            // it is still OFF
            log(" mobile data can NOT be enabled, since it was disabled"
                    + " originally, nothing to do");
    }

    @Override
    protected void screenOnEvent() {
        // Cancelling first keeps a pending screen-off timeout or interval action from switching
        // data while the screen is on.
        log("canceling delayed events");
        cancelAllDelayedActions();

        // The stored screen state is read later by the power-disconnect case, the timeout check
        // and intervalEnableData.
        mService.getState().screenState().put(true);

        ConnectionMode dataMode = mProfile.getMobileDataMode(getPrefs());
        log("dataMode: " + dataMode);
        log("data already on? " + isDataEnabled());
        // Data is turned on only in SMART mode when it is currently off, was originally on, and
        // the user has not changed it within Config.OBEY_USER_OVERRIDE_MS.
        if (dataMode == ConnectionMode.SMART && !isDataEnabled()) {

            // if data was originally disabled, don't touch anything (ignore
            // profiles for now)
            if (!getState().dataOriginalState().get())
                log("Mobile data was not enabled from the begining...");

            else if (isTooRecent(getState().userChangedDataStateMs()))
                log("NOT turning mobile data on, user turned it off less then "
                        + Config.OBEY_USER_OVERRIDE_MS + " millis ago");
            else {
                log("turning data on");
                setMobileDataEnabled(true);
            }
        }
    }

    @Override
    protected void screenOffEvent() {
        getState().screenState().put(false);

        ConnectionMode dataMode = mProfile.getMobileDataMode(getPrefs());

        log("dataMode: " + dataMode);
        log("data currently on? " + isDataEnabled());
        // plan screen on timeout check
        if (dataMode == ConnectionMode.SMART && isDataEnabled()) {
            log("setting alarm for " + mProfile.getMobileDataTimeout(getPrefs())
                    + " millis to turn data off");
            mService.getBlueAlarmReceiver().scheduleDelayedAction(
                    mService.getApplicationContext(),
                    Action.SCREEN_MOBILEDATA_TIMEOUT,
                    mProfile.getMobileDataTimeout(getPrefs()));
        }
    }

    @Override
    protected void stateChangedEvent() {
        boolean currentDataState = isDataEnabled();

        log("data is on? " + currentDataState);
        boolean savedDataState = getSavedState();
        log("was is on last time? " + savedDataState);

        // Because setMobileDataEnabled saves every change it makes, any mismatch here is treated
        // as a change made by the user.
        if (currentDataState != savedDataState) {
            log("hey, that's different! Saving new state.");
            saveDataState(currentDataState);
            // user has changed the data state
            log("saving timestamp that user changed it");
            // This timestamp drives isTooRecent, which blocks automatic switching for
            // Config.OBEY_USER_OVERRIDE_MS.
            getState().userChangedDataStateMs().put(
                    System.currentTimeMillis());

            log("canceled any delayed events");
            cancelAllDelayedActions();

            // Only a switch to on marks the tool as auto-enabled; a switch to off only records the
            // new state and timestamp.
            if (currentDataState) {
                toolAutoEnabled(true);
            }
        }

    }

    @Override
    public void saveOriginalSetting() {
        getState().dataOriginalState().put(isDataEnabled());
    }

    @Override
    public void restoreOriginalSetting() {
        log("restoring data settings to original: "
                + getState().dataOriginalState().get());

        // Pending actions are cancelled first so that none of them flips data after the restore.
        cancelAllDelayedActions();

        // When roaming is set in prefs, restoring to on is skipped by setMobileDataEnabled, while
        // restoring to off still goes through.
        setMobileDataEnabled(getState().dataOriginalState().get());
        // reset the timestamp of user interaction
        getState().userChangedDataStateMs().put(0L);
    }

    /**
     * Cancels every delayed action this tool schedules, plus the wifi auto-sync disable action.
     */
    private void cancelAllDelayedActions() {
        // clear all delayed actions (i.e. cancel all delayed actions)
        mService.getBlueAlarmReceiver().cancelDelayedAction(
                mService.getApplicationContext(), Action.SCREEN_MOBILEDATA_TIMEOUT);
        mService.getBlueAlarmReceiver().cancelDelayedAction(
                mService.getApplicationContext(),
                Action.MOBILEDATA_INTERVAL_START);
        mService.getBlueAlarmReceiver().cancelDelayedAction(
                mService.getApplicationContext(),
                Action.MOBILEDATA_INTERVAL_FINISH);

        mService.getBlueAlarmReceiver().cancelDelayedAction(
                mService.getApplicationContext(),
                Action.AUTOSYNC_DISABLE_MOBILE_CONNECTION);

        mService.getBlueAlarmReceiver().cancelDelayedAction(
                mService.getApplicationContext(),
                Action.AUTOSYNC_DISABLE_WIFI_CONNECTION);
    }

    @Override
    protected void screenStateTimeoutEvent() {
        log("Screen-off timeout is over. Checking if we can disable data...");

        // Mobile bytes transmitted since boot, sampled now and again 5 s later to measure upload
        // activity.
        final long startBytes = TrafficStats.getMobileTxBytes();

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one; the check runs 5000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTooRecent(getState().userChangedDataStateMs())) {
                    // Time left in the user-override window. For example, if the user changed data
                    // 10,000 ms ago, checkAfter is OBEY_USER_OVERRIDE_MS minus 10,000, and the
                    // retry is never sooner than 30,000 ms.
                    long checkAfter = Config.OBEY_USER_OVERRIDE_MS
                            - (System.currentTimeMillis() - getState()
                                    .userChangedDataStateMs().get());
                    log("  disable data after screen-off? No,"
                            + " user changed it too recently. Let's try after "
                            + Math.max(30 * 1000, checkAfter));
                    mService.getBlueAlarmReceiver().scheduleDelayedAction(
                            mService.getApplicationContext(),
                            Action.SCREEN_MOBILEDATA_TIMEOUT,
                            Math.max(30 * 1000, checkAfter));
                } else {
                    boolean screenOn = mService.getState().screenState()
                            .get();

                    if (screenOn)
                        log("  disable data after screen-off?" + " No, screen is on again.");
                    else {
                        long endBytes = TrafficStats.getMobileTxBytes();
                        // Integer KB sent in the 5 s window. For example, 40,960 bytes gives 40
                        // KB, which is under the 50 KB threshold, so data is disabled; 102,400
                        // bytes gives 100 KB and keeps data on.
                        int diffKb = (int) ((endBytes - startBytes) / 1024);
                        if (diffKb < 50) {
                            log("  disable data after screen off? Yes!");
                            setMobileDataEnabled(false);
                            getState().dataState().put(false);

                            // After disabling, the interval start is scheduled after the profile's
                            // check interval, so data comes back briefly while the screen stays
                            // off.
                            mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(),
                                    Action.MOBILEDATA_INTERVAL_START,
                                    mProfile.getMobileDataCheckInterval(getPrefs()));
                        } else {
                            log("  disable data after screen off? No, something is downloading..."
                                    + " (@ " + diffKb / 5 + "kBps");
                            // While uploading continues, the whole timeout is scheduled again
                            // instead of disabling data.
                            mService.getBlueAlarmReceiver().scheduleDelayedAction(mService.getApplicationContext(),
                                    Action.SCREEN_MOBILEDATA_TIMEOUT,
                                    mProfile.getMobileDataTimeout(getPrefs()));
                        }
                    }
                }
            }
        }, 5000);
    }

    /**
     * This event occurs during interval mode (when data is turned on
     * periodically while the screen is off)
     *
     * @param enable
     *            - true: enable data; false: disable data
     */
    protected void intervalEnableData(final boolean enable) {

        // Runs for both interval start and finish; the enable flag tells which one.
        log("Invertval-check timeout is over. Enabling data!");
        boolean screenOn = getState().screenState().get();

        // A screen that is on or a profile that is not SMART ends interval mode entirely by
        // cancelling all delayed actions.
        if (screenOn || mProfile == null
                || mProfile.getMobileDataMode(getPrefs()) != ConnectionMode.SMART) {
            log("  no, wait, nevermind. "
                    + "Screen is on, or profile wont let us.");
            cancelAllDelayedActions();
            return;
        }

        boolean mobileDataState = isDataEnabled();

        // A recent user change blocks both enabling and disabling, and enabling is also skipped
        // when data is already on.
        if ((enable && mobileDataState) || isTooRecent(getState().userChangedDataStateMs())) {
            log("  no, wait, nevermind. Data already on, or"
                    + " disabled too recently.");
            return;
        }

        if (enable) {
            log("  Starting scheduled mobile date enable");
            setMobileDataEnabled(true);

            // The finish action is scheduled after
            // Config.DEFAULT_DATA_DATALIMIT_CHECK_INTERVAL_TIMEOUT and calls back here with enable
            // set to false.
            mService.getBlueAlarmReceiver().scheduleDelayedAction(
                    mService.getApplicationContext(),
                    Action.MOBILEDATA_INTERVAL_FINISH,
                    Config.DEFAULT_DATA_DATALIMIT_CHECK_INTERVAL_TIMEOUT);
        } else {
            log("  Starting scheduled mobile date disable");
            setMobileDataEnabled(false);
        }
    }

    @Override
    protected void checkWifiBytesEvent() {
        // not used here
    }

    @Override
    protected void check3GBytesEvent() {
        // not used here
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) mService
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) mService.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The roaming preference blocks only enabling, and disabling always proceeds. Only the listed
     * reflection exceptions are caught; any other runtime exception propagates to the caller
     * without the state being recorded.
     */
    private void setMobileDataEnabled(boolean enabled) {
        if (enabled && mService.getPrefs().isRoaming().getOr(false)) {
            // don't enable data while roaming
            Log.i("ToolStats", "setMobileDataEnabled not executed because isRoaming is true");
        } else {

            Log.i("ToolStats", "setMobileDataEnabled to " + enabled);
            try {
                // Above FROYO the toggle goes through the ConnectivityManager's internal service
                // object; at or below FROYO it goes through the TelephonyManager's internal
                // telephony stub.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    // use ConnectivityManager / IConnectivityManager

                    // ConnectivityManager#mService
                    Field cmService = Class.forName(getConnectivityManager()
                            .getClass().getName()).getDeclaredField("mService");
                    cmService.setAccessible(true);
                    Object iConnectivityManager = cmService
                            .get(getConnectivityManager());

                    Class<?> iCmClass = Class.forName(iConnectivityManager
                            .getClass().getName());
                    Method method = iCmClass.getDeclaredMethod(
                            "setMobileDataEnabled", boolean.class);
                    method.setAccessible(true);
                    // Calls the internal service's setMobileDataEnabled(boolean) with the
                    // requested value.
                    method.invoke(iConnectivityManager, enabled);
                } else {
                    // use TelephonyManager /ITelephony

                    Class<?> telephonyManagerClass = Class.forName(getTelephonyManager().getClass()
                            .getName());
                    Method getITelephony = telephonyManagerClass.getDeclaredMethod("getITelephony");
                    getITelephony.setAccessible(true);
                    // getITelephony returns the internal telephony interface object, whose
                    // separate enable and disable methods are chosen below.
                    Object iTelephonyStub = getITelephony.invoke(getTelephonyManager());
                    Class<?> iTelephonyClass = Class.forName(iTelephonyStub.getClass()
                            .getName());

                    Method dataConnSwitchmethod;
                    if (enabled) {
                        dataConnSwitchmethod = iTelephonyClass
                                .getDeclaredMethod("enableDataConnectivity");
                    } else {
                        dataConnSwitchmethod = iTelephonyClass
                                .getDeclaredMethod("disableDataConnectivity");
                    }
                    dataConnSwitchmethod.setAccessible(true);
                    dataConnSwitchmethod.invoke(iTelephonyStub);
                    log("getDataState(): "
                            + getTelephonyManager().getDataState());
                    log("getDataActivity(): "
                            + getTelephonyManager().getDataActivity());
                }
            } catch (IllegalArgumentException | ClassNotFoundException | NoSuchFieldException
                    | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                Log.e("blue", "Error while toggling mobile data", e);
                return;
            }

            // Reached only when the toggle went through: a failed one returns above, and nothing
            // is recorded.
            if (enabled) {
                toolAutoEnabled(false);
            } else {
                toolAutoDisabled(false);
            }

            // Keeps this field and the stored dataState in step with the requested value, so
            // stateChangedEvent does not take this tool's own change for a user toggle.
            saveDataState(enabled);

            // refresh UI
            mService.sendStatusUpdate(null);
        }
    }

    /**
     * Reads Settings.Secure "data_roaming" and returns true only for the value 1; returns null
     * when the setting is not found.
     */
    @SuppressLint("InlinedApi")
    public Boolean isDataRoamingEnabled(Context context) {

        Boolean ret = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ret = Settings.Secure.getInt(context.getContentResolver(),
                        "data_roaming") == 1 ? true : false;
            } else {
                ret = Settings.Secure.getInt(context.getContentResolver(),
                        "data_roaming") == 1 ? true : false;
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e(getLogTag(), e.getLocalizedMessage());
        }
        return ret;
    }

    /**
     * Reports the live device state from Util, unlike getSavedState, which returns the value this
     * tool last recorded.
     */
    private boolean isDataEnabled() {
        return Util.mobileDataEnabled(mService.getApplicationContext());
    }
}
