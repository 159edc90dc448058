/*
 * Forwards player events to a MusicGridViewPage through its static bridge methods. A play change
 * refreshes the bar info and restarts polling, progress and completion update the bar on the UI
 * thread, and an error or a stop ends polling.
 */
package com.vallenix.fileexplorer.page;

import ace.MusicPlayerController;
import ace.PlayableAudio;

import android.app.Activity;

class PlayerEventListener extends MusicPlayerController.OnPlayerListener {

    final MusicGridViewPage page;

    PlayerEventListener(MusicGridViewPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onPlayChanged(int currentIdx) {
        MusicGridViewPage.refreshPlayerInfo(page);
        MusicGridViewPage.requestProgressUpdate(page);
    }

    /**
     * Next and previous only refresh the info; progress polling is left as it is.
     */
    @Override
    public void onPlayNext(int currentIdx) {
        MusicGridViewPage.refreshPlayerInfo(page);
    }

    @Override
    public void onPlayPrevious(int currentIdx) {
        MusicGridViewPage.refreshPlayerInfo(page);
    }

    /**
     * The paused look is set only when the page context is an Activity, but polling stops in every
     * case.
     */
    @Override
    public void onPlayError(int currentIdx) {
        if (page.context instanceof Activity) {
            ((Activity) page.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPauseState();
                }
            });
        }
        MusicGridViewPage.stopProgressUpdate(page);

    }

    @Override
    public void onProgressChanged(int currentIdx) {
        if (page.context instanceof Activity) {
            ((Activity) page.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }
    }

    @Override
    public void onBufferChanged(int currentIdx) {

    }

    /**
     * Nothing happens without a current audio; when seeking is true the audio is also started
     * after the seek.
     */
    @Override
    public void onSeekTo(int seekPos, boolean seeking) {
        if (MusicGridViewPage.getPlayer(page).getCurrentAudio() != null) {
            MusicGridViewPage.getPlayer(page).getCurrentAudio().seekTo(seekPos);
            if (seeking) {
                MusicGridViewPage.getPlayer(page).getCurrentAudio().start();
            }
        }
    }

    @Override
    public void onPlayCompleted(int currentIdx) {
        if (page.context instanceof Activity) {
            ((Activity) page.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPlayState();
                }
            });
        }
    }

    @Override
    public void onPlayStopped() {
        MusicGridViewPage.stopProgressUpdate(page);
    }

    /**
     * showPlayState and showPauseState both set the bar to not playing.
     */
    private void showPlayState() {
        MusicGridViewPage.getPlayerLayout(page).setPlaying(false);
    }

    private void showProgress() {
        PlayableAudio audio = MusicGridViewPage.getPlayer(page).getCurrentAudio();
        if (audio != null) {
            MusicGridViewPage.getPlayerLayout(page).setProgress(audio.getPosition(), audio.getDuration());
        }
    }

    private void showPauseState() {
        MusicGridViewPage.getPlayerLayout(page).setPlaying(false);
    }
}
