package com.obmebex.lib.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the video player screen (action com.obmebex.lib.video.view), outside code that cannot be
 * had here: it shows the title and the address it was given; Back closes it.
 */
public class VideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("bundle_video_title"));
        layout.addView(title);
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra("bundle_video_url"));
        layout.addView(url);
        setContentView(layout);
    }
}
