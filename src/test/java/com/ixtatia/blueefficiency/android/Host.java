package com.ixtatia.blueefficiency.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Does what Android does for the app on a phone: keeps a battery state, turns mobile data on and
 * off when the app asks the connectivity service to, creates the service,
 * answers binds with its binder, delivers the service intents that the app starts, starts
 * activities and fires alarms.
 */
public final class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BlueEfficiencyService_ service;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public Host() throws ReflectiveOperationException {
        this(0);
    }

    /** A phone whose battery is plugged in as BatteryManager.EXTRA_PLUGGED says. */
    public Host(int plugged) throws ReflectiveOperationException {
        battery(80, plugged);
        // A phone with Bluetooth but no paired devices
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>());
        // and with data roaming off
        Settings.Secure.putInt(app.getContentResolver(), "data_roaming", 0);
        Intent start = new Intent(BlueEfficiencyService.Action.START.getFullActionString()).setPackage(app.getPackageName());
        service = Robolectric.buildService(BlueEfficiencyService_.class, start).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start,
                new ComponentName(app, BlueEfficiencyService_.class), service.onBind(start));
        radio(new Radio());
    }

    /** Puts the given connectivity service behind the app's ConnectivityManager. */
    public void radio(IConnectivityManager radio) throws ReflectiveOperationException {
        Field field = ConnectivityManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        field.set(service.getSystemService(Context.CONNECTIVITY_SERVICE), radio);
    }

    /** The phone's connectivity service, which turns mobile data on and off as the app asks it. */
    public static class Radio extends IConnectivityManager.Default {
        public void setMobileDataEnabled(boolean enabled) {
            TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setDataEnabled(enabled);
        }
    }

    /** The sticky battery broadcast, as the phone's battery reports it. */
    public void battery(int level, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        app.sendStickyBroadcast(battery);
    }

    /** Starts the manifest's launcher activity and each activity it starts in turn. */
    public Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = start(launcher.setClassName(app, info.activityInfo.name));
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** Creates and resumes the activity an intent names, as the system does on startActivity. */
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        idle(0);
        return controller.get();
    }

    /** Runs the main thread for the given time, handing each service intent to the service. */
    public void idle(long millis) {
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(millis, 100)));
            millis -= 100;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(started, 0, 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while (millis > 0);
    }

    /** Fires the scheduled alarm whose intent has the given action; false when none is set. */
    public boolean fireAlarm(BlueEfficiencyService.Action action) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (action.getFullActionString().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                shadowOf(am).fireAlarm(alarm);
                idle(0);
                return true;
            }
        }
        return false;
    }

    /** Sends a system broadcast to the receivers the manifest and the app register. */
    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle(0);
    }

    /** Pauses and destroys every started activity, so each unbinds from the service. */
    public void close() {
        for (ActivityController<? extends Activity> controller : activities) {
            controller.pause().stop().destroy();
        }
        idle(0);
    }
}
