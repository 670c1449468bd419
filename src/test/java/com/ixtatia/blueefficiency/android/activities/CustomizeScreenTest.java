/*
 * Drives the customize screen through a Host, opening it from the main screen as a user would.
 * Each test moves seek bars and checks three things: where each bar snaps, which ViewFlipper child
 * shows, and what the service holds in its BluePrefs_. The prefs object is the service's own, so
 * the asserts see what the service wrote once Host.idle has delivered its intents and messages.
 */
package com.ixtatia.blueefficiency.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.ixtatia.blueefficiency.android.Host;
import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.profiles.IProfile.ConnectionMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomizeScreenTest {

    private Host host;
    private BluePrefs_ prefs;

    @Before
    public void setUp() throws Exception {
        // Must run before new Host(), so the phone the service is created on already reports
        // mobile data as on.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        host = new Host();
        prefs = host.service.getPrefs();
    }

    @After
    public void close() {
        host.close();
    }

    /** Opens the screen from the main screen, which switches to Heavy first. */
    private Activity open() throws Exception {
        Activity main = host.launch();
        main.findViewById(R.id.iv_customize).performClick();
        // The click first switches to Heavy, and the 300 ms of main-thread time let that switch
        // reach the service before the recorded customize intent is taken and started.
        host.idle(300);
        return host.start(shadowOf(main).getNextStartedActivity());
    }

    private static SeekBar bar(Activity a, int id) {
        return a.findViewById(id);
    }

    private static int shown(Activity a, int id) {
        return ((ViewFlipper) a.findViewById(id)).getDisplayedChild();
    }

    /** Moves the bar and lets go of it, as a finger would. */
    private void drag(Activity a, int id, int progress) {
        SeekBar bar = bar(a, id);
        bar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the release is sent by hand; the
        // second of idle that follows lets the screen's reaction reach the service and its reply
        // reach the bars.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.idle(1000);
    }

    @Test
    public void barsWaitForAndShowTheServiceSettings() throws Exception {
        // Created but never resumed or bound, so no settings have arrived and the bars are still
        // disabled.
        Activity unbound = Robolectric.buildActivity(CustomizeActivity_.class).create().get();
        assertFalse(bar(unbound, R.id.sb_wifi).isEnabled());

        // These are stored before open(), so they are what the service sends once the screen
        // binds. Each assert below pairs one stored value with a bar position and flipper child;
        // for example, brightness 50 shows as progress 45 and child 1.
        prefs.brightnessMode().put(50);
        prefs.wifiTimeout().put(300000);
        prefs.dataTimeout().put(50000);
        prefs.autoSyncTimeout().put(900000);
        prefs.bluetoothMode().put(ConnectionMode.OFF.ordinal());
        Activity a = open();

        assertTrue(bar(a, R.id.sb_wifi).isEnabled());
        assertEquals(45, bar(a, R.id.sb_brightness).getProgress());
        assertEquals(1, shown(a, R.id.vf_brightness));
        assertEquals(33, bar(a, R.id.sb_wifi).getProgress());
        assertEquals(1, shown(a, R.id.vf_wifi));
        assertEquals(66, bar(a, R.id.sb_mobile_data).getProgress());
        assertEquals(2, shown(a, R.id.vf_mobile_data));
        assertEquals(25, bar(a, R.id.sb_sync).getProgress());
        assertEquals(1, shown(a, R.id.vf_sync));
        assertEquals(0, bar(a, R.id.sb_bluetooth).getProgress());
        assertEquals(0, shown(a, R.id.vf_bluetooth));
    }

    @Test
    public void lettingGoSnapsTheBarAndTheServiceStoresTheSetting() throws Exception {
        Activity a = open();

        // 95 snaps to the top, 100, which stores brightness -1; 45 snaps back and stores 50, the
        // same pair the first test loaded.
        drag(a, R.id.sb_brightness, 95);
        assertEquals(100, bar(a, R.id.sb_brightness).getProgress());
        assertEquals(3, shown(a, R.id.vf_brightness));
        assertEquals(-1, prefs.brightnessMode().get());
        drag(a, R.id.sb_brightness, 45);
        assertEquals(50, prefs.brightnessMode().get());

        // 40 snaps down to 33 and selects SMART, and the timeout stored is the 300000 that the
        // first test showed at 33.
        drag(a, R.id.sb_wifi, 40);
        assertEquals(33, bar(a, R.id.sb_wifi).getProgress());
        assertEquals(ConnectionMode.SMART.ordinal(), prefs.wifiMode().get());
        assertEquals(300000, prefs.wifiTimeout().get());
        assertEquals(25600, prefs.wifiDatalimit().get());

        drag(a, R.id.sb_mobile_data, 70);
        assertEquals(66, bar(a, R.id.sb_mobile_data).getProgress());
        assertEquals(ConnectionMode.SMART.ordinal(), prefs.dataMode().get());
        assertEquals(50000, prefs.dataTimeout().get());

        // 80 snaps to 75, flipper child 3, storing 7200000, twice the 3600000 that sync at 50
        // stores in syncNeedsWifiOrData.
        drag(a, R.id.sb_sync, 80);
        assertEquals(75, bar(a, R.id.sb_sync).getProgress());
        assertEquals(3, shown(a, R.id.vf_sync));
        assertEquals(7200000, prefs.autoSyncTimeout().get());

        drag(a, R.id.sb_bluetooth, 90);
        assertEquals(99, bar(a, R.id.sb_bluetooth).getProgress());
        assertEquals(2, shown(a, R.id.vf_bluetooth));
        assertEquals(ConnectionMode.NORMAL.ordinal(), prefs.bluetoothMode().get());
    }

    @Test
    public void syncNeedsWifiOrData() throws Exception {
        Activity a = open();
        // Once both data and Wi-Fi are dragged near zero, the sync bar is pulled to 0 and stored
        // as OFF.
        drag(a, R.id.sb_mobile_data, 5);
        drag(a, R.id.sb_wifi, 5);
        assertEquals(0, bar(a, R.id.sb_sync).getProgress());
        assertEquals(ConnectionMode.OFF.ordinal(), prefs.autoSyncMode().get());

        // Raising sync again pulls Wi-Fi up to 99 and NORMAL, so sync has a connection to run
        // over.
        drag(a, R.id.sb_sync, 50);
        assertEquals(99, bar(a, R.id.sb_wifi).getProgress());
        assertEquals(ConnectionMode.NORMAL.ordinal(), prefs.wifiMode().get());
        assertEquals(ConnectionMode.SMART.ordinal(), prefs.autoSyncMode().get());
        assertEquals(3600000, prefs.autoSyncTimeout().get());
    }

    @Test
    public void defaultSendsTheOriginalStatesAndKeepsThePresets() throws Exception {
        Activity a = open();
        drag(a, R.id.sb_mobile_data, 66);
        drag(a, R.id.sb_brightness, 10);
        assertEquals(50000, prefs.dataTimeout().get());

        // A second press must give the same result as the first: brightness goes back to 80, while
        // data keeps SMART, its 50000 timeout and bar position 66 from the earlier drag.
        for (int press = 0; press < 2; press++) {
            a.findViewById(R.id.bt_default).performClick();
            host.idle(1000);
            assertEquals(80, prefs.brightnessMode().get());
            assertEquals(ConnectionMode.SMART.ordinal(), prefs.dataMode().get());
            assertEquals(50000, prefs.dataTimeout().get());
            assertEquals(66, bar(a, R.id.sb_mobile_data).getProgress());
        }
    }
}
