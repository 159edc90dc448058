package com.github.talroro;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/** The video player screen: plays the video or stream it is started with (ACTION_VIEW data). */
public class M3PlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }
}
