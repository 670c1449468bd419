/*
 * Launches the app on a fresh Host before each test and checks the main screen. It covers the
 * profile highlighted at start, how a picked profile reaches the service and its notification, and
 * how a status bundle is shown and stored as savings. It also checks how the help and customize
 * controls start their activities. BlueStatsUpdates_ is built anew on each read, so each check
 * reads what is stored at that moment.
 */
package com.ixtatia.blueefficiency.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtatia.blueefficiency.android.Host;
import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BlueStatsUpdates_;
import com.ixtatia.blueefficiency.android.profiles.IProfile.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Host host;
    private Activity main;

    @Before
    public void launch() throws Exception {
        host = new Host();
        main = host.launch();
    }

    @After
    public void close() {
        host.close();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private BlueStatsUpdates_ stats() {
        return new BlueStatsUpdates_(host.app);
    }

    @Test
    public void splashOpensMainScreenShowingOff() {
        assertTrue(main instanceof MainActivity_);
        assertTrue(main.findViewById(R.id.profile_off).isSelected());
        assertEquals("0", text(R.id.tv_daily_save));
        assertEquals("minutes saved today", text(R.id.tv_daily_save_label));
        assertEquals("minutes saved in total", text(R.id.tv_total_save_label));
    }

    @Test
    public void pickedProfileIsHighlightedAppliedAndShownAgainOnReopen() {
        main.findViewById(R.id.profile_emergency).performClick();
        // idle(0) runs the work the click posts, so the service has applied Emergency and posted
        // its notification before the asserts.
        host.idle(0);

        assertTrue(main.findViewById(R.id.profile_emergency).isSelected());
        assertFalse(main.findViewById(R.id.profile_off).isSelected());
        assertEquals(Profile.EMERGENCY.ordinal(), host.service.getState().profile().get());
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(R.id.notification_id));

        // A new main screen highlights the stored profile before the service has answered
        Activity again = Robolectric.buildActivity(MainActivity_.class).create().get();
        // Created without binding, so this highlight can only come from what was stored, not from
        // a service reply.
        assertTrue(again.findViewById(R.id.profile_emergency).isSelected());
        assertFalse(again.findViewById(R.id.profile_off).isSelected());
    }

    @Test
    public void newSavingsAreCountedInShownAndStored() throws Exception {
        // Worked example: 5400 seconds is 1.5 hours, shown as the bonus "+1 h 30 min" and later as
        // "1.5 hours saved today"; 400000 seconds is about 111.1 hours, shown as " 111".
        Bundle status = new Bundle();
        status.putFloat("savedtoday", 5400f);
        status.putFloat("savedtotal", 400000f);
        ((MainActivity) main).onStatusUpdate(status);
        host.idle(5000);
        assertEquals("+1 h 30 min", text(R.id.tv_daily_save_bonus));

        // The totals reach storage only as real time passes, not just looper time, so this polls
        // for up to ten seconds of wall time and idles the looper on each turn; if time runs out,
        // the asserts below fail.
        long end = System.currentTimeMillis() + 10000;
        while (stats().savedTotalSeconds().get() < 400000f && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            host.idle(0);
        }
        // A last sleep and idle let any remaining write and view update finish after the total
        // first reaches 400000.
        Thread.sleep(100);
        host.idle(0);
        assertEquals(5400f, stats().savedDailySeconds().get(), 0f);
        assertEquals(400000f, stats().savedTotalSeconds().get(), 0f);
        assertEquals("1.5", text(R.id.tv_daily_save));
        assertEquals("hours saved today", text(R.id.tv_daily_save_label));
        assertEquals(" 111", text(R.id.tv_total_save));
        assertEquals("hours saved in total", text(R.id.tv_total_save_label));
    }

    @Test
    public void helpOpens() {
        main.findViewById(R.id.bt_help_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void customizeSwitchesToHeavyFirstThenOpens() {
        // Heavy is highlighted before any idling; only after 300 ms of main-thread time does the
        // test expect the service to hold Heavy and the customize intent to be recorded.
        main.findViewById(R.id.iv_customize).performClick();
        assertTrue(main.findViewById(R.id.profile_heavy).isSelected());
        host.idle(300);
        assertEquals(Profile.HEAVY.ordinal(), host.service.getState().profile().get());
        assertEquals(CustomizeActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With Heavy in force the control opens the screen at once
        main.findViewById(R.id.iv_customize).performClick();
        // No idle here, so the intent must be recorded directly by the click.
        assertEquals(CustomizeActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
