package ace;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/** Holds the audio focus for a player while it plays, so that other apps' sound stops. */
public class PlaybackSessionHelper {
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener listener;

    /** listener: told of focus changes; null when the player doesn't follow them. */
    public PlaybackSessionHelper(Activity activity, AudioManager.OnAudioFocusChangeListener listener) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener != null ? listener : change -> { };
    }

    /** Whether the focus was granted. */
    public boolean acquire() {
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /** Whether the focus was given up. */
    public boolean release() {
        return audioManager.abandonAudioFocus(listener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
