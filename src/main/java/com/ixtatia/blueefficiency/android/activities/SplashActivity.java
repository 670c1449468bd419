/*
 * Shows a splash screen with a frame animation and then opens the main activity.
 * AndroidAnnotations generates a subclass that inflates the ac_splash layout, binds
 * iv_splash_animation and injects mPrefs before the @AfterViews method runs. onAfterView starts
 * MainActivity_ at once. The timed path is next() with AnimationStarter: run() schedules next()
 * 5200 ms ahead and then starts the animation.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BlueStatsUpdates_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.ac_splash)
@SuppressLint("Registered")
public class SplashActivity extends Activity {

    @ViewById ImageView iv_splash_animation;

    @Pref BlueStatsUpdates_ mPrefs;
    AnimationDrawable animation;

    protected static final int SPLASH_TIME = 5200;
    private static final int SPLASH_FINAL_FRAME_DELAY = 200;
    private static final int SPLASH_FRAME_COUNT = 171;
    private static final boolean DEBUG_SPLASH = false;

    private static final boolean EMERGENCY_DISABLE_SPLASH = true;

    /**
     * The generated subclass posts this call to the UI thread SPLASH_TIME ms after it is made, so
     * the caller returns at once.
     */
    @UiThread(delay=SPLASH_TIME)
    protected void next() {
	startActivity(new Intent(this, MainActivity_.class));
    }

    // The splash animation is skipped; the main screen is opened right away
    @AfterViews
    protected void onAfterView() {
	startActivity(new Intent(this, MainActivity_.class));
    }

    class AnimationStarter implements Runnable {
	@Override
	public void run() {
	    next();
	    // animation must be assigned before run() is called, or this line throws
	    // NullPointerException.
	    animation.start();
	}
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }
}
