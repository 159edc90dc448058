/*
 * Plays one video at a time in an ExoPlayer whose media sources read through M3AIODataSource,
 * keeping a resume position for each URI in Prefs. Each new item passes through beforeMediaChange,
 * MediaOpener.open and afterMediaChange, in that order. The static player and exoPlayer let the
 * handler classes reach the players. PlayerController moves the navigation buttons to whichever
 * player is shown, and PlayerObserver decides what follows the end of an item. The inner helpers
 * use naviHandler and playListHandler, so they work only after onCreate has built them.
 */
package com.github.talroro;

import ace.CastManager;
import ace.ConfirmDialog;
import ace.MediaUtils;
import ace.Prefs;
import ace.TimeUtils;
import ace.VideoItem;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.github.talroro.handler.ListViewType;
import com.github.talroro.handler.M3CastHandler;
import com.github.talroro.handler.M3EndingHandler;
import com.github.talroro.handler.M3LandscapeDialogFragment;
import com.github.talroro.handler.M3NaviButtonHandler;
import com.github.talroro.handler.M3PlayListHandler;
import com.github.talroro.handler.M3PortraitSheetDialogFragment;
import com.github.talroro.handler.MediaInfoItem;
import com.github.talroro.io.M3AIODataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The video player: plays the video or stream URL of its VIEW intent, with the video's folder as a
 * playlist (previous / play / next), a "more" menu (subtitles, audio tracks, a network stream,
 * delete, media info, the playlist, share and three switches) and, where the Cast runtime is
 * present, a cast button. A new VIEW intent opens its URI here.
 */
public class M3PlayerActivity extends AppCompatActivity {
    /** The player now shown (the local one, or the cast player while casting), and the local player. */
    public static Player player;
    /**
     * Static so that the handler classes can reach the players. onDestroy nulls both only while
     * player still points at this activity's local or cast player.
     */
    public static ExoPlayer exoPlayer;
    /**
     * Within this class it is only ever cleared, by ControlsHandler.onPauseClicked.
     */
    public static boolean playRequested;
    private static final int REQUEST_SUBTITLE = 201;

    /**
     * PlayerState reads its three switches from Prefs when the activity object is built, before
     * onCreate runs.
     */
    public final PlayerState playerState = new PlayerState();
    public final PlayerObserver playerObserver = new PlayerObserver();
    public final PlayerController playerController = new PlayerController();
    public final ControlsHandler controlsHandler = new ControlsHandler();
    public final MediaOpener mediaOpener = new MediaOpener();
    public final MediaInfoSource mediaInfoSource = new MediaInfoSource();
    public M3PlayListHandler playListHandler;
    private M3NaviButtonHandler naviHandler;
    private M3CastHandler castHandler;
    private final M3EndingHandler endingHandler = new M3EndingHandler();
    private M3CustomPlayerView playerView;
    /**
     * active spans onCreate to onDestroy, and running spans onStart to onStop. volatile makes each
     * change visible to other threads that poll isPlayerActive or isRunning.
     */
    private volatile boolean active;
    private volatile boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m3_activity_player);
        active = true;
        playerView = findViewById(R.id.m3_player_view);
        // Every media item is read through M3AIODataSource, because the source factory is built on
        // it.
        exoPlayer = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new M3AIODataSource.Factory(this))).build();
        player = exoPlayer;
        playerView.setPlayer(exoPlayer);
        playListHandler = new M3PlayListHandler(this);
        naviHandler = new M3NaviButtonHandler(this, playListHandler, findViewById(R.id.m3_btn_play_prev),
                findViewById(R.id.m3_btn_play), findViewById(R.id.m3_btn_play_next), findViewById(R.id.m3_extractor_mode));
        naviHandler.bindToPlaylist(playListHandler);
        playerObserver.attach(exoPlayer);
        // bindPlayer detaches and reattaches naviHandler, so it must come after naviHandler is
        // built.
        playerController.bindPlayer(exoPlayer);
        findViewById(R.id.m3_activity_more).setOnClickListener(v -> showMore());
        // Flips between FIT and ZOOM; from any other resize mode, the next tap gives FIT.
        findViewById(R.id.m3_btn_aspect_ratio).setOnClickListener(v -> playerView.setResizeMode(
                playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT ? AspectRatioFrameLayout.RESIZE_MODE_ZOOM : AspectRatioFrameLayout.RESIZE_MODE_FIT));
        // Asks for the orientation other than the current one; a portrait or undefined orientation
        // asks for landscape.
        findViewById(R.id.m3_btn_rotate).setOnClickListener(v -> setRequestedOrientation(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        findViewById(R.id.m3_btn_pip).setOnClickListener(v -> enterPictureInPictureMode(new PictureInPictureParams.Builder().build()));
        if (CastManager.getInstance().isCastAvailable(this)) {
            try {
                // If the Cast start throws, castHandler stays null and onDestroy skips its
                // release.
                castHandler = new M3CastHandler(this, exoPlayer, playerView, playerObserver);
            } catch (RuntimeException e) {
                // The Cast framework could not start: the player stays local.
            }
        }
        open(getIntent().getData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        open(intent.getData());
    }

    /** Plays the URI, with its folder's other videos after it in the playlist. */
    private void open(Uri uri) {
        if (uri == null) {
            return;
        }
        // When MediaUtils maps the URI to no file, the playlist is reloaded with no folder.
        File file = MediaUtils.getFile(uri);
        playListHandler.reload(uri, file != null ? file.getParent() : null, Collections.emptyList());
        // The order matters: the old item's position is saved before MediaOpener replaces it, and
        // the next button is updated only once the new item is set.
        beforeMediaChange();
        mediaOpener.open(this, uri, "video/*");
        afterMediaChange();
    }

    private void showMore() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            new M3LandscapeDialogFragment().show(getSupportFragmentManager(), "m3_more");
        } else {
            new M3PortraitSheetDialogFragment().show(getSupportFragmentManager(), "m3_more");
        }
    }

    /** Before another item plays: keeps the place reached in this one, and drops the end overlay. */
    public void beforeMediaChange() {
        keepPosition();
        endingHandler.hideEndingFragment(this);
    }

    private void keepPosition() {
        // Saves only when history is on, a URI is known and the player is READY, so an idle,
        // buffering or ended item keeps its earlier saved place. MediaOpener reads the same
        // m3_position_ key.
        if (playerState.recordHistory && playerState.mediaUri != null && exoPlayer.getPlaybackState() == Player.STATE_READY) {
            Prefs.getInstance().putLong("m3_position_" + playerState.mediaUri, exoPlayer.getCurrentPosition());
        }
    }

    public void afterMediaChange() {
        playListHandler.updateNextEnabled();
    }

    /** Asks, then deletes the playing video's file and plays the one after it (or closes). */
    public void deleteCurrentMedia() {
        Uri uri = playerState.mediaUri;
        File file = uri == null ? null : MediaUtils.getFile(uri);
        // Nothing happens for a URI that maps to no file.
        if (file == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.m3_delete_confirm, file.getName()), true);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.ok, (d, which) -> {
            // A failed delete leaves everything as it was. After a delete, the activity closes
            // when removeVideo returns false.
            if (file.delete() && !playListHandler.removeVideo(uri)) {
                finish();
            }
        });
        dialog.show();
    }

    public void pickLocalSubtitle() {
        // Pauses first, then asks for any openable file; the pick comes back to onActivityResult
        // under REQUEST_SUBTITLE.
        prepareExternalLaunch();
        launchActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_SUBTITLE);
    }

    /** Pauses before another app's screen is shown. */
    public void prepareExternalLaunch() {
        exoPlayer.pause();
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** A subtitle file picked: the playing item goes on from where it is, with that subtitle shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current item is read first, so an empty player ends the handling, as does a
        // cancelled, foreign or empty result.
        MediaItem item = exoPlayer.getCurrentMediaItem();
        if (requestCode != REQUEST_SUBTITLE || resultCode != RESULT_OK || data == null || data.getData() == null || item == null) {
            return;
        }
        // The type comes from the lower-cased display name: Film.ASS gives film.ass and SSA, .ssa
        // does likewise, .vtt gives VTT, and any other name is treated as SubRip.
        String name = MediaUtils.getDisplayName(data.getData()).toLowerCase();
        String mime = name.endsWith(".vtt") ? MimeTypes.TEXT_VTT : name.endsWith(".ass") || name.endsWith(".ssa") ? MimeTypes.TEXT_SSA : MimeTypes.APPLICATION_SUBRIP;
        // The same item is rebuilt with this subtitle as its only one, flagged default so it is
        // selected, and restarted at the current position. setMediaItem resets the player, hence
        // the prepare and play that follow.
        exoPlayer.setMediaItem(item.buildUpon().setSubtitleConfigurations(Collections.singletonList(
                new MediaItem.SubtitleConfiguration.Builder(data.getData()).setMimeType(mime)
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build())).build(), exoPlayer.getCurrentPosition());
        exoPlayer.prepare();
        exoPlayer.play();
    }

    /** Whether the player is still there (the background media-info work stops when it is not). */
    public boolean isPlayerActive() {
        return active;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onStart() {
        super.onStart();
        running = true;
    }

    @Override
    protected void onStop() {
        // Marks the activity stopped and saves the place, since it may be destroyed without
        // another media change.
        running = false;
        keepPosition();
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Picture-in-picture starts on leaving only when the auto switch is on and the video is
        // actually playing.
        if (playerState.autoPip && exoPlayer.isPlaying()) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that background work polling isPlayerActive stops before the player
        // goes.
        active = false;
        // The observer and the buttons come off the players before release.
        playerObserver.detach();
        naviHandler.detachPlayer();
        if (castHandler != null) {
            castHandler.release();
        }
        exoPlayer.release();
        // The statics are cleared only while they still hold this activity's players; if another
        // instance has taken them, they are left alone.
        if (player == exoPlayer || (castHandler != null && player == castHandler.getCastPlayer())) {
            player = null;
            exoPlayer = null;
        }
        super.onDestroy();
    }

    /** The menu's switches (kept in the preferences) and the URI playing. */
    public static class PlayerState {
        /**
         * Each switch is loaded from Prefs when the state object is made. The update methods write
         * the field and the preference together, so the next activity starts with the same choice.
         */
        public boolean recordHistory = Prefs.getInstance().getBoolean("m3_record_history", true);
        public boolean autoPlay = Prefs.getInstance().getBoolean("m3_auto_play", false);
        public boolean autoPip = Prefs.getInstance().getBoolean("m3_auto_pip", false);
        /**
         * Set by MediaOpener.open, and used as the position key and to find the playing item in
         * the playlist.
         */
        public Uri mediaUri;

        public void updateRecordHistory(boolean on) {
            recordHistory = on;
            Prefs.getInstance().putBoolean("m3_record_history", on);
        }

        public void updateAutoPlay(boolean on) {
            autoPlay = on;
            Prefs.getInstance().putBoolean("m3_auto_play", on);
        }

        public void updateAutoPip(boolean on) {
            autoPip = on;
            Prefs.getInstance().putBoolean("m3_auto_pip", on);
        }
    }

    /** Follows the player shown: at the end it plays the next item (auto-play) or shows the end overlay. */
    public class PlayerObserver implements Player.Listener {
        private Player observed;

        public void attach(Player p) {
            // Kept so that detach removes the listener from the same player it was added to, even
            // after the shown player changes.
            observed = p;
            p.addListener(this);
        }

        public void detach() {
            if (observed != null) {
                observed.removeListener(this);
            }
            observed = null;
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Only the end of an item counts, and not while the activity is finishing.
            if (state != Player.STATE_ENDED || isFinishing()) {
                return;
            }
            // With auto-play on and a next item enabled, it goes straight on; otherwise the
            // overlay offers previous, replay and next.
            if (playerState.autoPlay && naviHandler.isNextEnabled()) {
                playListHandler.playNext();
            } else {
                endingHandler.showEndingFragment(M3PlayerActivity.this, naviHandler, () -> {
                    playListHandler.playPrevious();
                    return Unit.INSTANCE;
                }, () -> {
                    // Replay acts on the shown player, which may be the cast player rather than
                    // exoPlayer.
                    player.seekTo(0);
                    player.play();
                    return Unit.INSTANCE;
                }, () -> {
                    playListHandler.playNext();
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /** Binds the controls to the player shown, and plays a playlist item. */
    public class PlayerController {
        public void bindPlayer(Player p) {
            // Sets the static shown player, then moves the navigation buttons off the old player
            // and onto this one.
            player = p;
            naviHandler.detachPlayer();
            naviHandler.attachPlayer(p);
        }

        public void playUri(Uri uri) {
            playListHandler.playVideo(uri);
        }
    }

    public static class ControlsHandler {
        /** The user paused: no play is pending. */
        public void onPauseClicked() {
            playRequested = false;
        }
    }

    /** Puts a URI into the local player and plays it, from the place kept for it. */
    public class MediaOpener {
        public void open(Context context, Uri uri, String mimeType) {
            // The URI is stored first so that keepPosition and the media-info rows refer to the
            // new item.
            playerState.mediaUri = uri;
            // Starts at the kept place when history is on, otherwise at 0; a URI that was never
            // saved also starts at 0.
            long position = playerState.recordHistory ? Prefs.getInstance().getLong("m3_position_" + uri, 0) : 0;
            exoPlayer.setMediaItem(MediaItem.fromUri(uri), position);
            exoPlayer.prepare();
            exoPlayer.play();
        }
    }

    /** The media-info page's rows for the item playing: its name, then what was read from the file. */
    public class MediaInfoSource {
        public Collection<MediaInfoItem> collectMediaInfos() {
            List<MediaInfoItem> rows = new ArrayList<>();
            for (VideoItem item : playListHandler.getPlaylist()) {
                // Only playlist entries whose URI equals the playing one and that carry info add
                // rows. If none match, the result is empty, and each matching entry adds its own
                // block.
                if (!item.uri.equals(playerState.mediaUri) || item.info == null) {
                    continue;
                }
                rows.add(new MediaInfoItem(ListViewType.TITLE, item.title, null));
                for (Map.Entry<String, String> entry : item.info.entrySet()) {
                    if (entry.getValue() != null) {
                        rows.add(new MediaInfoItem(ListViewType.INFO, entry.getKey(),
                                "Duration".equals(entry.getKey()) ? TimeUtils.formatDuration(Long.parseLong(entry.getValue())) : entry.getValue()));
                    }
                }
                rows.add(new MediaInfoItem(ListViewType.DIVIDER, null, null));
                rows.add(new MediaInfoItem(ListViewType.INFO, "Size", Formatter.formatFileSize(M3PlayerActivity.this, item.size)));
                rows.add(new MediaInfoItem(ListViewType.INFO, "Date", item.date));
            }
            return rows;
        }
    }
}
