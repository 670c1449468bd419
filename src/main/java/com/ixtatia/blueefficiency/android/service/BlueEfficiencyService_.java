/*
 * Creates the service's preference and state stores before the parent's onCreate, and moves
 * markFolders onto a background executor.
 */
package com.ixtatia.blueefficiency.android.service;

import android.util.Log;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;

public final class BlueEfficiencyService_ extends BlueEfficiencyService {

    private void init_() {
        prefs = new BluePrefs_(this);
        state = new BlueState_(this);
    }

    @Override
    public void onCreate() {
        // The preferences exist before the service's own onCreate reads them.
        init_();
        super.onCreate();
    }

    @Override
    protected void markFolders() {
        // markFolders returns at once. A RuntimeException from the parent's method is logged and
        // ends that task, while other throwables are not caught here.
        BackgroundExecutor.execute(() -> {
            try {
                super.markFolders();
            } catch (RuntimeException e) {
                Log.e("BlueEfficiencyService_", "A runtime exception was thrown while executing code in a runnable", e);
            }
        });
    }

}
