/*
 * Mostly hard-coded settings for the medium profile: wifi is SMART with a 15,000 timeout, mobile
 * data and auto sync are NORMAL, and only getMobileDataCheckInterval consults prefs, falling back
 * to 3,600,000.
 */
package com.ixtatia.blueefficiency.android.profiles;

import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;

public class MediumProfile implements IProfile {

    @Override
    public Profile getType() {
        return Profile.MEDIUM;
    }

    @Override
    public ConnectionMode getWifiMode(BluePrefs_ prefs){
        return ConnectionMode.SMART;
    }

    @Override
    public long getWifiTimeout(BluePrefs_ prefs){
        return 15*1000;
    }

    @Override
    public ConnectionMode getMobileDataMode(BluePrefs_ prefs) {
        return ConnectionMode.NORMAL;
    }

    /**
     * -1 is returned for the mobile data timeout, auto sync timeout, bluetooth timeout and
     * brightness, while the heavy profile supplies values for each.
     */
    @Override
    public long getMobileDataTimeout(BluePrefs_ prefs){
        return -1;
    }

    @Override
    public long getMobileDataCheckInterval(BluePrefs_ prefs) {
        return prefs.datalimitCheckInterval().getOr(60*60*1000L);
    }

    @Override
    public long getMobileDataCheckIntervalFinishTimout(BluePrefs_ prefs) {
        return 0;
    }

    @Override
    public int get3GDataLimit(BluePrefs_ prefs) {
        // 5*1024 is 5,120, which is 1/1024 of the heavy profile's default of 5,242,880.
        return 5*1024;
    }

    @Override
    public ConnectionMode getAutoSyncMode(BluePrefs_ prefs) {
        return ConnectionMode.NORMAL;
    }

    @Override
    public long getAutoSyncTimeout(BluePrefs_ prefs){
        return -1;
    }

    @Override
    public long get3GDataLimitCheckInterval(BluePrefs_ prefs) {
        return 10*1000;
    }

    @Override
    public long getWifiUsageLimit(BluePrefs_ prefs){
        // 2*1024*1024 is 2,097,152, evaluated as int then widened to long.
        return 2*1024*1024;
    }

    @Override
    public long getWifiUsageCheckInterval(BluePrefs_ prefs) {
        return 5000;
    }

    @Override
    public long getBluetoothTimeout(BluePrefs_ prefs){
        return -1;
    }

    @Override
    public int getBrightnessMode(BluePrefs_ prefs){
        return -1;
    }
}
