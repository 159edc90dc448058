package com.github.talroro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media3.ui.PlayerView;

/** The player's video surface with its controller (layout m3_player_control). */
public class M3CustomPlayerView extends PlayerView {
    public M3CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
