/*
 * Help screen that plays a promotional video bundled as a raw resource and links out to a web page
 * and to the legal screen. AndroidAnnotations injects the views and calls onAfterViews once they
 * exist. After that, tapping the video wrapper toggles playback and shows a placeholder image over
 * the paused video.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtatia.blueefficiency.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_help)
@SuppressLint("Registered")
public class HelpActivity extends Activity {

    @ViewById
    protected VideoView vv_promotion;

    @ViewById
    protected ImageView iv_video_placeholder;

    @ViewById
    protected TextView tv_help_header;


    @AfterViews
    protected void onAfterViews() {
        // The android.resource URI is the package name followed by the raw resource id, so the
        // package segment must match the app's package or the video will not resolve.
        vv_promotion.setVideoURI(Uri.parse("android.resource://com.ixtatia.blueefficiency.android/" + R.raw.promotion));
        vv_promotion.setVisibility(View.VISIBLE);
    }

    @Click(R.id.bt_website)
    protected void onClickWebsite() {

        // ACTION_VIEW with an http URI hands the page to whatever browser the system picks.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.carmaker.example/sustainability/efficiency.html"));
        startActivity(browserIntent);

    }

    @Click(R.id.bt_legal)
    protected void onClickLegal() {
        // LegalActivity_ is the subclass AndroidAnnotations generates, and it, not LegalActivity,
        // is the class that gets started.
        Intent intent = new Intent(this, LegalActivity_.class);
        startActivity(intent);
    }

    // Toggles playback of the promotional video
    @Click
    protected void vg_video_wrapper() {
        if (vv_promotion.isPlaying()) {
            vv_promotion.pause();
            // The placeholder covers the paused frame and is hidden again once playback resumes.
            iv_video_placeholder.setVisibility(View.VISIBLE);
        } else {
            vv_promotion.start();
            iv_video_placeholder.setVisibility(View.INVISIBLE);
        }
    }

}
