/*
 * Relays ExoPlayer state to its GalleryFragment: it shows the player when playback is ready and
 * set to play, and restores the image layers when playback ends, fails or the fragment's player is
 * gone.
 */
package com.vallenix.fileexplorer.feature.image;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

class PlayerListener implements Player.Listener {
    private final GalleryFragment fragment;

    PlayerListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // The player is null after onDestroyView, so only the image layers are restored.
        if (GalleryFragment.getPlayer(fragment) == null) {
            GalleryFragment.dispatchPlaybackUi(fragment, false);
            return;
        }
        if (playbackState == Player.STATE_ENDED) {
            // At the end, the player rewinds to 0 and pauses before the images come back;
            // buffering and idle states change nothing.
            GalleryFragment.getPlayer(fragment).seekTo(0);
            GalleryFragment.getPlayer(fragment).setPlayWhenReady(false);
            GalleryFragment.dispatchPlaybackUi(fragment, false);
        } else if (playbackState == Player.STATE_READY && GalleryFragment.getPlayer(fragment).getPlayWhenReady()) {
            GalleryFragment.dispatchPlaybackUi(fragment, true);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // 播放失败时恢复图层显示。
        GalleryFragment.dispatchPlaybackUi(fragment, false);
    }
}
