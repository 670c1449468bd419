/*
 * Opens the help screen by clicking the help button on a launched main screen and starting the
 * recorded intent through the Host. It then checks the three controls: the video area, the website
 * button and the legal-notice button. Started intents are only recorded, so the website test needs
 * no browser, while the legal screen is built through Host.start so that it is set up like a real
 * start.
 */
package com.ixtatia.blueefficiency.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtatia.blueefficiency.android.Host;
import com.ixtatia.blueefficiency.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    private Host host;
    private Activity help;

    @Before
    public void openFromMainScreen() throws Exception {
        host = new Host();
        Activity main = host.launch();
        main.findViewById(R.id.bt_help_button).performClick();
        // performClick only records the intent; Host.start turns it into a resumed activity that
        // the After step can later destroy.
        help = host.start(shadowOf(main).getNextStartedActivity());
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void videoAreaTogglesPlaybackAndPlaceholder() throws Exception {
        assertEquals("What is BlueEfficiency?", ((TextView) help.findViewById(R.id.tv_help_header)).getText().toString());
        VideoView video = help.findViewById(R.id.vv_promotion);
        View placeholder = help.findViewById(R.id.iv_video_placeholder);
        assertEquals("android.resource://com.ixtatia.blueefficiency.android/" + R.raw.promotion, shadowOf(video).getVideoURIString());
        // Reading one byte proves the raw file the URI names is packaged and not empty.
        try (InputStream in = help.getResources().openRawResource(R.raw.promotion)) {
            assertTrue(in.read() >= 0);
        }

        // Each click on the wrapper flips playback, and the placeholder is hidden while the video
        // plays and shown again when it stops.
        help.findViewById(R.id.vg_video_wrapper).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.INVISIBLE, placeholder.getVisibility());

        help.findViewById(R.id.vg_video_wrapper).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    @Test
    public void websiteButtonOpensTheProductPage() {
        help.findViewById(R.id.bt_website).performClick();
        Intent browser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.carmaker.example/sustainability/efficiency.html", browser.getDataString());
    }

    @Test
    public void legalButtonOpensTheLegalNoticeFromTheAssets() throws Exception {
        help.findViewById(R.id.bt_legal).performClick();
        Activity legal = host.start(shadowOf(help).getNextStartedActivity());
        WebView web = legal.findViewById(R.id.web);
        assertEquals("file:///android_asset/legal.html", shadowOf(web).getLastLoadedUrl());
        // The WebView shadow only keeps the URL, so the asset is opened directly to prove
        // legal.html is packaged with its heading.
        try (InputStream in = legal.getAssets().open("legal.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Legal notice</h1>"));
        }
    }
}
