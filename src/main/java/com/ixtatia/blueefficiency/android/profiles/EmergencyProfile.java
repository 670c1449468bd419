/*
 * Fixed settings for the emergency profile: wifi, mobile data and auto sync are all reported as
 * OFF, every timeout, interval and limit getter returns -1, and brightness comes from a config
 * constant. No method reads the prefs argument, so user preferences cannot change any value here.
 */
package com.ixtatia.blueefficiency.android.profiles;

import com.ixtatia.blueefficiency.android.config.Config;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;

public class EmergencyProfile implements IProfile {

    @Override
    public Profile getType() {
        return Profile.EMERGENCY;
    }

    @Override
    public ConnectionMode getWifiMode(BluePrefs_ prefs){
        return ConnectionMode.OFF;
    }

    @Override
    public long getWifiTimeout(BluePrefs_ prefs){
        return -1;
    }

    @Override
    public ConnectionMode getMobileDataMode(BluePrefs_ prefs) {
        return ConnectionMode.OFF;
    }

    @Override
    public long getMobileDataTimeout(BluePrefs_ prefs) {
        return -1;
    }

    @Override
    public long getMobileDataCheckInterval(BluePrefs_ prefs) {
        return -1;
    }

    /**
     * Unlike the heavy and medium profiles, which return 0 here, this profile returns -1.
     */
    @Override
    public long getMobileDataCheckIntervalFinishTimout(BluePrefs_ prefs){
        return -1;
    }

    @Override
    public int get3GDataLimit(BluePrefs_ prefs) {
        return -1;
    }

    @Override
    public ConnectionMode getAutoSyncMode(BluePrefs_ prefs) {
        return ConnectionMode.OFF;
    }


    @Override
    public long getAutoSyncTimeout(BluePrefs_ prefs) {
        return -1;
    }


    @Override
    public long get3GDataLimitCheckInterval(BluePrefs_ prefs) {
        return -1;
    }

    @Override
    public long getWifiUsageLimit(BluePrefs_ prefs){
        return -1;
    }

    @Override
    public long getWifiUsageCheckInterval(BluePrefs_ prefs) {
        return -1;
    }

    @Override
    public long getBluetoothTimeout(BluePrefs_ prefs){
        return -1;
    }

    /**
     * The only numeric getter that does not return -1; its value comes from Config rather than
     * prefs.
     */
    @Override
    public int getBrightnessMode(BluePrefs_ prefs){
        return Config.DEFAULT_EMERGENCY_BRIGHTNESS;
    }
}
