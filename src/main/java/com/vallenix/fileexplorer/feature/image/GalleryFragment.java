/*
 * Shows one gallery item in a pager page: an image container that first shows progress, then
 * either the item's resolved URI or an error with its path, and for playable items an ExoPlayer
 * layered over it. initData starts two background tasks, one resolving the URI for the image and
 * one preparing video, and each posts its result back to the UI thread. PlayerListener reaches the
 * player and applyPlaybackUi through the static accessors, switching between the image layers and
 * the player view as playback starts, ends or fails. Lifecycle callbacks pause on pause, start on
 * resume when auto-play is on, and release the player when the view is destroyed.
 */
package com.vallenix.fileexplorer.feature.image;

import ace.BackgroundExecutor;
import ace.GalleryItem;
import ace.PlayableGalleryItem;
import ace.Prefs;
import ace.UriResolver;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.AbsBaseFragment;
import com.vallenix.fileexplorer.feature.activity.AceImageActivity;
import com.vallenix.fileexplorer.ui.view.AceGalleryImageViewContainer;

import np.NPFog;

public class GalleryFragment extends AbsBaseFragment {

    /**
     * Set through setGalleryItem; if it is still null when initData runs, only an error is shown.
     */
    private GalleryItem galleryItem;
    private AceGalleryImageViewContainer imageContainer;
    private ExoPlayer player;
    private PlayerView playerView;
    /**
     * Cached MediaItem and the URI it was built for, both cleared in onDestroyView.
     */
    private MediaItem mediaItem;
    private Uri uri;

    /**
     * PlayerListener holds only the fragment, so it reads the player and switches views through
     * these two accessors.
     */
    static ExoPlayer getPlayer(GalleryFragment fragment) {
        return fragment.player;
    }

    static void dispatchPlaybackUi(GalleryFragment fragment, boolean isVideoPlaying) {
        fragment.applyPlaybackUi(isVideoPlaying);
    }

    private MediaItem buildMediaItem(Uri target) {
        // A new MediaItem is built only when none is cached or the URI differs; the same URI
        // reuses the cached one.
        if (mediaItem == null || uri == null || !uri.equals(target)) {
            uri = target;
            mediaItem = new MediaItem.Builder()
                    .setUri(target)
                    .build();
        }
        return mediaItem;
    }

    private void prepareGifImage() {
        // Runs on a background thread and stops if the fragment is no longer attached.
        if (getContext() == null) {
            return;
        }
        if (!(galleryItem instanceof PlayableGalleryItem)) {
            return;
        }
        PlayableGalleryItem imageItem = (PlayableGalleryItem) galleryItem;
        // Only playable items with a media source get a player; all others stay as plain images.
        if (imageItem.mediaSource == null || !imageItem.isPlayable()) {
            return;
        }
        Uri imageUri = UriResolver.resolve(galleryItem);
        if (imageUri == null) {
            return;
        }
        // Finding the player view and building the player are done on the UI thread.
        BackgroundExecutor.runOnUiThread(() -> playVideo(imageUri));
    }


    private void loadCurrentImage() {
        // The item's path is passed as the error text when no URI could be resolved.
        imageContainer.showError(galleryItem.getPath());
    }


    private void bindImageUri(Uri imageUri) {
        imageContainer.bind(galleryItem, imageUri);
    }

    private void fetchMediaUri() {
        // Resolved on a background thread; either outcome is applied on the UI thread.
        Uri cachedUri = UriResolver.resolve(galleryItem);
        if (cachedUri == null) {
            BackgroundExecutor.runOnUiThread(() -> loadCurrentImage());
        } else {
            BackgroundExecutor.runOnUiThread(() -> bindImageUri(cachedUri));
        }
    }

    private void playVideo(Uri videoUri) {
        View root = getView();
        // The view can be gone by the time this posted task runs, in which case no player is made.
        if (root == null) {
            return;
        }

        playerView = root.findViewById(NPFog.d(2100547049));
        // The listener is added before prepare, so state changes caused by prepare reach
        // applyPlaybackUi.
        player = new ExoPlayer.Builder(getContext()).build();
        player.addListener(new PlayerListener(this));
        playerView.setPlayer(player);

        MediaItem videoItem = buildMediaItem(videoUri);
        player.setMediaItem(videoItem);
        player.prepare();

        // 如果 Fragment 已经 resume，直接启动播放
        if (isResumed()) {
            startVideoPlayback();
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.h7;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (galleryItem == null) {
            // Without an item, the error is shown with placeholder text and no loading starts.
            imageContainer.showError("unknow");
            return;
        }
        imageContainer.showProgress(galleryItem);
        BackgroundExecutor.execute(() -> fetchMediaUri());
        BackgroundExecutor.execute(() -> prepareGifImage());
    }

    @Override
    protected void initViews(View rootView) {
        imageContainer = rootView.findViewById(NPFog.d(2100545537));
        // A tap on either image layer toggles the activity's bars, and a long press on the still
        // image replays the video.
        imageContainer.getImageView().setOnClickListener(v -> onImageClick(v));
        imageContainer.getGifImageView().setOnClickListener(v -> onGifClick(v));
        imageContainer.getImageView().setOnLongClickListener(v -> onImageLongClick(v));
        imageContainer.getImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so click and long-click handling
                // still run.
                return false;
            }
        });
    }

    private void onGifClick(View view) {
        toggleActivityBars();
    }

    private void onImageClick(View view) {
        toggleActivityBars();
    }

    private boolean onImageLongClick(View view) {
        return replayVideo();
    }

    private void toggleActivityBars() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AceImageActivity) {
            ((AceImageActivity) activity).toggleBars();
        }
    }

    /** 长按回放视频：从第 0 秒重新播放；若播放器或播放视图不存在则返回 false。 */
    private boolean replayVideo() {
        // Both stay null until playVideo has run; the player is null again after onDestroyView.
        if (playerView == null || player == null) {
            return false;
        }
        player.seekTo(0);
        player.setPlayWhenReady(true);
        return true;
    }

    /**
     * 切换视频与图片的显示：播放时隐藏两个图层并显示播放器，否则恢复图层并隐藏播放器。
     */
    private void applyPlaybackUi(boolean isVideoPlaying) {
        // The image layers are hidden by alpha and disabled rather than removed, so they keep
        // their layout but take no clicks while video shows.
        if (isVideoPlaying) {
            if (imageContainer != null) {
                imageContainer.getImageView().setAlpha(0f);
                imageContainer.getGifImageView().setAlpha(0f);
                imageContainer.getImageView().setEnabled(false);
                imageContainer.getGifImageView().setEnabled(false);
            }
            if (playerView != null) {
                playerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageContainer != null) {
                imageContainer.getImageView().setAlpha(1f);
                imageContainer.getGifImageView().setAlpha(1f);
                imageContainer.getImageView().setEnabled(true);
                imageContainer.getGifImageView().setEnabled(true);
            }
            if (playerView != null) {
                playerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** 复位图片容器的显示状态。 */
    public void resetImageContainer() {
        if (imageContainer != null) {
            imageContainer.reset();
        }
    }

    /** Shows the item's new orientation. */
    public void updateOrientation() {
        if (imageContainer != null) {
            imageContainer.updateOrientation();
        }
    }

    public void setGalleryItem(GalleryItem item) {
        this.galleryItem = item;
    }

    public void startVideoPlayback() {
        // Playback starts from 0 only when auto-play is enabled; otherwise the prepared player
        // stays paused.
        if (player != null && Prefs.getInstance().isAutoPlayEnabled()) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
        }
    }

    public void pauseVideo() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放播放器
        if (player != null) {
            // Setting the player to null afterwards makes pauseVideo, startVideoPlayback and
            // replayVideo do nothing until a new player is made.
            player.stop();
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView.setVisibility(View.GONE);
        }
        // Clearing the cache means a recreated view builds a fresh MediaItem.
        mediaItem = null;
        uri = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the isResumed check in playVideo, this starts playback whichever comes
        // last, the resume or the prepared player.
        startVideoPlayback();
    }
}
