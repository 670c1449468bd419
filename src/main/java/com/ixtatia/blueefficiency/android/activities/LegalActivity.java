/*
 * Shows a legal notice page shipped in the app's assets in a WebView, loaded once
 * AndroidAnnotations has injected the view.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebView;

import com.ixtatia.blueefficiency.android.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_legal)
@SuppressLint("Registered")
public class LegalActivity extends Activity {

	@ViewById
	WebView web;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @AfterViews
	protected void onAfterViews(){
		web.loadUrl("file:///android_asset/legal.html");
        // An alpha of 1 out of 255 makes the WebView background almost fully transparent, so the
        // layout behind the page shows through.
        web.setBackgroundColor(Color.argb(1, 0, 0, 0));
	}

}
