package com.ixtatia.blueefficiency.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the phone would, with Robolectric as the host, and prints the main screen.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's battery state, which the service reads when it starts
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        app.sendStickyBroadcast(battery);

        // The service the activities start and bind, answering binds with its own binder
        Intent start = new Intent(BlueEfficiencyService.Action.START.getFullActionString()).setPackage(app.getPackageName());
        BlueEfficiencyService_ service = Robolectric.buildService(BlueEfficiencyService_.class, start).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start,
                new ComponentName(app, BlueEfficiencyService_.class), service.onBind(start));

        // The manifest's launcher activity, then each activity it starts, up to the main screen
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(app, info.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(started, 0, 1);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (int id : new int[] { R.id.profile_off, R.id.profile_medium, R.id.profile_heavy, R.id.profile_emergency }) {
            ViewGroup profile = activity.findViewById(id);
            if (profile.isSelected()) {
                System.out.println("Profile: " + ((TextView) profile.getChildAt(1)).getText());
            }
        }
        for (int[] row : new int[][] { { R.id.tv_daily_save, R.id.tv_daily_save_label }, { R.id.tv_total_save, R.id.tv_total_save_label } }) {
            System.out.println(((TextView) activity.findViewById(row[0])).getText() + " "
                    + ((TextView) activity.findViewById(row[1])).getText());
        }
    }
}
