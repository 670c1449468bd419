/*
 * Inflates the help layout and binds the video view, its placeholder image and the header text. It
 * wires the website, legal and video-wrapper clicks to the parent's handlers, then calls
 * onAfterViews.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtatia.blueefficiency.android.R;

public final class HelpActivity_ extends HelpActivity {

    private void afterSetContentView_() {
        vv_promotion = ((VideoView) findViewById(R.id.vv_promotion));
        iv_video_placeholder = ((ImageView) findViewById(R.id.iv_video_placeholder));
        tv_help_header = ((TextView) findViewById(R.id.tv_help_header));
        findViewById(R.id.bt_website).setOnClickListener(view -> onClickWebsite());
        findViewById(R.id.bt_legal).setOnClickListener(view -> onClickLegal());
        findViewById(R.id.vg_video_wrapper).setOnClickListener(view -> vg_video_wrapper());
        onAfterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_help);
        // Views are bound only after setContentView, since they come from ac_help.
        afterSetContentView_();
    }

}
