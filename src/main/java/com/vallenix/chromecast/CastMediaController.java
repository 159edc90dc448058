package com.vallenix.chromecast;

import ace.CastPlayListener;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * The controls of a video playing on a cast device: the stock controller over the remote player,
 * with the title and the device's name above it. Each show tells the listener whether the remote
 * player plays (with its position in seconds) or is still getting ready.
 */
public class CastMediaController extends MediaController {
    private final TextView info;
    private String title = "";
    private String deviceName = "";
    private MediaPlayerControl player;
    private CastPlayListener listener;

    public CastMediaController(Activity activity) {
        super(activity);
        info = new TextView(activity);
        info.setTextColor(Color.WHITE);
    }

    public void setVideoTitle(String title) {
        this.title = title;
        info.setText(deviceName.isEmpty() ? title : title + " - " + deviceName);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        setVideoTitle(title);
    }

    public void setCastPlayListener(CastPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        super.setMediaPlayer(player);
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        View controls = getChildAt(0);
        removeAllViews();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        if (info.getParent() != null) {
            ((LinearLayout) info.getParent()).removeView(info);
        }
        column.addView(info);
        column.addView(controls);
        addView(column);
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (listener != null && player != null) {
            if (player.isPlaying()) {
                listener.onPlaying(player.getCurrentPosition() / 1000);
            } else {
                listener.onPreparing();
            }
        }
    }
}
