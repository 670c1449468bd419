/*
 * Declares the app's persisted runtime state as an AndroidAnnotations shared-preference interface.
 * It covers current radio, sync and screen states, the matching original states, brightness and
 * light-sensor readings, and power-connection timing. It also holds per-radio auto-disable times
 * with their daily and total durations. The annotation processor turns each method into a typed
 * key of the same name in one app-wide file. The Default annotations set the value a read returns
 * when a key was never written.
 */
package com.ixtatia.blueefficiency.android.prefs;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultLong;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface BlueState {

    boolean wifiState();

    boolean bluetoothState();

    boolean dataState();

    boolean autoSyncState();

    boolean screenState();

    boolean wifiOriginalState();

    @DefaultBoolean(false)
    boolean bluetoothOriginalState();

    boolean dataOriginalState();

    boolean autosyncOriginalState();

    /**
     * blueLog defaults to an empty String rather than null, so reading it needs no null check.
     */
    @DefaultString("")
    String blueLog();

    int batteryLevel();

    @DefaultInt(0)
    int brightnessOriginalMode();

    @DefaultInt(0)
    int brightnessLastMode();

    @DefaultInt(0)
    int brightnessOriginalLevel();

    @DefaultInt(0)
    int brightnessLastValue();

    /**
     * Among the power-connection keys, only powerConnectedPreviousTime has an explicit default;
     * the others fall back to the processor's own default for long.
     */
    long powerConnectedTime();

    @DefaultLong(0L)
    long powerConnectedPreviousTime();

    long powerConnectedTotalDuration();

    long powerConnectedDailyDuration();

    long firstRunTime();

    @DefaultLong(0L)
    long wifiAutoDisableTime();

    @DefaultLong(0L)
    long wifiDisabledDailyDuration();

    @DefaultLong(0L)
    long wifiDisabledTotalDuration();

    @DefaultLong(0L)
    long mobiledataAutoDisableTime();

    @DefaultLong(0L)
    long mobiledataDisabledTotalDuration();

    @DefaultLong(0L)
    long mobiledataDisabledDailyDuration();

    @DefaultLong(0L)
    long bluetoothAutoDisableTime();

    @DefaultLong(0L)
    long bluetoothDisabledTotalDuration();

    @DefaultLong(0L)
    long bluetoothDisabledDailyDuration();

    @DefaultLong(0L)
    long mobileDataChangedByApp();

    @DefaultLong(0L)
    long bluetoothChangedByApp();

    @DefaultLong(0L)
    long userChangedDataStateMs();

    @DefaultLong(0L)
    long userChangedWifiStateMs();

    @DefaultLong(0L)
    long userChangedBluetoothStateMs();

    @DefaultLong(0L)
    long userChangedAutoSyncStateMs();

    @DefaultLong(0L)
    long previouslyReceivedBytes();

    @DefaultLong(0L)
    long previouslyReceivedBytesTime();

    /**
     * The light-sensor keys are floats with no explicit defaults, unlike the int brightness keys
     * above, which default to 0.
     */
    float lightSensorValue();

    float lightSensorRegisteredMinValue();

    float lightSensorRegisteredMaxValue();

    float lightSensorMaxValue();

    int lightSensorStepsCount();

    @DefaultInt(0)
    int profile();

    @DefaultBoolean(false)
    boolean powerConnected();

    @DefaultBoolean(false)
    boolean pluggedAc();

    @DefaultBoolean(false)
    boolean mediaScannerBlockerState();
}
