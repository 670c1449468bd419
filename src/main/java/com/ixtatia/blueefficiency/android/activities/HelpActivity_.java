package com.ixtatia.blueefficiency.android.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtatia.blueefficiency.android.R;

public final class HelpActivity_ extends HelpActivity {

    private void afterSetContentView_() {
        vv_promotion = ((VideoView) findViewById(R.id.vv_promotion));
        iv_video_placeholder = ((ImageView) findViewById(R.id.iv_video_placeholder));
        tv_help_header = ((TextView) findViewById(R.id.tv_help_header));
        {
            View view = findViewById(R.id.bt_website);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpActivity_.this.onClickWebsite();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.bt_legal);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpActivity_.this.onClickLegal();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.vg_video_wrapper);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HelpActivity_.this.vg_video_wrapper();
                    }

                });
            }
        }
        onAfterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_help);
        afterSetContentView_();
    }

}
