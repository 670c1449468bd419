/*
 * Holds three fixed float averages, one each for mobile data, Bluetooth and Wi-Fi.
 */
package com.ixtatia.blueefficiency.android.config;

public final class Averages {
    public final static float MOBILEDATA_AVG = 0.048048f;
    public final static float BLUETOOTH_AVG = 0.116369f;
    public final static float WIFI_AVG = 0.174744f;

}
