/*
 * Subclasses the customize screen to create its two preference stores before the parent's
 * onCreate, inflate the layout and bind five seek bars and five view flippers by id. Every seek
 * bar event goes through one shared listener. Progress changes go to the handler named after the
 * bar, and the end of a drag goes to onSeekStopped. onAfterViews runs last, once every field is
 * bound.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ViewFlipper;

import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;

public final class CustomizeActivity_ extends CustomizeActivity {

    private void init_() {
        state = new BlueState_(this);
        prefs = new BluePrefs_(this);
    }

    private void afterSetContentView_() {
        sb_brightness = ((SeekBar) findViewById(R.id.sb_brightness));
        sb_wifi = ((SeekBar) findViewById(R.id.sb_wifi));
        sb_mobile_data = ((SeekBar) findViewById(R.id.sb_mobile_data));
        sb_sync = ((SeekBar) findViewById(R.id.sb_sync));
        sb_bluetooth = ((SeekBar) findViewById(R.id.sb_bluetooth));
        vf_brightness = ((ViewFlipper) findViewById(R.id.vf_brightness));
        vf_wifi = ((ViewFlipper) findViewById(R.id.vf_wifi));
        vf_mobile_data = ((ViewFlipper) findViewById(R.id.vf_mobile_data));
        vf_sync = ((ViewFlipper) findViewById(R.id.vf_sync));
        vf_bluetooth = ((ViewFlipper) findViewById(R.id.vf_bluetooth));
        findViewById(R.id.bt_default).setOnClickListener(view -> bt_default());
        OnSeekBarChangeListener seekBars = new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dispatches on the view id. The fromUser flag is not checked, so progress set
                // from code also reaches these handlers; any other id is ignored.
                switch (seekBar.getId()) {
                    case R.id.sb_brightness:
                        sb_brightness(seekBar, progress);
                        break;
                    case R.id.sb_wifi:
                        sb_wifi(seekBar, progress);
                        break;
                    case R.id.sb_mobile_data:
                        sb_mobile_data(seekBar, progress);
                        break;
                    case R.id.sb_sync:
                        sb_sync(seekBar, progress);
                        break;
                    case R.id.sb_bluetooth:
                        sb_bluetooth(seekBar, progress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekStopped(seekBar);
            }

        };
        // All five fields must be non-null here, so each of those ids has to exist in
        // ac_customize.
        for (SeekBar seekBar : new SeekBar[] { sb_brightness, sb_wifi, sb_mobile_data, sb_sync, sb_bluetooth }) {
            seekBar.setOnSeekBarChangeListener(seekBars);
        }
        onAfterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stores are created before super.onCreate, so they already exist for anything the
        // parent does there.
        init_();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_customize);
        // Runs after setContentView because findViewById finds nothing before the layout is
        // inflated.
        afterSetContentView_();
    }

}
