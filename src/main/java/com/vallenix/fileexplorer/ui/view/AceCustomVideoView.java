package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.vallenix.fileexplorer.base.CustomMediaController;

/**
 * The local player's VideoView, driven by the app's own controller: it tells whether the player is
 * buffering or the media has no picture, and when a seek starts and ends.
 */
public class AceCustomVideoView extends VideoView {
    public interface SeekListener {
        void onSeekStart();

        void onSeekEnd();
    }

    private SeekListener seekListener;
    private boolean buffering;
    private boolean audioOnly;

    public AceCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
            }
            return false;
        });
    }

    public boolean isBuffering() {
        return buffering;
    }

    /** True once the prepared media shows to have no video track. */
    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            audioOnly = mp.getVideoWidth() == 0 && mp.getVideoHeight() == 0;
            mp.setOnSeekCompleteListener(m -> {
                if (seekListener != null) {
                    seekListener.onSeekEnd();
                }
            });
            listener.onPrepared(mp);
        });
    }

    @Override
    public void seekTo(int msec) {
        if (seekListener != null) {
            seekListener.onSeekStart();
        }
        super.seekTo(msec);
    }

    /** The controller plays this view and lays itself over the view's parent. */
    public void setMediaController(CustomMediaController controller) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
    }
}
