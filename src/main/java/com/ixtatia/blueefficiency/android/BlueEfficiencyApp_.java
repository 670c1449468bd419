/*
 * Generated subclass that fills the preference and state fields before the base onCreate runs, so
 * they are already set during application startup.
 */
package com.ixtatia.blueefficiency.android;

import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;

public final class BlueEfficiencyApp_ extends BlueEfficiencyApp {
    
    private void init_() {
        mState = new BlueState_(this);
        mPrefs = new BluePrefs_(this);
    }
    
    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
