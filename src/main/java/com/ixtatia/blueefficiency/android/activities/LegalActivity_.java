/*
 * Inflates the legal layout, binds its web view to the parent's web field, then calls
 * onAfterViews, which can rely on that field being set.
 */
package com.ixtatia.blueefficiency.android.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixtatia.blueefficiency.android.R;

public final class LegalActivity_ extends LegalActivity {

    private void afterSetContentView_() {
        web = ((WebView) findViewById(R.id.web));
        onAfterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_legal);
        afterSetContentView_();
    }

}
