/*
 * Contract for a power profile: each implementation reports its Profile kind and, given the app's
 * preferences, the mode, timeout, interval and limit values to apply for wifi, mobile data, auto
 * sync, bluetooth and brightness.
 */
package com.ixtatia.blueefficiency.android.profiles;

import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;

public interface IProfile {

    public enum Profile {
        OFF,
        MEDIUM,
        HEAVY,
        EMERGENCY
    }

    /**
     * HeavyProfile stores these as ordinals in prefs, so reordering or inserting constants changes
     * how saved values are read back.
     */
    public enum ConnectionMode {
        NORMAL,
        SMART,
        OFF
    }

    Profile getType();

    ConnectionMode getWifiMode(BluePrefs_ prefs);
    long getWifiTimeout(BluePrefs_ prefs);

    ConnectionMode getMobileDataMode(BluePrefs_ prefs);
    long getMobileDataTimeout(BluePrefs_ prefs);
    long getMobileDataCheckInterval(BluePrefs_ prefs);
    long getMobileDataCheckIntervalFinishTimout(BluePrefs_ prefs);

    ConnectionMode getAutoSyncMode(BluePrefs_ prefs);
    long getAutoSyncTimeout(BluePrefs_ prefs);

    int get3GDataLimit(BluePrefs_ prefs);
    long get3GDataLimitCheckInterval(BluePrefs_ prefs);

    long getWifiUsageLimit(BluePrefs_ prefs);
    long getWifiUsageCheckInterval(BluePrefs_ prefs);

    long getBluetoothTimeout(BluePrefs_ prefs);

    int getBrightnessMode(BluePrefs_ prefs);
}
