/*
 * Creates the stats store before the parent's onCreate, inflates the splash layout, binds the
 * animation image and calls onAfterView. next() is then deferred by SPLASH_TIME milliseconds on a
 * handler.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BlueStatsUpdates_;

public final class SplashActivity_ extends SplashActivity {

    private final Handler handler_ = new Handler();

    private void init_() {
        mPrefs = new BlueStatsUpdates_(this);
    }

    private void afterSetContentView_() {
        iv_splash_animation = ((ImageView) findViewById(R.id.iv_splash_animation));
        onAfterView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);
        afterSetContentView_();
    }

    @Override
    protected void next() {
        // Calls the parent's next through super, so the delayed call does not loop back into this
        // override.
        handler_.postDelayed(() -> super.next(), SPLASH_TIME);
    }

}
