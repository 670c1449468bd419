package com.ixtatia.blueefficiency.android.tools;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ixtatia.blueefficiency.android.config.Config;
import com.ixtatia.blueefficiency.android.profiles.IProfile;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;

/**
 * Drives screen brightness from the profile's slider value (0-100) and, when a light sensor
 * exists, from the ambient reading. A mode of -1 means the saved original system setting is put
 * back instead.
 */
public class BrightnessTool extends Tool {

    private static final boolean SHOW_LOGS = false;

    private static final boolean USE_BUFFER = false;

    private static final long OVERLAY_REFRESH_TIMEOUT_MILLIS = 500;

    /**
     * Lowest level ever written, on the 0-255 system scale, so a dark room never blanks the screen
     * completely.
     */
    private static final int MINIMUM_BRIGHTNESS = 2;

    private int mBrightness = 0;

    protected SensorManager mSensorManager;
    protected Sensor mLightSensor;

    /**
     * Filter state for updateRingBuffer(). Starting with alpha 1 makes the first sample replace
     * the -1 start value entirely.
     */
    private double accumulator = -1;

    private double alpha = 1;

    private int currentBufferSize = 1;

    private boolean mLightSensorRegistered = false;

    private final WindowManager mWindowManager;

    private final View mRefreshView;

    private final Handler mHandler = new Handler();

    private final SensorEventListener mLightSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(final SensorEvent event) {
            // we only get the light sensor values, but let's be sure
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

                boolean userAdjusted = false;

                // The comparison is made under the same lock as updateAndroidBrightness(), so it
                // never sees a half-finished write. A last value of 0 means nothing has been
                // written yet, so no override is assumed.
                synchronized (BrightnessTool.this) {

                    // check whether the user has manually adjusted the
                    // brightness while this
                    // customizer is running, because we don't want our changes
                    // to override the user
                    // setting. This can only work if we update the brightness in
                    // regular intervals,
                    // otherwise the system setting would be up2date
                    if (getState().brightnessLastValue().get() != 0
                        && getState().brightnessLastValue().get() != Settings.System.getInt(mService.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, 125)) {
                        userAdjusted = true;
                    }
                }

                if (userAdjusted) {
                    log("Brightness override in effect: " + getState().brightnessLastValue().get() + " != "
                        + Settings.System.getInt(mService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125));
                    // Persisting -1 turns the custom mode off, so the user's own setting is not
                    // fought on later readings.
                    getPrefs().brightnessMode().put(-1);
                    unregisterLightSensor();
                } else {
                    // Only the stored reading is refreshed here. The brightness itself is
                    // recomputed at most once per pending two-second task.
                    calculateLightSensorSteps(event.values[0]);
                    getState().lightSensorValue().put(event.values[0]);
                    startBrightnessTask();
                }
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {}
    };

    public BrightnessTool(final BlueEfficiencyService context) {

        super(context);
        log("new brightnesstool created");

        mRefreshView = new View(context);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Saved only once, so a recreated tool does not record its own earlier output as the
        // user's original setting.
        if (!getState().brightnessOriginalMode().exists()) {
            saveOriginalSetting();
        }

        // Called before init() so mLightSensor is already looked up when init() picks between the
        // sensor path and the slider-only path. With no profile this only looks up the sensor and
        // does not attach the listener.
        registerLightSensor();

        init();
    }

    @Override
    public void start(final IProfile.Profile profile) {
        super.start(profile);

        // A missing profile counts the same as mode -1.
        if (mProfile == null || mProfile.getBrightnessMode(getPrefs()) == -1) {
            unregisterLightSensor();
        } else {
            registerLightSensor();
        }

        init();
    }

    private void init() {

        mBrightness = mProfile == null ? -1 : mProfile.getBrightnessMode(getPrefs());
        if (mBrightness == -1) {
            restoreOriginalSetting();
        } else {
            setBrightness();
        }
    }

    /**
     * arg1 is the slider percentage, or -1 to go back to the original system setting. It is also
     * written to the prefs, so it outlasts the profile default.
     */
    public void handleUserEvent(final Message message) {

        mBrightness = message.arg1;

        // make this change permanent
        getPrefs().brightnessMode().put(mBrightness);

        if (mBrightness != -1) {
            registerLightSensor();
        } else {
            unregisterLightSensor();
        }

        setBrightness();
    }

    public void handleSystemEvent(final BlueEfficiencyService.Action action) {
        // With mode -1 all system events are ignored, so screen-on does not re-register the
        // sensor.
        if (mProfile != null && mProfile.getBrightnessMode(getPrefs()) != -1) {
            switch (action) {
            case SET_BRIGHTNESS:
                setBrightness();
                break;
            case SCREEN_OFF:
                unregisterLightSensor();
                break;
            case SCREEN_ON:
                registerLightSensor();
                break;
            default:
                break;
            }
        }
    }

    private void calculateLightSensorSteps(final float currentValue) {

        // The minimum falls back first to the sensor's maximum range and then to
        // Integer.MAX_VALUE, so the first positive reading always becomes the minimum. Zero
        // readings are never taken as the minimum.
        final float minValue = getState().lightSensorRegisteredMinValue().getOr(
                getState().lightSensorMaxValue().getOr((float) Integer.MAX_VALUE));
        final float maxValue = getState().lightSensorRegisteredMaxValue().getOr(0F);

        // without a registered minimum, minValue falls back to the sensor's max range stored by registerLightSensor()
        if (currentValue < minValue && currentValue > 0) {
            getState().lightSensorRegisteredMinValue().put(currentValue);
        } else if (currentValue > maxValue) {
            // Because of the else, a reading that lowers the minimum never raises the maximum in
            // the same call. The first reading of 50 sets only the minimum, and the maximum stays
            // 0 until a later reading.
            getState().lightSensorRegisteredMaxValue().put(currentValue);
        }
    }

    private void setBrightness() {
        if (mBrightness == -1) {
            log("system brightness setting restored");
            restoreOriginalSetting();
        } else {
            // The percentage becomes a fraction: 40 gives 0.4, which is 102 of 255 without a
            // sensor.
            calculateCustomBrightness(mBrightness / 100F);
        }
    }

    private void calculateCustomBrightness(final float sliderInput) {
        // the naive solution for brightness when no light sensor is there
        if (mLightSensor == null) {
            // slider(0-100) -> brightness(0-255)
            updateAndroidBrightness((int) (255F * sliderInput), sliderInput, -1, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } else {
            // get the dynamic range of the sensor
            double sensorInput = getState().lightSensorValue().get();

            // special case: -1 is reported if the sensor turned off
            if (sensorInput < 0) {
                // around living room brightness
                sensorInput = 320;
            }

            // get the registered sensor value used as upper bound (or a reasonable default)
            final double maximum = getState().lightSensorRegisteredMaxValue().getOr(6400F);

            /*
             * now calculate a reasonable "living room" sample so that there is a reasonable normalized dynamic range
             */
            final double sampleLow = 10;
            // Readings of 10 lux or less normalise to 0, because the "- 1" in the next step is
            // log10(sampleLow).
            final double sampleHigh = 10 * 1024;
            // The upper bound is clamped to the range 6400..10240, so RANGE lies between about
            // 2.81 and 3.01. With the default 6400, a reading of 320 gives (2.505 - 1) / 2.806 ≈
            // 0.54. A reading of 0 gives log10 = -Infinity, which the clamp below turns into 0.
            final double RANGE = Math.log10(Math.max(sampleLow * 640, Math.min(sampleHigh, maximum))) - Math.log10(sampleLow);


            // normalize sensor value to [0,1], but using the log-scale
            double normSensorInput = (Math.log10(sensorInput) - 1) / RANGE;

            // in some cases, the sensor reports out of range values
            normSensorInput = Math.min(1d, Math.max(0d, normSensorInput));

            // brightness percentage
            double brightness = translateNormalisedInputToBrightness(normSensorInput, sliderInput);

            if (USE_BUFFER) {
                // really smooth changes to improve visual feeling
                brightness = updateRingBuffer(brightness);
            }

            // The fraction is truncated to 0..255. Values below MINIMUM_BRIGHTNESS are raised
            // later.
            updateAndroidBrightness((int) (255 * brightness), sliderInput, (float) sensorInput, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    private double translateNormalisedInputToBrightness(final double sensor, final float slider) {

        // The exponent runs from 8 at slider 0 to 0.15 at slider 1. Slider 0.5 gives 0.15 + 7.85 *
        // 0.5^3.3 ≈ 0.95, so a sensor value of 0.54 maps to about 0.55, or 141 of 255.
        final double powerMin = 0.15d;
        final double powerMax = 8d;

        /*
         * how the auto-brightness works:
         * 
         * The app maps the (normalized) value of the sensor 'sensor in [0,1]' to the brightness 'brightness in [0,1]'.
         * By using the formula brightness = sensor^power && power in [0.15,8] a normalized mapping can be done. The
         * higher the power the less brighter the screen. ATTENTION: When having a power >1 & <8 the brightness
         * decreases even more as the lX-level is in the low area. To get a more or less natural feeling an 3rd exponent
         * was added. So the following function is now used:
         * 
         * power(slider) = powerMin + (powerMax - powerMin)* (1- slider)^3.3
         */
        final double power = powerMin + ((powerMax - powerMin) * Math.pow(1f - slider, 3.3));
        // A sensor value of 0 always yields 0, whatever the slider, because the power is always
        // positive.
        final double br = Math.pow(sensor, power);

        log(String.format("sensor = %f, adjustment = %f, power = %f, brightness = %f", sensor, slider, power, br));

        return Math.min(1d, br);

    }

    /**
     * Running average that settles into a moving weight of 1/6. The second sample is averaged
     * 50/50 with the first, the third is weighted 1/3, and from then on each new sample is
     * weighted 1/6.
     */
    private synchronized double updateRingBuffer(final double fraw) {

        // using a IIR-filter
        // x_new = x_raw*alpha + x_old*(1-alpha)

        accumulator = fraw * alpha + (1 - alpha) * accumulator;
        currentBufferSize = Math.min(currentBufferSize + 1, Config.BRIGHTNESS_BUFFER_SIZE);
        alpha = 1d / currentBufferSize; // not perfect IIR-Filter but ok for
                                        // now

        return accumulator;
    }

    /**
     * All writes of the system brightness go through here under the object lock. The same lock is
     * shared by the sensor callback and the overlay removal.
     */
    private synchronized void updateAndroidBrightness(int brightness, final float slider, final float lX, final int mode) {

        int currBr = getState().brightnessLastValue().get();
        boolean diffEnough = false;
        // Changes of 3 steps or fewer are dropped entirely, including any mode change. A restore
        // to a level within 3 of the last written value therefore writes nothing.
        if (Math.abs(currBr - brightness) > 3) {
            diffEnough = true;
        }

        if (diffEnough) {
            // ensure minimum brightness (brightness value for totally dark screen)
            if (brightness < MINIMUM_BRIGHTNESS) {
                brightness = MINIMUM_BRIGHTNESS;
            }

            // because the system no longer informs the framework about changes
            // into the brightness setting,
            // we have to check whether someone changed the value in the
            // brightness slider or checked
            // auto-brightness, otherwise these changes would be overwritten.
            // Unfortunately we are not notified,
            // but we can do an extra check here...
            try {
                // These reads run before our own write, so any difference from the last written
                // value or from manual mode was made outside this class.
                final int currSysBr = Settings.System.getInt(mService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                final int currSysMode = Settings.System.getInt(mService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

                log("remembered brightness " + currBr + " == system brightness " + currSysBr + "?");
                log("system mode " + currSysMode + " == auto mode?");

                // The user's newer choice is recorded as the original, so a later restore returns
                // to it rather than to the older value.
                if ((currSysBr != currBr) || (currSysMode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)) {
                    log("Brightness changes outside the app! Level " + currSysBr + ", auto: " + (currSysMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC));
                    // check whether the user has changed the setting, if yes we
                    // have to save the new setting and override our old
                    // special case: auto-brightness was on and was changed to
                    // manual
                    saveOriginalSetting();
                }
            } catch (final Settings.SettingNotFoundException snfe) {
                Log.e("blue", "Unable to get system brightness", snfe);
            }

            // updates the global system brightness setting
            Settings.System.putInt(mService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            // The mode is written before the level, so the level is not overruled by automatic
            // mode.
            Settings.System.putInt(mService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);

            /*
             * The system brightness is applied only once a window requests it, so a tiny overlay is shown for a short
             * period to force the update.
             */
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(10, 10, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            // The window brightness is a 0..1 fraction, for example 128 / 255 ≈ 0.50.
            lp.screenBrightness = brightness / 255F;

            // needed to update the last version of the brightness (changes
            // outside of our service)
            getState().brightnessLastValue().put(brightness);

            // The last value is stored before the view is touched, so the next sensor callback
            // compares against it. Adding a view that is still attached would fail, so during the
            // 500 ms window only its layout is updated.
            if (mRefreshView.getParent() == null) {
                mWindowManager.addView(mRefreshView, lp);
                // now remove the source, because the system has updated now its
                // value, there is no need for this view anymore
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Locked and guarded because restoreOriginalSetting() may already have
                        // removed the view before this runs.
                        synchronized (BrightnessTool.this) {
                            if (mRefreshView.getParent() != null) {
                                try {
                                    mWindowManager.removeView(mRefreshView);
                                } catch (final Exception e) {
                                    // the view might be removed from
                                    // restoreOriginalSetting().
                                }
                            }
                        }
                    }
                }, OVERLAY_REFRESH_TIMEOUT_MILLIS);
            } else {
                // simply reuse the existing view for updating layout parameters
                mWindowManager.updateViewLayout(mRefreshView, lp);

            }

        }
    }

    @Override
    public void saveOriginalSetting() {

        // An unset level is recorded as 125 and an unset mode as automatic. These are the same
        // defaults restoreOriginalSetting() uses.
        int originalBrightness = Settings.System.getInt(mService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        getState().brightnessOriginalLevel().put(originalBrightness);

        int originalMode = Settings.System.getInt(mService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        getState().brightnessOriginalMode().put(originalMode);

        log("saved original brightness. level = %d, mode = %d", originalBrightness, originalMode);

    }

    @Override
    public void restoreOriginalSetting() {

        // The sensor is detached first so that no further readings re-apply the custom brightness
        // after the restore.
        this.unregisterLightSensor();

        final int originalLevel = getState().brightnessOriginalLevel().getOr(125);
        final int originalMode = getState().brightnessOriginalMode().getOr(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        log("Restoring original brightness (level: %d, mode: %d)", originalLevel, originalMode);

        updateAndroidBrightness(originalLevel, originalLevel / 255F, -1, originalMode);

        // The overlay is removed at once. The delayed removal later finds no parent and does
        // nothing.
        if (mRefreshView.getParent() != null) {
            mWindowManager.removeView(mRefreshView);
        }
    }

    @Override
    protected void screenOnEvent() {
        // not used
    }

    @Override
    protected void screenOffEvent() {
        // not used
    }

    @Override
    protected void stateChangedEvent() {
        // not used
    }

    @Override
    protected void checkWifiBytesEvent() {
        // not used
    }

    @Override
    protected void check3GBytesEvent() {
        // not used
    }

    @Override
    protected void screenStateTimeoutEvent() {
        // not used
    }

    @Override
    protected boolean getSavedState() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    /**
     * Safe to call repeatedly, because the flag makes later calls no-ops.
     */
    public void unregisterLightSensor() {

        if (mLightSensorRegistered) {
            mSensorManager.unregisterListener(mLightSensorListener);
            mLightSensorRegistered = false;
            log("Light Sensor un-registered");
        }
    }

    /**
     * At most one recompute is pending at a time. Readings that arrive during the two seconds only
     * update the stored value that the task later uses.
     */
    protected void startBrightnessTask() {
        if (!taskRunning) {
            taskRunning = true;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setBrightness();
                    taskRunning = false;
                }
            }, Config.DEFAULT_BRIGHTNESS_DELAY_MILLIS);

        }
    }

    private boolean taskRunning = false;

    /**
     * The sensor lookup happens only while unregistered. With no light sensor it returns early and
     * leaves mLightSensor null, so brightness uses the slider-only path. The stored max range
     * serves as the minimum fallback in calculateLightSensorSteps().
     */
    public void registerLightSensor() {
        // initialize the sensor stuff only on the first call of this method
        if (!mLightSensorRegistered) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) mService.getSystemService(Context.SENSOR_SERVICE);
            }

            if (mLightSensor == null) {
                mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (mLightSensor == null) {
                    Log.w("BrightnessTool", "No light sensor available");
                    return;
                }
            }

            final float maxRange = mLightSensor.getMaximumRange();
            getState().lightSensorMaxValue().put(maxRange);
        }

        if (mProfile != null && mProfile.getBrightnessMode(getPrefs()) != -1) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // 2000000 µs is a 2 s rate, matching the delay in startBrightnessTask(). Older API
                // levels get SENSOR_DELAY_NORMAL.
                mSensorManager.registerListener(mLightSensorListener, mLightSensor, 2000000);

            } else {
                mSensorManager.registerListener(mLightSensorListener, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            mLightSensorRegistered = true;
            log("Light Sensor registered");
        }
    }
}
