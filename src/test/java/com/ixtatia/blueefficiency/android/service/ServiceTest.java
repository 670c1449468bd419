/*
 * Tests BlueEfficiencyService by talking to it as an activity does. bind builds a Host, wraps the
 * service's binder in a Messenger and registers a client whose handler copies every reply into a
 * list, and last picks the newest reply of a kind from that list. Tests set the phone's Wi-Fi,
 * Bluetooth, sync, brightness and data before binding, then send profile changes, broadcasts and
 * alarms through the Host. They check the phone, the service's stored state and its notification.
 * Each send ends with Host.idle(0), so the message, the service intents it starts and the replies
 * are handled before the next line runs.
 */
package com.ixtatia.blueefficiency.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.BatteryManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.ixtatia.blueefficiency.android.Host;
import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;
import com.ixtatia.blueefficiency.android.profiles.IProfile.ConnectionMode;
import com.ixtatia.blueefficiency.android.profiles.IProfile.Profile;
import com.ixtatia.blueefficiency.android.receivers.BlueAlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final List<Message> replies = new ArrayList<>();
    /**
     * The handler runs on the main looper, so replies arrive only while the Host idles that
     * looper.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles the Message once handleMessage returns, so a copy is kept;
            // without it the stored what and data could change.
            Message copy = Message.obtain(msg);
            replies.add(copy);
        }
    });
    private Host host;
    private Messenger service;

    /** Creates the service and binds to it, as an activity does. */
    private void bind() throws Exception {
        bind(0);
    }

    private void bind(int plugged) throws Exception {
        host = new Host(plugged);
        // The binder comes straight from onBind, here with a null intent, and the Messenger around
        // it sends to the service's handler.
        service = new Messenger(host.service.onBind(null));
        // Registering gives the service a replyTo to answer; the status and settings bundles that
        // the first test reads arrive in response.
        send(AbstractService.MSG_REGISTER_CLIENT, 0);
    }

    @After
    public void close() throws Exception {
        // Each test binds first, so service is set by the time this runs.
        send(AbstractService.MSG_UNREGISTER_CLIENT, 0);
    }

    private void send(int what, int arg1) throws Exception {
        // arg1 carries the payload, either a Profile ordinal or 0.
        Message msg = Message.obtain(null, what, arg1, 0);
        msg.replyTo = client;
        service.send(msg);
        host.idle(0);
    }

    private Bundle last(int what) {
        // Walks back from the newest reply so a later bundle of the same kind wins over an earlier
        // one; null if none of that kind arrived.
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).what == what) {
                return replies.get(i).getData();
            }
        }
        return null;
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null once the service has cancelled its notification, as after switching to Off.
        return shadowOf(nm).getNotification(R.id.notification_id);
    }

    @Test
    public void startRecordsTheFirstRunAndChargingAndBoundClientGetsStatusAndSettings() throws Exception {
        // USB power is in the sticky battery broadcast before the service is created, so it starts
        // out charging and stores a connect time.
        bind(BatteryManager.BATTERY_PLUGGED_USB);
        assertTrue(host.service.getState().firstRunTime().get() > 0);
        assertTrue(host.service.getState().powerConnected().get());
        assertTrue(host.service.getState().powerConnectedTime().get() > 0);
        Bundle status = last(BatteryMessageHandler.MSG_BUNDLE);
        assertEquals(Profile.OFF.ordinal(), status.getInt("profile"));
        assertEquals(0f, status.getFloat("savedtoday"), 0f);
        Bundle settings = last(BatteryMessageHandler.MSG_SETTINGS);
        assertEquals(-1, settings.getInt("brightness_mode"));
        assertEquals(ConnectionMode.SMART.ordinal(), settings.getInt("wifi_mode"));
        assertEquals(60000, settings.getInt("data_timeout"));
        assertEquals(3600000, settings.getInt("sync_timeout"));
    }

    @Test
    public void heavyChangesThePhoneAndOffRestoresIt() throws Exception {
        // Everything is switched on before binding, so the state that Off later puts back is
        // all-on.
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        bind();
        // With these three prefs set to OFF, Heavy turns those radios off at once, while mobile
        // data keeps its default and is only recorded as originally on.
        host.service.getPrefs().wifiMode().put(ConnectionMode.OFF.ordinal());
        host.service.getPrefs().autoSyncMode().put(ConnectionMode.OFF.ordinal());
        host.service.getPrefs().bluetoothMode().put(ConnectionMode.OFF.ordinal());

        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.HEAVY.ordinal());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertTrue(host.service.getState().dataOriginalState().get());
        // Manual brightness 100 becomes 204 under Heavy and returns to 100 under Off.
        assertEquals(204, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("BlueEfficiency", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heavy", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Profile Heavy is active", notification().tickerText.toString());

        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.OFF.ordinal());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(null, notification());
    }

    @Test
    public void wifiGoesOffAfterTheScreenOffTimeoutAndBackOnWithTheScreen() throws Exception {
        wifi.setWifiEnabled(true);
        bind();
        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.HEAVY.ordinal());

        // Screen off only schedules the timeout alarm, so Wi-Fi stays on until the alarm fires.
        host.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(host.fireAlarm(BlueEfficiencyService.Action.SCREEN_WIFI_TIMEOUT));
        assertFalse(wifi.isWifiEnabled());

        // off since the day before yesterday: today's share is counted from today's midnight
        host.service.getState().wifiAutoDisableTime().put(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
        // Worked case: with the off time 48 hours back, the total grows by at least 48 hours while
        // the daily figure grows by less than 24.
        host.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(host.service.getState().wifiDisabledDailyDuration().get() < DateUtils.DAY_IN_MILLIS);
        assertTrue(host.service.getState().wifiDisabledTotalDuration().get() >= 2 * DateUtils.DAY_IN_MILLIS);
    }

    @Test
    public void smartDataGoesOffOnAnIdleLinkAfterScreenOffAndThenCycles() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDataEnabled(true);
        bind();
        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.HEAVY.ordinal());

        host.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Firing the timeout is not enough on its own; five more seconds of main-thread time pass
        // before data is expected off, and the timeout alarm is then gone.
        assertTrue(host.fireAlarm(BlueEfficiencyService.Action.SCREEN_MOBILEDATA_TIMEOUT));
        host.idle(5000);
        assertFalse(phone.isDataEnabled());
        assertFalse(host.fireAlarm(BlueEfficiencyService.Action.SCREEN_MOBILEDATA_TIMEOUT));

        // Each interval-start alarm turns data on through the Radio the Host installed, and each
        // finish alarm turns it off again.
        assertTrue(host.fireAlarm(BlueEfficiencyService.Action.MOBILEDATA_INTERVAL_START));
        assertTrue(phone.isDataEnabled());
        assertTrue(host.fireAlarm(BlueEfficiencyService.Action.MOBILEDATA_INTERVAL_FINISH));
        assertFalse(phone.isDataEnabled());
        // The Host set data roaming to 0, so a connectivity change leaves isRoaming false.
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(host.service.getPrefs().isRoaming().get());

        // on a platform whose connectivity service has no data toggle, nothing is recorded
        host.radio(new IConnectivityManager.Default());
        // Addressed to BlueAlarmReceiver by class, so it takes the receiver path a fired alarm
        // would, with no alarm scheduled.
        host.broadcast(new Intent(BlueEfficiencyService.Action.MOBILEDATA_INTERVAL_START.getFullActionString()).setClass(app, BlueAlarmReceiver.class));
        assertFalse(phone.isDataEnabled());
        assertFalse(host.service.getState().dataState().get());
    }

    @Test
    public void smartSyncIntervalIsNotTakenForTheUsersChange() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        bind();
        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.HEAVY.ordinal());

        // The interval turns master sync on itself; the background-data broadcast that follows
        // must leave userChangedAutoSyncStateMs at 0.
        assertTrue(host.fireAlarm(BlueEfficiencyService.Action.AUTOSYNC_INTERVAL_START));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        host.broadcast(new Intent("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED"));
        assertEquals(0L, host.service.getState().userChangedAutoSyncStateMs().get());
        assertTrue(host.fireAlarm(BlueEfficiencyService.Action.AUTOSYNC_INTERVAL_FINISH));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void bluetoothConnectionStateBroadcastReachesTheService() throws Exception {
        bind();
        // Sent with a bare looper idle rather than host.broadcast, because Host.idle would hand
        // the started intent to the service and drain it; peeking leaves it queued so its action
        // can be read.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host.app).peekNextStartedService();
        assertEquals(BlueEfficiencyService.Action.BLUETOOTH_CONN_STATE_CHANGED.getBlueActionString(), started.getAction());
    }

    @Test
    public void powerConnectionAddsToTheChargingTime() throws Exception {
        bind();
        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.MEDIUM.ordinal());
        BlueState_ state = host.service.getState();

        host.broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(state.powerConnected().get());
        // Fifty real milliseconds between connect and disconnect set a lower bound for both
        // durations, and disconnect resets the connect time to 0.
        Thread.sleep(50);
        host.broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));

        assertFalse(state.powerConnected().get());
        assertEquals(0L, state.powerConnectedTime().get());
        assertTrue(state.powerConnectedTotalDuration().get() >= 50);
        assertTrue(state.powerConnectedDailyDuration().get() >= 50);
    }

    @Test
    public void batteryBroadcastUpdatesTheNotification() throws Exception {
        bind();
        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.EMERGENCY.ordinal());
        // 80% is the level the Host constructor put in the sticky battery broadcast.
        assertEquals("80%", notification().extras.getString(Notification.EXTRA_INFO_TEXT));

        // Roaming on plus a connectivity change adds the roaming suffix, and the new sticky
        // broadcast at 55 is read once idle runs.
        Settings.Secure.putInt(app.getContentResolver(), "data_roaming", 1);
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.battery(55, 0);
        host.idle(0);
        assertEquals("55%", notification().extras.getString(Notification.EXTRA_INFO_TEXT));
        assertEquals("Emergency (roaming)", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(55, host.service.getState().batteryLevel().get());
    }

    @Test
    public void mediaBlockerMarksFoldersOnStartAndOnRequest() throws Exception {
        // The blocker works on the external storage directory, which must read as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // Three folders are expected to get a .nomedia file and Music is expected to stay
        // unmarked.
        for (String dir : new String[] { "Android", ".thumbs", "Player/imageCache", "Music" }) {
            assertTrue(new File(sd, dir).mkdirs());
        }
        bind();
        waitForBlocker();
        assertTrue(new File(sd, "Android/.nomedia").exists());
        assertTrue(new File(sd, ".thumbs/.nomedia").exists());
        assertTrue(new File(sd, "Player/imageCache/.nomedia").exists());
        assertFalse(new File(sd, "Music/.nomedia").exists());

        // A folder created after the first run gets marked once MSG_RUN_MEDIA_BLOCKER asks for
        // another run.
        assertTrue(new File(sd, "Tumblr").mkdirs());
        send(BlueEfficiencyService.MSG_PROFILE_CHANGED, Profile.MEDIUM.ordinal());
        send(BlueEfficiencyService.MSG_RUN_MEDIA_BLOCKER, 0);
        waitForBlocker();
        assertTrue(new File(sd, "Tumblr/.nomedia").exists());
    }

    /** Waits for the background run of the media blocker to finish. */
    private void waitForBlocker() throws InterruptedException {
        BlueState_ state = host.service.getState();
        // Polls up to 100 times 50 ms, five seconds in all; if the flag is still true from an
        // earlier run, it returns at once.
        for (int i = 0; i < 100 && !state.mediaScannerBlockerState().get(); i++) {
            Thread.sleep(50);
        }
        assertTrue(state.mediaScannerBlockerState().get());
    }
}
