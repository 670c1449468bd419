/*
 * Boots the app on a Host that has no battery plug and no paired devices, follows the launcher
 * through each activity it starts, and runs the main thread for ten seconds. It then prints the
 * screen's class, the label of each selected profile and the two savings rows, and asserts
 * nothing.
 */
package com.ixtatia.blueefficiency.android;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone would, with Robolectric as the host, and prints the main screen.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Host host = new Host();
        Activity activity = host.launch();
        // Ten seconds of main-thread time let delayed work, and any service intents it starts,
        // finish before the views are read.
        host.idle(10000);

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
