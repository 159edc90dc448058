package ace;

import android.media.MediaPlayer;

import java.io.IOException;

/** One track of a play list, played through its own MediaPlayer once prepared. */
public class PlayableAudio {
    private final AudioTagInfo tagInfo;
    private MediaPlayer mediaPlayer;
    private boolean started;
    private boolean paused;

    public PlayableAudio(String path) {
        tagInfo = new AudioTagInfo(path);
    }

    public String getPath() {
        return tagInfo.path;
    }

    public AudioTagInfo getTagInfo() {
        return tagInfo;
    }

    /** The title tag once parsed; null before or without one. */
    public String getTitle() {
        return tagInfo.isParsed() ? tagInfo.getTitle() : null;
    }

    public String getArtist() {
        return tagInfo.getArtist();
    }

    /** Opens the file for playing; the listener hears when it has played to the end. */
    synchronized void prepare(MediaPlayer.OnCompletionListener onCompletion) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(tagInfo.path);
        mediaPlayer.setOnCompletionListener(onCompletion);
        mediaPlayer.prepare();
    }

    public synchronized void start() {
        mediaPlayer.start();
        started = true;
        paused = false;
    }

    synchronized void pause() {
        mediaPlayer.pause();
        paused = true;
    }

    /** Stops and frees the player; the track can be prepared again. */
    synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        started = false;
        paused = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /** Length in ms; 0 until prepared. */
    public synchronized long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public synchronized long getPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public synchronized void seekTo(int positionMs) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(positionMs);
        }
    }
}
