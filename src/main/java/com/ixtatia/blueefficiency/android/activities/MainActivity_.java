/*
 * Extends the main screen. It creates the stats updater before the parent's onCreate, inflates
 * ac_main, binds the four profile groups, their selectors, the savings texts and the bonus
 * switcher, and wires the click handlers before onAfterViews. The remaining overrides do not run
 * the parent's method at once but post it on one shared handler. Callers therefore return before
 * the parent's code runs, and the posted calls run in order of their due times.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BlueStatsUpdates_;

public final class MainActivity_ extends MainActivity {

    /**
     * Created with the activity, so it posts to the looper of the thread that constructs it.
     */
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
        findViewById(R.id.tv_screen_title).setOnClickListener(view -> tv_screen_title());
        // The four profile groups get their clicks through the fields just bound, so those ids
        // must exist in the layout.
        profile_off.setOnClickListener(view -> profile_off());
        profile_medium.setOnClickListener(view -> profile_medium());
        profile_heavy.setOnClickListener(view -> profile_heavy());
        profile_emergency.setOnClickListener(view -> profile_emergency());
        findViewById(R.id.bt_help_button).setOnClickListener(view -> bt_help_button());
        findViewById(R.id.iv_customize).setOnClickListener(view -> iv_customize());
        onAfterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mStats is set before super.onCreate so the parent can use it there.
        init_();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        afterSetContentView_();
    }

    // Each @UiThread method posts its call to the main thread, after the delay its annotation gives.

    @Override
    protected void showSavingsDebug(final String message) {
        // Even a zero delay queues the call behind the current message instead of running it
        // inline. The lambda names super, so it reaches the parent's method rather than
        // re-entering this override and posting again.
        handler_.postDelayed(() -> super.showSavingsDebug(message), 0);
    }

    @Override
    protected void fillDailyStatistics(final int hours, final int minutes) {
        handler_.postDelayed(() -> super.fillDailyStatistics(hours, minutes), 0);
    }

    @Override
    protected void fillTotalStatistics(final int hours, final int minutes) {
        handler_.postDelayed(() -> super.fillTotalStatistics(hours, minutes), 0);
    }

    @Override
    protected void bonusAnimationPrepare(final int hours, final int minutes) {
        handler_.postDelayed(() -> super.bonusAnimationPrepare(hours, minutes), 0);
    }

    @Override
    protected void bonusAnimation1() {
        // Each delay counts from the moment its override is called. If bonusAnimation1 and
        // bonusAnimation2 are called together, step 2 runs at 500 ms and step 1 at 1000 ms, so
        // their order comes from the due times, not the order of the calls.
        handler_.postDelayed(() -> super.bonusAnimation1(), 1000);
    }

    @Override
    protected void bonusAnimation2() {
        handler_.postDelayed(() -> super.bonusAnimation2(), 500);
    }

    @Override
    protected void bonusAnimation3() {
        handler_.postDelayed(() -> super.bonusAnimation3(), 400);
    }

    @Override
    protected void bonusAnimation4() {
        handler_.postDelayed(() -> super.bonusAnimation4(), 2000);
    }

    @Override
    protected void startValueAnimation() {
        handler_.postDelayed(() -> super.startValueAnimation(), 0);
    }

    @Override
    protected void launchCustomize() {
        // The customize screen opens 200 ms after the request, not at once.
        handler_.postDelayed(() -> super.launchCustomize(), 200);
    }

}
