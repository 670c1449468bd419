package com.ixtatia.blueefficiency.android.config;

public class Config {
    // CAUTION: always check accuracy of debug flags before releasing
    public static final boolean DEBUG_SAVINGS     = false;
    public static final boolean DEBUG_FAKE_SAVINGS = false; // enables “automatic” generation of savings values

    public static final boolean DEBUG_BRIGHTNESS  = false;
    public static final boolean ENABLE_FORCE_SYNC = false;

    public static final int BRIGHTNESS_MIN_PERCENTAGE = 0;
    public static final int BRIGHTNESS_MAX_PERCENTAGE = 100;
    // -1 = system controlled brightness, other values set brightness to fixed percentage
    public static final int BRIGHTNESS_SYSTEM = -1;
    public static final int DEFAULT_EMERGENCY_BRIGHTNESS = 30;
    public static final int DEFAULT_HEAVY_BRIGHTNESS = 80;
    public static final int BRIGHTNESS_CHANGE_THRESHOLD = 4;
    public static final int BRIGHTNESS_BUFFER_SIZE = 6;
    /**
     * 1 * 60 * 60 * 1000 = 3,600,000 ms. Declared long, unlike most int timeouts here.
     */
    public static final long OBEY_USER_OVERRIDE_MS = 1 * 60 * 60 * 1000; // 1 hour, in milliseconds

    public static final float DAILY_LIMIT_FACTOR = 0.314f;
    /**
     * Unlike the other durations, this one is in seconds: 8 * 60 * 60 = 28,800.
     */
    public static final float DAILY_LIMIT_SECS = 8 * 60 * 60; // 8 hours

    public static final String TAG = "blue";

    // Data Profile BLUETOOTH TIMEOUTS in milliseconds
    public static final int DEFAULT_BLUETOOTH_TIMEOUT = 5 * 60 * 1000; // 5 minutes
    public static final int DEFAULT_SYNC_TIMEOUT_LOW = 15 * 60 * 1000; // 15 minutes
    public static final int DEFAULT_SYNC_DURATION = 3 * 60 * 1000; // 3 minutes

    // Data Profile WIFI TIMEOUTS in milliseconds
    public static final int DEFAULT_WIFI_TIMEOUT_LOW = 5 * 60 * 1000; // 5 minutes
    public static final int DEFAULT_WIFI_TIMEOUT_MEDIUM = 2 * 60 * 1000; // 2 minutes

    // Data Profile WIFI DATALIMITS in Bytes
    public static final int DEFAULT_WIFI_DATALIMIT_LOW = 25 * 1024; // 25 KB
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final int DEFAULT_WIFI_DATALIMIT_MEDIUM = 5 * 1024 * 1024; // 5 MB

    // Data Profile 3G TIMEOUTS in milliseconds
    public static final int DEFAULT_DATA_TIMEOUT_LOW = 50 * 1000; // 50 seconds
    public static final int DEFAULT_DATA_TIMEOUT_MEDIUM = 60 * 1000; // 1 minute

    // Data Profile 3G DATALIMITS in Bytes
    public static final int DEFAULT_DATA_DATALIMIT_LOW = 25 * 1024; // 25 KB
    public static final int DEFAULT_DATA_DATALIMIT_MEDIUM = 5 * 1024 * 1024; // 5 MB

    // internal configuration in milliseconds

    public static final int DEFAULT_DATA_SCREENOFF_TIMEOUT = 30 * 1000; // 30 seconds

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, that is one hour.
     */
    public static final int DEFAULT_DATA_DATALIMIT_CHECK_INTERVAL = 60 * 60 * 1000;
    /**
     * 5 * 60 * 1000 = 300,000 ms, that is five minutes.
     */
    public static final int DEFAULT_DATA_DATALIMIT_CHECK_INTERVAL_TIMEOUT = 5 * 60 * 1000;

    public static final long DEFAULT_BRIGHTNESS_DELAY_MILLIS = 2 * 1000;
    /**
     * Aliases the delay above, so changing that value changes both.
     */
    public static final long DEFAULT_BRIGHTNESS_SENSOR_DELAY_MILLIS = DEFAULT_BRIGHTNESS_DELAY_MILLIS;

    /**
     * 2 * 60 * 1000 = 120,000 ms, that is two minutes.
     */
    public static final int DEFAULT_AUTOSYNC_CONNECTION_TIMEOUT = 2 * 60 * 1000;

    public static final int DEFAULT_SYNC_TIMEOUT_MEDIUM = 60 * 60 * 1000; // 1 hour
    /**
     * 2 * 3,600,000 = 7,200,000 ms, that is two hours; it still fits in an int.
     */
    public static final int DEFAULT_SYNC_TIMEOUT_HIGH = 2 * DEFAULT_SYNC_TIMEOUT_MEDIUM;

    public static final String WEBSITE_URL = "http://www.carbrand.example/innovation/sustainability.html";

}
