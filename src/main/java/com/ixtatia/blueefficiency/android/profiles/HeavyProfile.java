/*
 * User-tunable profile: every getter except getType and getMobileDataCheckIntervalFinishTimout
 * reads a BluePrefs_ entry and falls back to a built-in default when the entry is unset. Mode
 * getters store the ConnectionMode as its ordinal and rebuild it by indexing values(), with SMART
 * as the default.
 */
package com.ixtatia.blueefficiency.android.profiles;

import com.ixtatia.blueefficiency.android.config.Config;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;

public class HeavyProfile implements IProfile {

    @Override
    public Profile getType() {
        return Profile.HEAVY;
    }

    @Override
    public ConnectionMode getWifiMode(BluePrefs_ prefs) {
        // A stored ordinal outside 0 to 2 makes the values() lookup throw
        // ArrayIndexOutOfBoundsException, so whatever writes wifiMode must store a valid ordinal.
        return ConnectionMode.values()[prefs.wifiMode().getOr(ConnectionMode.SMART.ordinal())];
    }

    @Override
    public ConnectionMode getMobileDataMode(BluePrefs_ prefs) {
        return ConnectionMode.values()[prefs.dataMode().getOr(ConnectionMode.SMART.ordinal())];
    }

    @Override
    public long getMobileDataTimeout(BluePrefs_ prefs){
        return prefs.dataTimeout().getOr(30*1000);
    }

    @Override
    public long getMobileDataCheckInterval(BluePrefs_ prefs){
        // Default 60*60*1000L is 3,600,000, an hour in milliseconds.
        return prefs.datalimitCheckInterval().getOr(60*60*1000L);
    }

    @Override
    public long getMobileDataCheckIntervalFinishTimout(BluePrefs_ prefs){
        return 0;
    }

    @Override
    public int get3GDataLimit(BluePrefs_ prefs) {
        // Reads the wifiDatalimit entry; its default 5*1024*1024 is 5,242,880.
        return prefs.wifiDatalimit().getOr(5*1024*1024);
    }

    @Override
    public ConnectionMode getAutoSyncMode(BluePrefs_ prefs) {
        return ConnectionMode.values()[prefs.autoSyncMode().getOr(ConnectionMode.SMART.ordinal())];
    }

    @Override
    public long getAutoSyncTimeout(BluePrefs_ prefs){
        // 1*60*60*1000 is 3,600,000, small enough to compute as int before widening to long.
        return prefs.autoSyncTimeout().getOr(1*60*60*1000);
    }

    @Override
    public long get3GDataLimitCheckInterval(BluePrefs_ prefs) {
        return prefs.wifiDatalimitCheckInterval().getOr(1*60*1000L);
    }

    @Override
    public long getWifiTimeout(BluePrefs_ prefs){
        return prefs.wifiTimeout().getOr(2*60*1000);
    }

    @Override
    public long getWifiUsageLimit(BluePrefs_ prefs){
        return prefs.wifiUsageLimit().getOr(1024*1024L);
    }

    @Override
    public long getWifiUsageCheckInterval(BluePrefs_ prefs) {
        return prefs.wifiUsageCheckInterval().getOr(5000L);
    }

    @Override
    public long getBluetoothTimeout(BluePrefs_ prefs){
        // Default 300,000, five minutes in milliseconds.
        return prefs.bluetoothTimeout().getOr(5*60*1000L);
    }

    @Override
    public int getBrightnessMode(BluePrefs_ prefs){
        return prefs.brightnessMode().getOr(Config.DEFAULT_HEAVY_BRIGHTNESS);
    }
}
