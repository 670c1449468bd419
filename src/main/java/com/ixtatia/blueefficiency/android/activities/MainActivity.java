/*
 * Main screen that shows the selected saving profile and the seconds saved today and in total,
 * reading and writing both through the BlueStatsUpdates_ shared preferences. Status bundles from
 * the service arrive in onStatusUpdate. A profile change moves the selector highlight via
 * showProfile, and new saved figures go through calculateStatisitics, which clamps the stored
 * numbers and displays them. The first display then starts a timed chain, bonusAnimationPrepare
 * through bonusAnimation4, that shows the gained time and ends in a Timer counting the display up
 * to the reported values before persisting them. Profile taps move the highlight and send
 * MSG_PROFILE_CHANGED when the profile changes.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.config.Config;
import com.ixtatia.blueefficiency.android.prefs.BlueStatsUpdates_;
import com.ixtatia.blueefficiency.android.profiles.IProfile;
import com.ixtatia.blueefficiency.android.profiles.IProfile.Profile;
import com.ixtatia.blueefficiency.android.service.BatteryMessageCallback;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.ac_main)
@SuppressLint("Registered")
public class MainActivity extends AbstractServiceActivity implements BatteryMessageCallback {

	private static final int DAILY_BONUS_FADE_DURATION = 1600;
	private static final int DAILY_BONUS_ANIMATION_DURATION = 400;
	private static final int DAILY_BONUS_SHOWN_DELAY = 1500;
	private static final int DAILY_BONUS_ANIMATION_DELAY = 1000;
	private static final int DAILY_BONUS_BLINK_DURATION = 500;

    /**
     * Period in milliseconds of the count-up timer; with about 30 steps per count-up it finishes
     * in roughly a second.
     */
    private static final int TIMER_UPDATE_STEP_DURATION = 30;

    /**
     * These animators and the two slide animations are assigned only in initAnimations on
     * Honeycomb and later and stay null below it, so every use sits behind an SDK check.
     */
    private ValueAnimator colorAnimator;
    private ValueAnimator blinkAnimator;
    private ValueAnimator blinkBonusAnimator;
    private Animation slide_in_left;
    private Animation slide_out_left;
    private Animation mAnimationRtl, mAnimationLtr;

    /**
     * Set once a bonus sequence has started for the current status update, so the count-up's
     * repeated calls to fillTotalStatistics don't start another.
     */
    private boolean mAnimationStarted = false;

    /**
     * Seconds currently shown; the count-up task raises them step by step toward the reported
     * values.
     */
    private float mSecsToday = 0;
    private float mSecsTotal = 0;
    /**
     * Seconds still to be added by the count-up, decremented to zero by UpdateSavedDurationTask.
     */
    private float mSecsTodayDiff, mSecsTotalDiff;
    private Profile mProfile;
    /**
     * Latest saved seconds reported by the service; -1 until the first status update, which makes
     * both differences clamp to zero.
     */
    private float mStateSavedToday   = -1;
    private float mStateSavedTotal   = -1;
	/**
	 * Ordinal of the profile whose selector is highlighted; showProfile compares against it to
	 * decide which views to animate.
	 */
	private int mHighlightedProfile;

	@ViewById
	protected ViewGroup profile_off_selector;
	@ViewById
	protected ViewGroup profile_medium_selector;
	@ViewById
	protected ViewGroup profile_heavy_selector;
	@ViewById
	protected ViewGroup profile_emergency_selector;


	@ViewById
	protected TextView tv_daily_save;

	@ViewById
	protected TextView tv_daily_save_bonus;

	@ViewById
	protected TextView tv_daily_save_label;

	@ViewById
	protected TextView tv_total_save;

	@ViewById
	protected TextView tv_total_save_label;

	@ViewById
	protected ViewSwitcher vs_daily_bonus;

    @ViewById
    protected ViewGroup profile_off;
    @ViewById
    protected ViewGroup profile_medium;
    @ViewById
    protected ViewGroup profile_heavy;
    @ViewById
    protected ViewGroup profile_emergency;

    /**
     * Shared preferences holding the profile, the persisted saved seconds and the last stop time.
     */
    @Pref
    protected BlueStatsUpdates_ mStats;
		

	@AfterViews
	protected void onAfterViews(){
        // Fill-after keeps each selector at the end position of its slide instead of snapping back
        // when the animation ends.
        mAnimationRtl = AnimationUtils.loadAnimation(this, R.anim.menu_animation_rtl);
        mAnimationRtl.setFillEnabled(true);
        mAnimationRtl.setFillAfter(true);
        mAnimationLtr = AnimationUtils.loadAnimation(this, R.anim.menu_animation_ltr);
        mAnimationLtr.setFillEnabled(true);
        mAnimationLtr.setFillAfter(true);

        // The profile defaults to OFF when none is stored, and the stored int is used directly as
        // an index into Profile.values().
        int prof = mStats.profile().getOr(IProfile.Profile.OFF.ordinal());
        mProfile = IProfile.Profile.values()[prof];
        // Setting the highlighted ordinal to the same profile makes showProfile skip the deselect
        // step, and forceOn then selects it.
        mHighlightedProfile = prof;

		// Child 1 holds the daily value and child 0 the bonus text; the bonus sequence switches
		// between them.
		vs_daily_bonus.setDisplayedChild(1);
        // ObjectAnimator only exists from Honeycomb on; older devices still get the value updates,
        // but without color effects or switcher slides.
        if(VERSION.SDK_INT>=VERSION_CODES.HONEYCOMB) {
            initAnimations();
        }
        Log.w("blue","Showing profile stored in state (" +mProfile.toString()+ ")");
		showProfile(mProfile, true);
	}

    @TargetApi(VERSION_CODES.HONEYCOMB)
    private void initAnimations() {
        // 0xFFFFFF is white with zero alpha, so the text fades out and in twice. ArgbEvaluator
        // interpolates each channel separately, since plain int interpolation between these values
        // would pass through unrelated colors.
        blinkAnimator = ObjectAnimator.ofInt (tv_daily_save, "textColor", Color.WHITE, 0xFFFFFF, Color.WHITE, 0xFFFFFF, Color.WHITE);
        blinkAnimator.setEvaluator(new ArgbEvaluator());
        blinkAnimator.setDuration(DAILY_BONUS_BLINK_DURATION);
        blinkAnimator.setRepeatCount(0);
        blinkAnimator.setRepeatMode(ValueAnimator.RESTART);

        // Same two blinks on the bonus text, between opaque and zero-alpha versions of the same
        // blue.
        blinkBonusAnimator = ObjectAnimator.ofInt (tv_daily_save_bonus, "textColor", 0xFF00ADEF, 0xADEF, 0xFF00ADEF, 0xADEF, 0xFF00ADEF);
        blinkBonusAnimator.setEvaluator(new ArgbEvaluator());
        blinkBonusAnimator.setDuration(DAILY_BONUS_BLINK_DURATION);
        blinkBonusAnimator.setRepeatCount(0);
        blinkBonusAnimator.setRepeatMode(ValueAnimator.RESTART);

        // Fades the daily value from white to blue, holds blue over the middle keyframes, then
        // returns to white over DAILY_BONUS_FADE_DURATION.
        colorAnimator = ObjectAnimator.ofInt (tv_daily_save, "textColor", Color.WHITE, 0xFF00ADEF, 0xFF00ADEF, 0xFF00ADEF, Color.WHITE);
        colorAnimator.setDuration(DAILY_BONUS_FADE_DURATION);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setRepeatCount(0);
        colorAnimator.setRepeatMode(ValueAnimator.RESTART);

        // The switcher slides reuse the menu animation resources, shortened to
        // DAILY_BONUS_ANIMATION_DURATION.
        slide_in_left = AnimationUtils.loadAnimation(this, R.anim.menu_animation_ltr);
        slide_in_left.setDuration(DAILY_BONUS_ANIMATION_DURATION);


        slide_out_left = AnimationUtils.loadAnimation(this, R.anim.menu_animation_rtl);
        slide_out_left.setDuration(DAILY_BONUS_ANIMATION_DURATION);

        vs_daily_bonus.setInAnimation(slide_in_left);
        vs_daily_bonus.setOutAnimation(slide_out_left);
    }

	@Click
	protected void tv_screen_title(){
	}

    /**
     * The profile key holds a Profile ordinal, and savedtoday and savedtotal hold float second
     * counts. A profile of -1 throws, and any other out-of-range value fails on the array index.
     */
    @Override
    public void onStatusUpdate(Bundle data) {

        //Profile update has priority over saving calculation
        if (data.containsKey("profile")) {
            int p = data.getInt("profile",-1);
            Log.w("blue", "Profile in status update: "+p);
            if (p == -1) throw new RuntimeException("-1 is not a profile");
            Profile profile = Profile.values()[p];
            // Only a different profile redraws, and without forceOn, so repeated updates with the
            // same profile leave the selectors untouched.
            if (profile != mProfile) {
                Log.w("blue","Status update has different profile: " + profile);
                mProfile = profile;
                showProfile(profile, false);
            }
        }

        if (data.containsKey("savedtoday")) {
            // Clearing the flag lets the next fillTotalStatistics run start one bonus animation
            // for this update. A profile-only update leaves a running count alone.
            mAnimationStarted = false;
            mStateSavedToday   = data.getFloat("savedtoday");
            mStateSavedTotal   = data.getFloat("savedtotal");
            Log.i("blue", "Status update! new saved seconds: " + mStateSavedToday + " today and " + mStateSavedTotal + " total");
            calculateStatisitics();
        }
    }

    /**
     * Posted to the main thread, so it can be called from any thread.
     */
    @UiThread
    protected void showSavingsDebug(String message) {
		new AlertDialog.Builder(this).
			setMessage(message).
			setCancelable(true).
			show();
	}

	/**
	 * Loads the persisted day and total seconds and resets the day count when the last stop fell
	 * on another day of the year. It then clamps the day count and shows both values as hours and
	 * minutes. Example: 5000 s gives hours 5000/3600 = 1 and minutes (5000 - 3600)/60 = 23.
	 */
	protected void calculateStatisitics() {
		Calendar cal = Calendar.getInstance();
		// Seconds elapsed since midnight; for example, 10:30:00 gives 37800.
		float dayLength = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

		//If the day changed since last run, reset days counter
		cal.setTimeInMillis(mStats.applicationLastRunTime().get());

		// applicationLastRunTime is written in onStop, so this compares the day of the last stop
		// with today's day of the year.
		if(cal.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
			mStats.savedDailySeconds().put(0f);
			mSecsToday = 0;
		}else {
			mSecsToday = mStats.savedDailySeconds().get();
		}

		mSecsTotal = mStats.savedTotalSeconds().get();

        // The day count can't exceed the total, so it is capped at the total.
        if (mSecsTotal < mSecsToday) {
            Log.w("blue", "Sanity check failed: more saved today (" +mSecsToday+ ") then in total (" +mSecsTotal+ ")." +
                    " Probability Drive engaged; 1.21 gigawatts required.");
            //Should not ever happen.
            //But better be prepared and fix it
            mSecsToday = mSecsTotal;
        }

        //Assume that no hypermiling or other savings can take more then 31.4% (aka pi times 10) of your driving time during the day
		dayLength = dayLength * Config.DAILY_LIMIT_FACTOR;

        // The day count is capped at the scaled elapsed time of today; with 37800 s elapsed and a
        // factor f, the cap is 37800*f.
        if (mSecsToday > dayLength) {
            Log.w("blue", "Sanity check failed: more saved today (" +mSecsToday+ ") then the day is long (" +dayLength+ ").");
            //Restrict to plausible numbers
            mSecsToday = dayLength;
        }

        // A second cap at the fixed Config.DAILY_LIMIT_SECS, applied after the time-of-day cap.
        if (mSecsToday > Config.DAILY_LIMIT_SECS) {
            Log.w("blue", "Crazy savings detected! > 8 hours of savings on one day is ridiculous: " +mSecsToday+ " seconds");
            mSecsToday = Config.DAILY_LIMIT_SECS;
        }

		// The cast applies to mSecsToday before dividing, so fractional seconds are dropped;
		// minutes are the leftover seconds counted in whole minutes.
		int hours   = (int)mSecsToday/3600;
		int minutes = (int)mSecsToday-(hours*60*60);
		minutes = minutes / 60;

		fillDailyStatistics(hours, minutes);

		hours   = (int)mSecsTotal/3600;
		minutes = (int)mSecsTotal-(hours*60*60);
		minutes = minutes / 60;

		// The total is shown without clamping; fillTotalStatistics also starts the bonus sequence
		// while mAnimationStarted is clear.
		fillTotalStatistics(hours, minutes);
	}

	/**
	 * Below one hour it shows whole minutes. From one hour on it shows hours plus one decimal
	 * after the locale's separator, the decimal being minutes/6 in tenths of an hour. Example: 1 h
	 * 23 min gives 23/6 = 3, so 1.3.
	 */
	@UiThread
	protected void fillDailyStatistics(int hours , int minutes){
		if(hours == 0) {
			tv_daily_save.setText(String.format("%d", minutes));
			tv_daily_save_label.setText(getString(R.string.mins_saved_today));
		}else {
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			tv_daily_save.setText(String.format("%d%s%d",hours, dfs.getDecimalSeparator(), minutes/6));
			tv_daily_save_label.setText(getString(R.string.saved_today));
		}
	}

	/**
	 * Same format as the daily value, with %4d padding the hours to four characters; from 100
	 * hours on, only the hours are shown.
	 */
	@UiThread
	protected void fillTotalStatistics(int hours, int minutes){
		if(hours == 0) {
			tv_total_save.setText(String.format("%d", minutes));
			tv_total_save_label.setText(R.string.mins_saved_total);
		} else if (hours < 100) {
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			tv_total_save.setText(String.format("%4d%s%d", hours, dfs.getDecimalSeparator(), minutes/6));
			tv_total_save_label.setText(R.string.saved_total);
		}else {
			tv_total_save.setText(String.format("%4d",hours));
			tv_total_save_label.setText(R.string.saved_total);
		}

        // Only the first call after a status update goes on; later ones, including every count-up
        // tick, only redraw.
        if (mAnimationStarted)
            return;

		proceedToAddNewSeconds();
	}

    /**
     * Computes how far the reported figures exceed the shown ones and, if the day grew, prepares
     * the bonus sequence. Example: 600 s shown today and 900 s reported gives a difference of 300
     * s, which is 0 h 5 min.
     */
    protected void proceedToAddNewSeconds() {
        mAnimationStarted = true;

        // Negative differences are clamped to 0, which also covers the -1 initial state values.
        mSecsTodayDiff = Math.max(0, mStateSavedToday - mSecsToday);
        mSecsTotalDiff = Math.max(0, mStateSavedTotal - mSecsTotal);

        // The total must grow by at least as much as the day, so its difference is raised to
        // match.
        if (mSecsTotalDiff < mSecsTodayDiff) {
            Log.w("blue","Sanity check failed: more added today ("+mSecsTodayDiff+") then in total ("+mSecsTotalDiff+")");
            mSecsTotalDiff = mSecsTodayDiff;
        }

        Log.e("blue", String.format("todayAdd = %s, today = %s, totalAdd = %s, total = %s", mSecsTodayDiff, mSecsToday, mSecsTotalDiff, mSecsTotal));

        // Only the daily difference decides whether to animate; a gain in the total alone is not
        // counted up here.
        if(mSecsTodayDiff > 0) {
            int hours   = (int)mSecsTodayDiff/3600;
            int minutes = (int)mSecsTodayDiff-(hours*60*60);
            minutes = minutes / 60;

            bonusAnimationPrepare(hours, minutes);
        }
    }

	/**
	 * The bonus text uses the minutes-only string below one hour. A difference under 60 s rounds
	 * to 0 minutes, so neither the sequence nor the count-up starts and the persisted values stay
	 * as they were.
	 */
	@UiThread
    protected void bonusAnimationPrepare(int hours, int minutes) {
		if(hours==0)
			tv_daily_save_bonus.setText(getString(R.string.saved_today_bonus_m,minutes));
		else
			tv_daily_save_bonus.setText(getString(R.string.saved_today_bonus_h,hours, minutes));

        if (hours>0 || minutes > 0)
		    bonusAnimation1();
	}

	/**
	 * Each step of the bonus sequence is posted after the previous one's delay. After 1000 ms the
	 * daily value blinks; after 500 ms more the bonus text slides in; after 400 ms it blinks.
	 * After a further 2000 ms the switcher slides back, the value's color fades and the count-up
	 * starts, about 3.9 s in all.
	 */
	@TargetApi(VERSION_CODES.HONEYCOMB)
	@UiThread(delay=DAILY_BONUS_ANIMATION_DELAY)
	protected void bonusAnimation1() {
		if(VERSION.SDK_INT>=VERSION_CODES.HONEYCOMB){
			// Ending all animators first jumps them to their final colors, so a sequence restarted
			// by a newer update begins from settled colors.
			stopAllAnimations();
			blinkAnimator.start();
		}
		bonusAnimation2();
	}

	@TargetApi(VERSION_CODES.HONEYCOMB)
	private void stopAllAnimations() {
		colorAnimator.end();
		blinkAnimator.end();
		blinkBonusAnimator.end();
	}


	@UiThread(delay=DAILY_BONUS_BLINK_DURATION)
	protected void bonusAnimation2(){
		// Shows child 0, the bonus text, using the in and out slides set in initAnimations.
		vs_daily_bonus.setDisplayedChild(0);
		bonusAnimation3();
	}

	@TargetApi(VERSION_CODES.HONEYCOMB)
	@UiThread(delay=DAILY_BONUS_ANIMATION_DURATION)
	protected void bonusAnimation3(){
		if(VERSION.SDK_INT>=VERSION_CODES.HONEYCOMB)
			blinkBonusAnimator.start();
		
		bonusAnimation4();
	}

	@TargetApi(VERSION_CODES.HONEYCOMB)
	@UiThread(delay=2000)
	protected void bonusAnimation4() {
		// Back to child 1, the daily value, which the count-up then raises.
		vs_daily_bonus.setDisplayedChild(1);	
		if(VERSION.SDK_INT>=VERSION_CODES.HONEYCOMB)
			colorAnimator.start();
		
		startValueAnimation();
	}

	/**
	 * A new Timer runs the count-up every TIMER_UPDATE_STEP_DURATION ms starting at once; the task
	 * cancels its own timer when it is done.
	 */
	@UiThread
    protected void startValueAnimation() {

		final Timer timer = new Timer();
		timer.schedule(new UpdateSavedDurationTask(timer), 0, TIMER_UPDATE_STEP_DURATION);
	}
	
	class UpdateSavedDurationTask extends TimerTask {

        private final Timer timer;
        private final int stepToday;
        private final int stepTotal;
        private boolean todayDone;
        private boolean totalDone;

        public UpdateSavedDurationTask(Timer timer) {
            this.timer = timer;
            // At least one second per step, otherwise small differences would never be added up
            stepToday = Math.max(1, (int)(mSecsTodayDiff/30f));
            // Each step is a thirtieth of the difference, so a count takes about 30 ticks; 300 s
            // gives steps of 10, while 20 s gives steps of 1 and 20 ticks.
            stepTotal = Math.max(1, (int)(mSecsTotalDiff/30f));
			todayDone = false;
			totalDone = false;
        }

        @Override
        public void run() {
        	if (mSecsTodayDiff>0) {

                // A remainder smaller than the step, such as the fractional part of a float
                // difference, is added in full on the last tick.
                if (mSecsTodayDiff >= stepToday) {
                    mSecsTodayDiff -= stepToday;
                    mSecsToday += stepToday;
                } else {
                    mSecsToday += mSecsTodayDiff;
                    mSecsTodayDiff = 0;
                }

        		int hours   = (int)mSecsToday/3600;
        		int minutes = (int)mSecsToday-(hours*3600);
        		minutes = minutes / 60;

        		fillDailyStatistics(hours, minutes);
        	}
        	if (mSecsTotalDiff>0) {

                if (mSecsTotalDiff >= stepTotal) {
                    mSecsTotalDiff -= stepTotal;
                    mSecsTotal += stepTotal;
                } else {
                    mSecsTotal += mSecsTotalDiff;
                    mSecsTotalDiff = 0;
                }

        		int hours   = (int)mSecsTotal/3600;
        		int minutes = (int)mSecsTotal-(hours*3600);
        		minutes = minutes / 60;

        		fillTotalStatistics(hours, minutes);
        	}

            // Each value is persisted once, on the first tick where its difference is zero; the
            // flags stop repeat writes while the other count is still running.
            if (mSecsTodayDiff <= 0 && !todayDone){
                mStats.savedDailySeconds().put(mSecsToday);
                todayDone = true;
            }

            if (mSecsTotalDiff <= 0 && !totalDone){
                mStats.savedTotalSeconds().put(mSecsTotal);
                totalDone = true;
            }
        	
        	// The timer is cancelled only after both counts are saved.
        	if (todayDone && totalDone) {
                timer.cancel();
            }        	
        }
    }

    private void changeProfile(Profile profile) {
        // Captured before showProfile, which overwrites mHighlightedProfile. MSG_PROFILE_CHANGED is
        // sent only when the profile actually changed.
        int oldProfile = mHighlightedProfile;
        showProfile(profile, false);
        if (profile.ordinal() != oldProfile)
            sendMessage(BlueEfficiencyService.MSG_PROFILE_CHANGED, new int[]{profile.ordinal()});
    }

    /**
     * When the profile differs from the highlighted one, the old button is deselected and its
     * selector slides out right-to-left while the other selectors lose their animation. Then, when
     * it differs or forceOn is set, the new button is selected, its selector slides in and the
     * ordinal is stored.
     */
    private void showProfile(Profile profile, boolean forceOn) {
        if ( profile.ordinal() != mHighlightedProfile) {
            if (mHighlightedProfile == Profile.OFF.ordinal()) {
                profile_off.setSelected(false);
                profile_off_selector.setAnimation(mAnimationRtl);
                profile_medium_selector.setAnimation(null);
                profile_heavy_selector.setAnimation(null);
                profile_emergency_selector.setAnimation(null);
            } else if (mHighlightedProfile == Profile.MEDIUM.ordinal()) {
                profile_medium.setSelected(false);
                profile_off_selector.setAnimation(null);
                profile_medium_selector.setAnimation(mAnimationRtl);
                profile_heavy_selector.setAnimation(null);
                profile_emergency_selector.setAnimation(null);
            } else if (mHighlightedProfile == Profile.HEAVY.ordinal()) {
                profile_heavy.setSelected(false);
                profile_off_selector.setAnimation(null);
                profile_medium_selector.setAnimation(null);
                profile_heavy_selector.setAnimation(mAnimationRtl);
                profile_emergency_selector.setAnimation(null);
            } else if (mHighlightedProfile == Profile.EMERGENCY.ordinal()) {
                profile_emergency.setSelected(false);
                profile_off_selector.setAnimation(null);
                profile_medium_selector.setAnimation(null);
                profile_heavy_selector.setAnimation(null);
                profile_emergency_selector.setAnimation(mAnimationRtl);
            }
            mAnimationRtl.startNow();
        }

        if ( profile.ordinal() != mHighlightedProfile || forceOn) {
            switch (profile) {

                case OFF:
                    profile_off.setSelected(true);
                    profile_off_selector.setAnimation(mAnimationLtr);
                    break;

                case MEDIUM:
                    profile_medium.setSelected(true);
                    profile_medium_selector.setAnimation(mAnimationLtr);
                    break;

                case HEAVY:
                    profile_heavy.setSelected(true);
                    profile_heavy_selector.setAnimation(mAnimationLtr);
                    break;

                case EMERGENCY:
                    profile_emergency.setSelected(true);
                    profile_emergency_selector.setAnimation(mAnimationLtr);
                    break;

                default:
                    break;
            }
            mHighlightedProfile = profile.ordinal();
            // Persisting here lets iv_customize and the next onAfterViews read the new profile.
            mStats.profile().put(mHighlightedProfile);
            mAnimationLtr.startNow();
        }
    }

	@Click
	protected void profile_off(){
		changeProfile(IProfile.Profile.OFF);
	}

	@Click
	protected void profile_medium(){
		changeProfile(IProfile.Profile.MEDIUM);
	}

	@Click
	protected void profile_heavy(){
		changeProfile(IProfile.Profile.HEAVY);
	}

	@Click
	protected void profile_emergency(){
		changeProfile(IProfile.Profile.EMERGENCY);
	}

	@Click
	protected void bt_help_button(){
		Intent intent = new Intent(this, HelpActivity_.class);
		startActivity(intent);
	}


	/**
	 * With HEAVY active the customize screen opens at once. Any other profile first switches to
	 * HEAVY, which also sends MSG_PROFILE_CHANGED, and the screen opens 200 ms later.
	 */
	@Click
	protected void iv_customize(){
        // The profile is read from the preferences, which showProfile keeps in step with the
        // highlight.
        IProfile.Profile profile = Profile.values()[mStats.profile().get()];
        if (profile == IProfile.Profile.HEAVY){
            Intent intent = new Intent(this, CustomizeActivity_.class);
            startActivity(intent);
        } else {
            changeProfile(Profile.HEAVY);
            launchCustomize();
        }
	}

    @UiThread(delay=200)
    protected void launchCustomize() {
        Intent intent = new Intent(this, CustomizeActivity_.class);
        startActivity(intent);
    }

    @Override
    public void onBatteryLevelChanged(int percentage) {
        //do nothing
    }

    @Override
    public void onStop() {
        // The stored stop time is what calculateStatisitics uses to tell whether a new day has
        // begun.
        mStats.applicationLastRunTime().put(System.currentTimeMillis());
        super.onStop();
    }

    @Override
    public void onSettingsReceived(Bundle data) {

    }
}
