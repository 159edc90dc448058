package ace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Controls the app's one audio output: the current play list, the track playing and its state.
 * Every controller works on the same shared state; each tells its page about changes.
 */
public class MusicPlayerController {
    /** Told when another track became the current one. */
    public interface OnSongChangedListener {
        void onSongChanged(PlayableAudio song);
    }

    /** Playback events, given on the thread that caused them. */
    public abstract static class OnPlayerListener {
        public abstract void onPlayChanged(int currentIdx);

        public abstract void onPlayNext(int currentIdx);

        public abstract void onPlayPrevious(int currentIdx);

        public abstract void onPlayError(int currentIdx);

        public abstract void onProgressChanged(int currentIdx);

        public abstract void onBufferChanged(int currentIdx);

        public abstract void onSeekTo(int seekPos, boolean seeking);

        public abstract void onPlayCompleted(int currentIdx);

        public abstract void onPlayStopped();
    }

    private static List<PlayableAudio> playList;
    private static int currentIndex = -1;
    private static volatile boolean preparing;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable onListChanged;
    private OnSongChangedListener onSongChanged;
    private volatile OnPlayerListener listener;

    /** The play list every controller shares; null before one was set. */
    public static synchronized List<PlayableAudio> currentPlayList() {
        return playList;
    }

    /** Sets the page's callbacks; they run on the main thread. */
    public void init(Context context, Runnable onListChanged, OnSongChangedListener onSongChanged) {
        this.onListChanged = onListChanged;
        this.onSongChanged = onSongChanged;
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public List<PlayableAudio> getPlayList() {
        return currentPlayList();
    }

    /** Makes the list the one played (the track playing goes on if the list holds it, else it stops); the page is told. */
    public void setPlayList(List<PlayableAudio> list) {
        PlayableAudio dropped = null;
        synchronized (MusicPlayerController.class) {
            PlayableAudio current = getCurrentAudio();
            playList = list;
            currentIndex = current != null && list != null ? list.indexOf(current) : -1;
            if (current != null && currentIndex < 0 && current.isStarted()) {
                dropped = current;
            }
        }
        if (dropped != null) {
            dropped.release();
        }
        mainHandler.post(onListChanged);
    }

    public PlayableAudio getCurrentAudio() {
        synchronized (MusicPlayerController.class) {
            return playList != null && currentIndex >= 0 && currentIndex < playList.size()
                    ? playList.get(currentIndex) : null;
        }
    }

    /** A track is started (playing or paused). */
    public boolean isPlaying() {
        PlayableAudio audio = getCurrentAudio();
        return audio != null && audio.isStarted();
    }

    public boolean isPaused() {
        PlayableAudio audio = getCurrentAudio();
        return audio != null && audio.isPaused();
    }

    public boolean isPreparing() {
        return preparing;
    }

    /** Plays the track at index of the play list from its start, stopping the one before. */
    public void play(int index) {
        PlayableAudio previous = getCurrentAudio();
        if (previous != null) {
            previous.release();
        }
        PlayableAudio audio;
        synchronized (MusicPlayerController.class) {
            if (playList == null || index < 0 || index >= playList.size()) {
                return;
            }
            currentIndex = index;
            audio = playList.get(index);
        }
        OnSongChangedListener songListener = onSongChanged;
        mainHandler.post(() -> songListener.onSongChanged(audio));
        preparing = true;
        try {
            audio.prepare(mp -> completed(audio, index));
        } catch (IOException e) {
            preparing = false;
            audio.release();
            OnPlayerListener l = listener;
            if (l != null) {
                l.onPlayError(index);
            }
            return;
        }
        preparing = false;
        audio.start();
        OnPlayerListener l = listener;
        if (l != null) {
            l.onPlayChanged(index);
        }
    }

    private void completed(PlayableAudio audio, int index) {
        audio.release();
        OnPlayerListener l = listener;
        if (l != null) {
            l.onPlayCompleted(index);
        }
    }

    /** Starts the current track, or the first of the play list when none is current. */
    public void start() {
        play(currentIndex >= 0 ? currentIndex : 0);
    }

    public void pause() {
        PlayableAudio audio = getCurrentAudio();
        if (audio != null && audio.isStarted()) {
            audio.pause();
        }
    }

    public void resume() {
        PlayableAudio audio = getCurrentAudio();
        if (audio != null && audio.isPaused()) {
            audio.start();
        }
    }

    /** Pauses a playing track, resumes a paused one, or starts one. */
    public void togglePlay() {
        if (isPlaying() && !isPaused()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else {
            start();
        }
    }

    /** Moves the current track to the position; the listener, if any, does the seeking. */
    public void seekTo(int positionMs) {
        OnPlayerListener l = listener;
        if (l != null) {
            l.onSeekTo(positionMs, false);
        } else {
            PlayableAudio audio = getCurrentAudio();
            if (audio != null) {
                audio.seekTo(positionMs);
            }
        }
    }

    /** The page is paused: playback goes on. */
    public void onPause() {
    }

    /** The page is back: its play list view may be out of date. */
    public void onResume() {
        mainHandler.post(onListChanged);
    }

    /** The page is hidden: it gets no more playback events until it sets its listener again. */
    public void onStop() {
        listener = null;
    }
}
