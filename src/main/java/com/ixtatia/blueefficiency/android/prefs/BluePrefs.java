/*
 * AndroidAnnotations builds the BluePrefs_ accessor from these keys, one per method, each with
 * that method's name and type. No method has a Default annotation, so unset ints and longs read as
 * 0 and isRoaming reads as false.
 */
package com.ixtatia.blueefficiency.android.prefs;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface BluePrefs {
    int brightnessMode();

    int wifiMode();

    int autoSyncMode();

    int autoSyncTimeout();

    int wifiTimeout();

    int dataTimeout();

    int wifiDatalimit();

    int dataDatalimit();

    long wifiUsageLimit();

    long datalimitCheckInterval();

    long wifiUsageCheckInterval();

    long wifiDatalimitCheckInterval();

    long dataUsageCheckInterval();

    long bluetoothTimeout();

    boolean isRoaming();

    int bluetoothMode();

    int dataMode();
}
