package com.ixtatia.blueefficiency.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BlueStatsUpdates_;

public final class MainActivity_ extends MainActivity {

    private final Handler handler_ = new Handler();

    private void init_() {
        mStats = new BlueStatsUpdates_(this);
    }

    private void afterSetContentView_() {
        profile_off_selector = ((ViewGroup) findViewById(R.id.profile_off_selector));
        profile_medium_selector = ((ViewGroup) findViewById(R.id.profile_medium_selector));
        profile_heavy_selector = ((ViewGroup) findViewById(R.id.profile_heavy_selector));
        profile_emergency_selector = ((ViewGroup) findViewById(R.id.profile_emergency_selector));
        tv_daily_save = ((TextView) findViewById(R.id.tv_daily_save));
        tv_daily_save_bonus = ((TextView) findViewById(R.id.tv_daily_save_bonus));
        tv_daily_save_label = ((TextView) findViewById(R.id.tv_daily_save_label));
        tv_total_save = ((TextView) findViewById(R.id.tv_total_save));
        tv_total_save_label = ((TextView) findViewById(R.id.tv_total_save_label));
        vs_daily_bonus = ((ViewSwitcher) findViewById(R.id.vs_daily_bonus));
        profile_off = ((ViewGroup) findViewById(R.id.profile_off));
        profile_medium = ((ViewGroup) findViewById(R.id.profile_medium));
        profile_heavy = ((ViewGroup) findViewById(R.id.profile_heavy));
        profile_emergency = ((ViewGroup) findViewById(R.id.profile_emergency));
        OnClickListener clicks = new OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_screen_title:
                        tv_screen_title();
                        break;
                    case R.id.profile_off:
                        profile_off();
                        break;
                    case R.id.profile_medium:
                        profile_medium();
                        break;
                    case R.id.profile_heavy:
                        profile_heavy();
                        break;
                    case R.id.profile_emergency:
                        profile_emergency();
                        break;
                    case R.id.bt_help_button:
                        bt_help_button();
                        break;
                    case R.id.iv_customize:
                        iv_customize();
                        break;
                }
            }

        };
        for (int id : new int[] { R.id.tv_screen_title, R.id.profile_off, R.id.profile_medium, R.id.profile_heavy,
                R.id.profile_emergency, R.id.bt_help_button, R.id.iv_customize }) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(clicks);
            }
        }
        onAfterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        afterSetContentView_();
    }

    /**
     * Posts the call to the main thread, after the given delay in ms.
     */
    private void runOnUiThread_(Runnable runnable, long delay) {
        handler_.postDelayed(runnable, delay);
    }

    @Override
    protected void showSavingsDebug(final String message) {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showSavingsDebug(message);
            }

        }, 0);
    }

    @Override
    protected void fillDailyStatistics(final int hours, final int minutes) {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.fillDailyStatistics(hours, minutes);
            }

        }, 0);
    }

    @Override
    protected void fillTotalStatistics(final int hours, final int minutes) {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.fillTotalStatistics(hours, minutes);
            }

        }, 0);
    }

    @Override
    protected void bonusAnimationPrepare(final int hours, final int minutes) {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.bonusAnimationPrepare(hours, minutes);
            }

        }, 0);
    }

    @Override
    protected void bonusAnimation1() {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.bonusAnimation1();
            }

        }, 1000);
    }

    @Override
    protected void bonusAnimation2() {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.bonusAnimation2();
            }

        }, 500);
    }

    @Override
    protected void bonusAnimation3() {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.bonusAnimation3();
            }

        }, 400);
    }

    @Override
    protected void bonusAnimation4() {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.bonusAnimation4();
            }

        }, 2000);
    }

    @Override
    protected void startValueAnimation() {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.startValueAnimation();
            }

        }, 0);
    }

    @Override
    protected void launchCustomize() {
        runOnUiThread_(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.launchCustomize();
            }

        }, 200);
    }

}
