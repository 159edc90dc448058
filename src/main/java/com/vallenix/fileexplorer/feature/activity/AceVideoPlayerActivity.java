/*
 * Plays the URI from the launching intent full-screen on a local video view and can hand playback
 * over to a Cast receiver. A main-thread Handler runs most timed work through integer message
 * codes: delayed loading and seeking, showing and hiding controllers, a once-a-second buffering
 * watchdog, and a polling loop that keeps the Cast controller attached. The lifecycle callbacks
 * share savedPosition and the resumePending, pausedByUser and stoppedByUser flags. onPause and
 * onStop write them, and restorePlayback in onResume reads them to decide whether to resume,
 * restart or stay paused. playbackMode switches between the local controller and the Cast
 * controller. A popup menu offers share, delete and replay for the current file.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.BackgroundExecutor;
import ace.CastManager;
import ace.CastPlayListener;
import ace.DeviceUtils;
import ace.DrawableUtils;
import ace.FileItem3;
import ace.FileMediaUtils;
import ace.FileNameUtils;
import ace.FileSizeFormatter;
import ace.IconMenuList;
import ace.MenuBoundsProvider;
import ace.MenuList;
import ace.PathUtils;
import ace.PlaybackSessionHelper;
import ace.PopupMenuView;
import ace.PopupMenuWindow;
import ace.ScreenUtils2;
import ace.TintUtils;
import ace.ToastUtils;
import ace.UriInfo;
import ace.ViewUtils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;

import com.vallenix.chromecast.CastMediaController;
import com.vallenix.chromecast.CastRoutesDialog;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.base.BaseNoActionBarActivity;
import com.vallenix.fileexplorer.base.CustomMediaController;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;
import com.vallenix.fileexplorer.ui.notification.ChromeCastPlayerNotificationHelper;
import com.vallenix.fileexplorer.ui.view.AceCornerImageView;
import com.vallenix.fileexplorer.ui.view.AceCustomVideoView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * Gives popup code its menu bounds through MenuBoundsProvider; getMenuBounds measures the menu
 * layout once and caches the result.
 */
public class AceVideoPlayerActivity extends BaseNoActionBarActivity implements MenuBoundsProvider {

    protected View castButton;
    private FrameLayout castView;
    private SessionManagerListener<CastSession> sessionListener;
    private CastSession castSession;
    private CastContext castContext;
    private MaterialDialog infoDialog;
    /**
     * menuBuilder and popupMenu are created together on the first showPopupMenu call and reused
     * after that.
     */
    private PopupMenuView menuBuilder;
    protected View menuButton;
    private Rect menuBounds;
    private PopupMenuWindow popupMenu;
    /**
     * The three menu items are built once and re-added to a cleared list each time the menu opens.
     */
    private FileItem3 replayItem;
    private FileItem3 deleteItem;
    private FileItem3 shareItem;
    private AceCustomVideoView videoView;
    private CustomMediaController mediaController;
    private CastMediaController castMediaController;
    /**
     * Created together with the Cast controller and reused whenever attachCastPlayer rebinds it.
     */
    private CastPlayerControl playerControl;
    private View titleBar;
    private TextView titleText;
    private View loadProgress;
    private LinearLayout backLayout;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 pauses local playback if it is currently playing.
            if (msg.what == 1) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            } else if (msg.what == 2) {
                // Code 2 loads and starts the current URI, and arg1 holds the position to seek to,
                // so 0 starts from the beginning. Once an error has been reported, no reload
                // happens.
                if (errorShown) {
                    return;
                }
                try {
                    videoView.setVideoURI(videoUri);
                    startPlayer();
                    // While a seek is in progress needsReload is true and the spinner is left
                    // alone; otherwise it stays up until the watchdog (code 9) sees the position
                    // move.
                    if (!needsReload) {
                        loadProgress.setVisibility(View.VISIBLE);
                    }

                    if (msg.arg1 > 0) {
                        videoView.seekTo(msg.arg1);
                    }
                    // A URI ending in "3gpp" that starts from 0 gets the controller shown and then
                    // hidden three seconds later through code 3.
                    if (msg.arg1 == 0 && videoUri.toString().endsWith("3gpp")) {
                        showMediaController();
                        Message hideMsg = handler.obtainMessage(3);
                        handler.sendMessageDelayed(hideMsg, 3000);
                    }
                } catch (Exception ignored) {

                }
            } else if (msg.what == 3) {
                // Code 3 hides the local controller. The override in onCreate keeps it up while
                // the popup menu is open.
                mediaController.hideController();
            } else if (msg.what == 4) {
                // Code 4 shows the controller and hides it again after three seconds. onPrepared
                // and switchToLocalPlayer post it.
                showMediaController();
                Message hideMsg = handler.obtainMessage(3);
                handler.sendMessageDelayed(hideMsg, 3000);
            } else if (msg.what == 5) {
                // Code 5 keeps the Cast controller visible and bound while casting.
                // attachCastPlayer re-posts code 5 every 1.5 s, so the loop continues until
                // playback is local again, the activity finishes, or switchToLocalPlayer removes
                // the pending message.
                if (!isLocalPlayback() && castMediaController != null && !AceVideoPlayerActivity.this.isFinishing()) {
                    // positionRead is cleared each time CastPlayerControl reports not playing, so
                    // the controller keeps being re-shown until it has read a position from a
                    // playing receiver.
                    if (!castMediaController.isShown() || !playerControl.isPositionRead()) {
                        castMediaController.show(0);
                    }
                    attachCastPlayer();
                    castMediaController.setVideoTitle(titleText.getText().toString());
                }
            } else if (msg.what == 6) {
                // Code 6 hides the Cast controller if one has been built.
                if (castMediaController != null) {
                    castMediaController.hide();
                }
            } else if (msg.what == 7) {
                // Code 7 shows the spinner. onSeekEnd posts it two seconds after a seek finishes.
                loadProgress.setVisibility(View.VISIBLE);
            } else if (msg.what == 8) {
                loadProgress.setVisibility(View.GONE);
            } else if (msg.what == 9) {
                // Code 9 is the buffering watchdog. If the position moved since the last tick, the
                // spinner is hidden (unless the view is buffering) and the time is recorded. If
                // the position has not moved for more than 2000 ms while the view is buffering or
                // playing, the spinner is shown. Example: position 5000 at t=0 and still 5000 at
                // t=1000 and t=3000 shows the spinner on the t=3000 tick, because 3000 > 2000.
                long currentPos = videoView.getCurrentPosition();
                if (currentPos != lastPosition) {
                    if (!videoView.isBuffering() && loadProgress.getVisibility() == View.VISIBLE) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    lastActivityTime = System.currentTimeMillis();
                    lastPosition = currentPos;
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastActivityTime > 2000) {
                        if (videoView.isBuffering() || videoView.isPlaying()) {
                            loadProgress.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Reposts itself every second. startPlayer starts a chain only when no code 9 is
                // pending, and saveStateAndPause removes it.
                Message progressMsg = handler.obtainMessage(9);
                handler.sendMessageDelayed(progressMsg, 1000);
            }
        }
    };
    /**
     * Set by the first playback error and never reset in this class; it blocks further error
     * dialogs and code 2 reloads.
     */
    private boolean errorShown = false;
    /**
     * Playback position passed to code 2 through startPlayback. It is written on pause, on save
     * and on restore of instance state, and it returns to 0 after a restore or when moving to the
     * next track.
     */
    private int savedPosition = 0;
    private Uri videoUri = null;
    private String videoPath = null;
    /**
     * True after prepare (through hideControls) and while a seek is in progress; replay only does
     * something while it is true.
     */
    private boolean needsReload = false;
    /**
     * lastPosition and lastActivityTime hold the last position and the wall-clock time at which
     * the watchdog saw progress.
     */
    private long lastPosition = 0;
    private long lastActivityTime = 0;
    private TextView castText = null;
    /**
     * Only registered when the video path is on USB storage.
     */
    private BroadcastReceiver usbReceiver = null;
    /**
     * Index of the current entry in playlist; only playNextVideo advances it.
     */
    private int mPlayListPosition = 0;
    /**
     * Starts empty and is replaced on the UI thread by loadPlaylist, but only for file URIs.
     */
    private List<Uri> playlist = new ArrayList<>();
    /**
     * Set by the full-screen button and never cleared in this class; once it is set,
     * toggleOrientationLock has no effect.
     */
    private boolean orientationLocked = false;
    private View placeholderView;
    private Executor executor = Executors.newSingleThreadExecutor();

    // Playback mode: 0 for local playback, 1 for cast playback
    private int playbackMode = 0;
    /**
     * Set when the Cast controller reports preparing; the next onPlaying shows the info dialog and
     * clears it.
     */
    private boolean pendingCastResume = false;
    /**
     * Set on the first down event of back or menu; the controllers' hide overrides consume it to
     * decide whether to close the popup.
     */
    private boolean backPressed = false;
    /**
     * restorePlayback reads these three flags. onStop sets stoppedByUser; pauseLocalPlayerTask
     * sets resumePending if the video was playing and pausedByUser if it was not.
     */
    boolean stoppedByUser = false;
    boolean resumePending = false;
    boolean pausedByUser = false;
    /**
     * castAvailable records whether castHelper is currently acquired. Both the lock object and the
     * synchronized helper methods guard it.
     */
    PlaybackSessionHelper castHelper = null;
    Boolean castAvailable = false;
    private Object lock = new Object();
    private void toggleOrientationLock(View v) {
        if (orientationLocked) {
            return;
        }
        boolean landscape = mediaController.isLocked();
        boolean isPortrait = ScreenUtils2.isPortrait(this);
        // With the controller locked, the current orientation is pinned: locked in portrait gives
        // SCREEN_ORIENTATION_PORTRAIT, locked in landscape gives LANDSCAPE. Unlocked, it returns
        // to SCREEN_ORIENTATION_USER.
        int requestedOrientation = landscape ? isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER;
        try {
            setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * At the end of the video the title bar and controller stay visible but disabled, and the next
     * button is disabled too.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        ViewUtils.show(titleBar);
        mediaController.showControllerDefault();
        mediaController.applyVisibility(View.VISIBLE);
        mediaController.setEnabled(false);
        mediaController.setNextEnabled(false);
    }
    private Unit onErrorPositive(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }

    private boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra) {
        // Only the first error is handled; later callbacks are reported as handled without a
        // second dialog.
        if (errorShown) {
            return true;
        }
        errorShown = true;
        // A loopback http stream is reopened in AceRemotePlayerActivity and this player closes
        // without a dialog.
        if (redirectLocalStream()) {
            this.finish();
            return true;
        }
        AceVideoPlayerActivity activity = this;
        // Both dialog buttons finish the activity.
        MaterialDialogUtil.Companion.getInstance().showDialogWithCancel(AceVideoPlayerActivity.this,
                getString(R.string.zi),
                getString(R.string.zh),
                dialog -> {
                    return activity.onErrorPositive(dialog);
                },
                dialog -> {
                    return activity.onErrorNegative(dialog);
                });

        loadProgress.setVisibility(View.GONE);
        // Returning true tells the MediaPlayer error contract the error was handled.
        return true;
    }


    private Unit onErrorNegative(MaterialDialog dialog) {
        finish();
        return Unit.INSTANCE;
    }


    /**
     * hideControls enables the controller and sets needsReload. The controller is then shown after
     * 500 ms (and hidden three seconds later), and the next button is re-evaluated.
     */
    private void onPrepared(MediaPlayer mediaPlayer) {
        hideControls();
        handler.sendMessageDelayed(handler.obtainMessage(4), 500);
        updateNextButton();
    }
    private void onBackClicked(View view) {
        finish();
    }
    /**
     * Adapts MediaController's player interface to the CastManager singleton so the Cast
     * controller's buttons and seek bar drive the receiver.
     */
    class CastPlayerControl implements MediaController.MediaPlayerControl {
        private boolean positionRead = false;

        public boolean isPositionRead() {
            return positionRead;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            // Audio session and buffer percentage are not reported for the receiver; both are
            // always 0.
            return 0;
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public int getCurrentPosition() {
            positionRead = true;
            return (int)CastManager.getInstance().getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return (int)CastManager.getInstance().getDuration();
        }

        @Override
        public boolean isPlaying() {
            // Traced: state 2 counts as playing, states 1 and 3 do not, and any value of 0 or
            // below is not playing.
            int remoteStatus = CastManager.getInstance().getPlayerState();
            boolean isPlaying = remoteStatus > 0 ? remoteStatus != 1
                    && remoteStatus != 3 : false;
            if (!isPlaying) {
                positionRead = false;
            }
            return isPlaying;
        }

        @Override
        public void pause() {
            CastManager.getInstance().pause();
        }

        @Override
        public void seekTo(int i) {
            CastManager.getInstance().seekTo(i);
        }

        @Override
        public void start() {
            CastManager.getInstance().play();
        }
    }
    /**
     * Relies on a later entry existing. updateNextButton only attaches this listener when
     * mPlayListPosition < size - 1, and startPlayback disables next until onPrepared checks again.
     */
    private void playNextVideo(View v) {
        Uri uri;
        uri = playlist.get(++mPlayListPosition);
        videoUri = uri;
        videoPath = resolveLocalPath(AceVideoPlayerActivity.this, videoUri);
        if (videoPath != null) {
            titleText.setText(FileNameUtils.getFileName(videoPath));
        }
        savedPosition = 0;
        startPlayback();
    }
    /**
     * Saves the position, cancels the pending spinner (code 7) and the watchdog (code 9), and
     * hides the spinner before pausing. A pending code 2 load is left in place.
     */
    private void saveStateAndPause() {
        savedPosition = videoView.getCurrentPosition();
        if (handler.hasMessages(7)) {
            handler.removeMessages(7);
        }
        if (handler.hasMessages(9)) {
            handler.removeMessages(9);
        }
        if (loadProgress.getVisibility() == View.VISIBLE) {
            loadProgress.setVisibility(View.GONE);
        }
        // The pause runs on the main thread. pauseLocalPlayerTask records whether the video was
        // playing at that moment, and restorePlayback relies on that.
        pauseLocalPlayerTask();
    }

    /**
     * Does nothing while casting. Otherwise it picks one path: restart after onStop, resume after
     * a pause while playing, stay paused after a pause while not playing, or a fresh start.
     */
    private void restorePlayback() {
        if (!isLocalPlayback()) {
            return;
        }
        if (stoppedByUser) {
            if (stoppedByUser) {
                // startPlayback copies savedPosition into the code 2 message before it is cleared
                // here, so the video reloads at the position saved in onPause. For example, 42000
                // goes into arg1 and then the field becomes 0.
                startPlayback();
                savedPosition = 0;
                stoppedByUser = false;
            }
        } else {
            if (resumePending) {
                // The video was playing when paused, so it resumes and seeks back to the saved
                // position.
                videoView.resume();
                videoView.seekTo(savedPosition);
                resumePending = false;
                savedPosition = 0;
            } else if (pausedByUser) {
                // The video was not playing when paused, so it stays paused and only the flag and
                // position are cleared.
                pausedByUser = false;
                savedPosition = 0;
            } else if (!handler.hasMessages(2)) {
                // No pause or stop was recorded and no load is pending, so playback starts fresh.
                startPlayback();
            }
        }
    }
    /**
     * Restarts the current URI from 0, but only while needsReload is true. The replay menu item
     * has the same logic.
     */
    private void onReplayClicked(View view) {
        if (needsReload) {
            needsReload = false;
            videoView.setVideoURI(videoUri);
            startPlayer();
            videoView.seekTo(0);
            hideControls();
        }
    }
    private void onMenuButtonClicked(View view) {
        showPopupMenu();
    }
    /**
     * Posts code 5 immediately so a tap on the cast area brings the Cast controller back.
     */
    private void onCastViewClicked(View view) {
        handler.obtainMessage(5).sendToTarget();
    }
    private void onFullScreenClicked(View view) {
        boolean isPortrait = ScreenUtils2.isPortrait(this);
        // Flips between portrait and landscape. orientationLocked then blocks the lock toggle for
        // the rest of this activity's life.
        int requestedOrientation = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {
            setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        orientationLocked = true;
    }
    /**
     * When connected, loads the current URI's path on the receiver at the local controller's
     * position, then hands the UI over. switchToCastPlayer returns early unless the session is
     * connected.
     */
    public void startCasting() {
        if (castSession != null && castSession.isConnected()) {
            String pathToCast = videoUri.getPath();
            CastManager.getInstance().loadMedia(pathToCast, castSession, mediaController.getCurrentCurrentPosition(), true);
        }
        switchToCastPlayer();
    }
    public void setCastIconState(boolean castingState) {
        AceCornerImageView castIcon = (AceCornerImageView) findViewById(R.id.iv_chromecast);
        // Swaps the Cast icon between its connected and disconnected drawables.
        castIcon.setImageResource(castingState ? R.drawable.yz : R.drawable.z0);
    }
    @Override
    public Rect getMenuBounds() {
        // Computed once and cached, so later layout changes are not reflected. Example:
        // menu_layout at window location (40, 0) measuring 120×48 gives Rect(40, 0, 160, 48).
        if (menuBounds == null) {
            menuBounds = new Rect();
            final int []location = new int[2];
            final View v = findViewById(R.id.menu_layout);
            v.getLocationInWindow(location);
            menuBounds = new Rect(location[0], location[1], location[0] + v.getMeasuredWidth(), location[1] + v.getMeasuredHeight());
        }
        return menuBounds;
    }
    public void showPopupMenu() {
        // The window, its view and the three items are built on the first call only. Each later
        // call just rebuilds the item list and toggles visibility.
        if (popupMenu == null) {
            popupMenu = new PopupMenuWindow(AceVideoPlayerActivity.this, true, true) {

                @Override
                protected void initWindowParams() {
                    super.initWindowParams();
                    // Adds FLAG_FULLSCREEN so opening the popup does not bring back the status bar
                    // over the video.
                    windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
            };
            menuBuilder = new PopupMenuView(AceVideoPlayerActivity.this, 3);
            popupMenu.setMenuView(menuBuilder);
            popupMenu.setMenuContent(menuBuilder.getView());
            popupMenu.setOnMenuDismissListener(new PopupMenuWindow.OnMenuDismissListener() {
                @Override
                public void onDismiss() {
                    // When the popup closes, the menu icon is reset and the controller is shown
                    // again.
                    setMenuIcon(menuButton, R.drawable.zq);
                    showMediaController();
                }
            });
            int popupTitleColor = getResources().getColor(DrawableUtils.getAttrResId(AceVideoPlayerActivity.this, R.attr.z5));
            Drawable d = getResources().getDrawable(R.drawable.a03);
            replayItem = new FileItem3(DrawableUtils.tint(d, popupTitleColor), getString(R.string.af5));
            replayItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (needsReload) {
                        needsReload = false;
                        videoView.setVideoURI(videoUri);
                        startPlayer();
                        videoView.seekTo(0);
                        hideControls();
                    }
                    popupMenu.hideMenu();
                    return true;
                }
            });
            d = getResources().getDrawable(R.drawable.z8);

            deleteItem = new FileItem3(DrawableUtils.tint(d, popupTitleColor), getString(R.string.aj));
            deleteItem.setOnMenuItemClickListener(new DeleteMenuListener(this));

            d = getResources().getDrawable(R.drawable.a0s);
            shareItem = new FileItem3(DrawableUtils.tint(d, popupTitleColor), getString(R.string.bd));
            shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Uri uri;
                    // A raw file URI is converted to the app's provider URI so the receiving app
                    // gets a content URI it can be granted access to.
                    if ("file".equals(videoUri.getScheme())) {
                        uri = AceOpenFileProvider.getUriForFile(new File(videoUri.getPath()));
                    } else {
                        uri = videoUri;
                    }
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Read and write grants are added only for provider URIs; other URIs are
                    // shared as they are.
                    if (AceOpenFileProvider.isProviderUri(uri)) {
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    try {
                        Intent chooserIntent = Intent.createChooser(shareIntent, getText(R.string.be));
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // If no app handles it, do nothing.
                    }
                    popupMenu.hideMenu();
                    return true;
                }
            });
        }
        MenuList epopupMenu = menuBuilder.getMenuList();
        if (epopupMenu instanceof IconMenuList) {
            ((IconMenuList) epopupMenu).setShowIcons(true);
        }
        // The list is cleared and refilled every time, so the items always match the current
        // videoUri.
        epopupMenu.clear();
        String path = resolveLocalPath(AceVideoPlayerActivity.this, videoUri);
        // Share appears for a local path that is not http, or for a provider URI. Example: a
        // loopback http URI resolves to a path but has scheme http, so share appears only if it is
        // also a provider URI, while delete still appears.
        if (path != null && !"http".equals(videoUri.getScheme())) {
            epopupMenu.add(shareItem);
        } else {
            if (AceOpenFileProvider.isProviderUri(videoUri)) {
                epopupMenu.add(shareItem);
            }
        }
        if (path != null) {
            epopupMenu.add(deleteItem);
        }
        epopupMenu.add(replayItem);
        // Toggle: a call while the menu is open closes it. The controllers' hide overrides use
        // this to close the popup on back.
        if (!popupMenu.isMenuShowing()) {
            popupMenu.showMenu();
            setMenuIcon(menuButton, R.drawable.zq);
        } else {
            popupMenu.hideMenu();
        }
    }
    private void setMenuIcon(View menuItem, int resid) {
        // Any failure, such as a view without the icon, is printed and ignored.
        try {
            ImageView icon = menuItem.findViewById(R.id.more_tool_icon);
            Drawable iconDrawable = TintUtils.getTintedDrawable(resid,  R.color.eo);
            icon.setImageDrawable(iconDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void initCastButton() {
        CastButtonFactory.setUpMediaRouteButton(
                getApplicationContext(), (MediaRouteButton) findViewById(R.id.media_route_button));

        // The listener must exist before initCastContext, because that method registers it with
        // the session manager.
        sessionListener =
                new SessionManagerListener<CastSession>() {
                    // Started and resumed sessions go here: the session is stored in CastManager
                    // and in this activity, the media is loaded, and the Cast UI takes over.
                    private void connected(CastSession session) {
                        CastManager helper = CastManager.getInstance();
                        helper.setCastSession(session);
                        castSession = session;
                        startCasting();
                        AceVideoPlayerActivity.this.setCastIconState(true);
                    }
                    // Ended and failed sessions go here: the session is stored, the icon is reset,
                    // and playback returns to the local view.
                    private void disconnected(CastSession session) {
                        castSession = session;
                        CastManager helper = CastManager.getInstance();
                        helper.setCastSession(session);
                        AceVideoPlayerActivity.this.setCastIconState(false);
                        switchToLocalPlayer();
                    }
                    @Override
                    public void onSessionEnded(
                            @NonNull CastSession session, int error) {
                        disconnected(session);
                    }

                    @Override
                    public void onSessionEnding(
                            @NonNull CastSession session) {
                    }

                    @Override
                    public void onSessionResumeFailed(
                            @NonNull CastSession session, int error) {
                        disconnected(session);
                    }

                    @Override
                    public void onSessionResumed(
                            @NonNull CastSession session,
                            boolean wasSuspended) {
                        connected(session);
                    }

                    @Override
                    public void onSessionResuming(
                            @NonNull CastSession session,
                            @NonNull String s) {
                    }

                    @Override
                    public void onSessionStartFailed(
                            @NonNull CastSession session, int error) {
                        disconnected(session);
                    }

                    @Override
                    public void onSessionStarted(
                            @NonNull CastSession session,
                            @NonNull String s) {
                        connected(session);
                    }

                    @Override
                    public void onSessionStarting(
                            @NonNull CastSession session) {
                    }

                    @Override
                    public void onSessionSuspended(
                            @NonNull CastSession session, int reason) {
                    }

                };
        initCastContext();
        if (castContext != null) {
            // Ends any session that was active when the player opened; false keeps the receiver
            // app running.
            castContext.getSessionManager().endCurrentSession(false);
        }
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When connected the button disconnects; otherwise it retries the context setup if
                // needed and opens the route chooser.
                if (castSession != null && castSession.isConnected()) {
                    CastManager.disconnect(AceVideoPlayerActivity.this);
                } else {
                    if (castContext == null) {
                        initCastContext();
                    }
                    CastRoutesDialog.INSTANCE.showCastRoutesDialog(AceVideoPlayerActivity.this, CastManager.getRouteSelector(AceVideoPlayerActivity.this));
                }
            }
        });
    }
    private static void onCastStateChanged(int state) {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mediaController != null) {
            mediaController.showControllerDefault();
            mediaController.updateWindowLayout();
        }
    }
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        setContentView(R.layout.kq);
        Intent intent = getIntent();
        // The anonymous controller subclass ties the title bar, the back key and the popup menu
        // into the controller's show and hide behaviour.
        mediaController = new CustomMediaController(AceVideoPlayerActivity.this) {
            @Override
            public void showControllerDefault() {
                // The title bar is only shown when the controller is not locked.
                if (!AceVideoPlayerActivity.this.mediaController.isLocked()) {
                    ViewUtils.show(titleBar);
                }
                super.showControllerDefault();
            }
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int keyCode = event.getKeyCode();
                // Only the first down event (repeat count 0) marks backPressed, so key repeats do
                // not mark it again.
                final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                    if (uniqueDown) {
                        backPressed = true;
                    }
                }
                // Back is handled on key up by the activity's back handling and consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }

            @Override
            public void hideController() {
                // While the popup is open the controller stays visible. A pending back press
                // closes the popup, because showPopupMenu toggles.
                if (isPopupShowing()) {
                    if (backPressed) {
                        backPressed = false;
                        showPopupMenu();
                    }
                } else {
                    backPressed = false;
                    ViewUtils.hide(titleBar);
                    // Audio-only media shows the placeholder when the controls hide, so the screen
                    // is not left empty.
                    if (AceVideoPlayerActivity.this.videoView != null && AceVideoPlayerActivity.this.videoView.isAudioOnly()) {
                        placeholderView.setVisibility(View.VISIBLE);
                    } else {
                        placeholderView.setVisibility(View.GONE);
                    }
                    super.hideController();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, keys the controller leaves unhandled still reach
            // onUnhandledKey.
            mediaController.addOnUnhandledKeyEventListener((final View v, final KeyEvent event) -> {
                return onUnhandledKey(v, event);
            });
        }
        mediaController.setTvReplayListener((View view) -> {
            onReplayClicked(view);
        });
        mediaController.setIvFullScreenListener(view -> {
            onFullScreenClicked(view);
        });
        mediaController.setIvLockScreenListener(view -> {
            toggleOrientationLock(view);
        });
        videoView = (AceCustomVideoView) findViewById(R.id.video);
        videoView.setKeepScreenOn(true);
        castButton = findViewById(R.id.menu_chromecast);
        castView = (FrameLayout)findViewById(R.id.cast_view);
        videoView.setMediaController(mediaController);
        try {
            // The controller stays disabled until onPrepared calls hideControls, which enables it.
            mediaController.setEnabled(false);
        } catch (Exception e) {
            // Ignore
        }
        mediaController.requestFocus();
        videoView.setOnCompletionListener((MediaPlayer mediaPlayer) -> {
            onPlaybackCompleted(mediaPlayer);
        });
        videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            return onPlaybackError(mp, what, extra);
        });
        videoView.setOnPreparedListener((MediaPlayer mediaPlayer) -> {
            onPrepared(mediaPlayer);
        });
        videoView.setSeekListener(new AceCustomVideoView.SeekListener() {
            public void onSeekStart() {
                // A seek in progress sets needsReload and cancels any pending spinner, so a seek
                // does not show the spinner by itself.
                needsReload = true;
                handler.removeMessages(7);
                loadProgress.setVisibility(View.GONE);
            }

            public void onSeekEnd() {
                handler.removeMessages(7);
                // Any earlier code 7 is removed first, so only one is pending; it shows the
                // spinner two seconds after the seek unless the watchdog hides it first.
                handler.sendMessageDelayed(handler.obtainMessage(7), 2000);
                needsReload = false;
            }
        });
        videoUri = intent.getData();
        savedPosition = 0;
        pausedByUser = false;
        loadProgress = findViewById(R.id.load_progress);
        titleBar = findViewById(R.id.video_title_bar);
        placeholderView = findViewById(R.id.fl_placeholder);
        castText = (TextView) findViewById(R.id.cast_text);
        titleText = (TextView) titleBar.findViewById(R.id.video_name);
        backLayout = (LinearLayout) titleBar.findViewById(R.id.ll_back);
        backLayout.setOnClickListener((View v) -> {
            onBackClicked(v);
        });
        // A null path means no local file: no USB receiver is registered, and the title comes from
        // UriInfo's display name.
        videoPath = resolveLocalPath(AceVideoPlayerActivity.this, videoUri);
        if (videoPath != null) {
            registerUsbReceiver();
            titleText.setText(FileNameUtils.getFileName(videoPath));
        } else {
            UriInfo context = new UriInfo(this, videoUri);
            titleText.setText(context.getDisplayName());
        }
        if (mediaController.isShown()) {
            ViewUtils.show(titleBar);
        } else {
            ViewUtils.hide(titleBar);
        }
        menuButton = titleBar.findViewById(R.id.menu_btn);
        menuButton.setOnClickListener((View v) -> {
            onMenuButtonClicked(v);
        });
        castView.setOnClickListener((View v) -> {
            onCastViewClicked(v);
        });
        setMenuIcon(menuButton, R.drawable.zq);
        if (DeviceUtils.isTv()) {
            // On TV devices the menu container is hidden.
            findViewById(R.id.menu_container).setVisibility(View.INVISIBLE);
        }
        videoView.setVideoURI(videoUri);
        // If an error was already reported, setup stops here and no playback is started.
        if (errorShown) {
            return;
        }
        // The playlist is scanned in the background while playback starts. Both onPrepared and
        // loadPlaylist call updateNextButton, so the next button is right whichever finishes last.
        BackgroundExecutor.execute(() -> loadPlaylist());
        startPlayback();
        // Cast setup only runs when CastManager reports Cast as available; otherwise the button is
        // hidden.
        if (CastManager.getInstance().isCastAvailable(AceVideoPlayerActivity.this)) {
            initCastButton();
            castButton.setVisibility(View.VISIBLE);
        } else {
            castButton.setVisibility(View.GONE);
        }
    }
    /**
     * Teardown order: remove the controller's window, release the helper, drop the USB receiver,
     * end the session unless the setting keeps it, unregister the listener, then disconnect.
     */
    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaController.release();
        releaseCastHelper();
        unregisterUsbReceiver();
        if (!AceSettingActivity.isCastKeepSession()) {
            if (castContext != null) {
                castContext.getSessionManager().endCurrentSession(false);
            }
        }
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
        CastManager.disconnect(this);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only marks backPressed and falls through to the default handling. Menu shows the
        // controller if needed, toggles the popup and consumes the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backPressed = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                if (!mediaController.isShown()) {
                    showMediaController();
                }
                showPopupMenu();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private boolean isPopupShowing() {
        return popupMenu != null && popupMenu.isMenuShowing();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Runs after the superclass call and records position and playing state for
        // restorePlayback in onResume.
        saveStateAndPause();
    }
    @Override
    public void onRestoreInstanceState(Bundle outState) {
        // Reads the key written by onSaveInstanceState, with 0 if it is missing.
        savedPosition = outState.getInt("playback_position", 0);
    }

    private void pauseLocalPlayerTask() {
        try {
            // This check must come before pause(): once paused, isPlaying reports false and the
            // two cases could not be told apart.
            if (videoView.isPlaying()) {
                resumePending = true;
                pausedByUser = false;
            } else {
                pausedByUser = true;
            }
            videoView.pause();
        } catch (Exception e) {
            // Ignore
        }
    }
    public boolean isLocalPlayback() {
        return playbackMode == 0;
    }
    private boolean onUnhandledKey(View v, KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Back on key up goes to onBackPressed. Every other unhandled key is also reported as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs after the superclass call and chooses resume, restart or stay paused from the flags
        // set in onPause and onStop.
        restorePlayback();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live position under "playback_position" for onRestoreInstanceState.
        savedPosition = videoView.getCurrentPosition();
        outState.putInt("playback_position", savedPosition);
    }
    @Override
    public void onStop() {
        super.onStop();
        try {
            // stoppedByUser is only set if stopPlayer succeeds; it makes the next onResume reload
            // the video through startPlayback.
            stopPlayer();
            stoppedByUser = true;
        } catch (Exception e) {
            // Ignore
        }
    }
    private void switchToCastPlayer() {
        // Returns before any UI change unless the session is connected.
        if (!castSession.isConnected()) {
            return;
        }
        if (mediaController != null) {
            mediaController.hideController();
        }
        // playbackMode is set before saveStateAndPause, so restorePlayback is skipped in any
        // onResume until switchToLocalPlayer resets the mode.
        playbackMode = 1;
        saveStateAndPause();
        castView.setVisibility(View.VISIBLE);
        if (castMediaController == null) {
            // Built once and kept. Its overrides route volume keys to the receiver and keep the
            // controller up while the popup is open.
            castMediaController = new CastMediaController(AceVideoPlayerActivity.this) {
                @Override
                public void show(int timeout) {
                    try {
                        // Always shows without a timeout. On failure, code 5 retries one second
                        // later.
                        super.show(0);
                    } catch (Exception e) {
                        // Retry showing the controller later.
                        handler.sendMessageDelayed(handler.obtainMessage(5), 1000);
                    }
                }
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    int keyCode = event.getKeyCode();
                    final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                        if (uniqueDown) {
                            backPressed = true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && !AceVideoPlayerActivity.this.isLocalPlayback()) {
                        if (!isLocalPlayback()) {
                            CastManager.getInstance().volumeUp();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && !isLocalPlayback()) {
                        if (!isLocalPlayback()) {
                            CastManager.getInstance().volumeDown();
                        }
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
                @Override
                public void hide() {
                    // While casting with the popup open, the controller stays visible; a pending
                    // back press closes the popup, because showPopupMenu toggles.
                    if (isLocalPlayback() || !isPopupShowing()) {
                        if (!isLocalPlayback()) {
                            super.hide();
                        } else {
                            backPressed = false;
                            super.hide();
                        }
                    } else {
                        if (backPressed) {
                            backPressed = false;
                            if (isPopupShowing()) {
                                AceVideoPlayerActivity.this.showPopupMenu();
                            }
                        } else {
                            backPressed = false;
                        }
                    }
                }
            };
            castMediaController.setCastPlayListener(new CastPlayListener() {
                @Override
                public void onPlaying(long seconds) {
                    // The info dialog is shown on the first playing report after a preparing
                    // report, not on every playing report.
                    if (pendingCastResume) {
                        showInfoDialog();
                    }
                    pendingCastResume = false;
                }

                @Override
                public void onPreparing() {
                    pendingCastResume = true;
                }
            });
            if (playerControl == null) {
                playerControl = new CastPlayerControl();
            }
            castMediaController.setMediaPlayer(playerControl);
            castMediaController.setAnchorView(castView);
        }
        // For player states above 0 other than 2, the spinner is shown.
        if (CastManager.getInstance().getPlayerState() > 0 && CastManager.getInstance().getPlayerState() != 2) {
            loadProgress.setVisibility(View.VISIBLE);
        }
        // Starts the code 5 loop one second later, once the controller has been set up.
        handler.sendMessageDelayed(handler.obtainMessage(5), 1000);
        if (!isLocalPlayback()) {
            ChromeCastPlayerNotificationHelper.getInstance().showNotification();
        }
        castMediaController.setDeviceName(CastManager.getInstance().getCastDevice().getFriendlyName());
    }
    private void switchToLocalPlayer() {
        // Cancels the Cast notification and hides the Cast UI, then brings back the local
        // controller after 100 ms.
        ChromeCastPlayerNotificationHelper.getInstance().cancelNotification();
        // The mode must go back to local before restorePlayback, which returns early otherwise.
        playbackMode = 0;
        if (castMediaController != null) {
            castMediaController.hide();
        }
        castView.setVisibility(View.GONE);
        Message msg = handler.obtainMessage(4);
        handler.sendMessageDelayed(msg, 100);
        restorePlayback();
        if (loadProgress.getVisibility() == View.VISIBLE) {
            loadProgress.setVisibility(View.GONE);
        }
        // Removes the pending code 5 so the Cast polling loop stops.
        handler.removeMessages(5);
    }
    private void startPlayback() {
        // Shows the spinner and disables next until onPrepared checks again, then acquires the
        // playback session helper before loading.
        loadProgress.setVisibility(View.VISIBLE);
        mediaController.setNextEnabled(false);
        initCastHelper();
        try {
            if (videoUri.toString().startsWith("smb://")) {
                videoView.setVideoURI(videoUri);
                URL url = new URL(videoUri.toString());
                InputStream ins = url.openStream();
                ins.close();
            } else {
                videoView.requestFocus();
                // Other URIs load through code 2 after 500 ms. arg1 holds savedPosition, for
                // example 42000 to resume there or 0 to start over.
                Message msg = handler.obtainMessage(2, savedPosition, pausedByUser ? 1 : 0);
                pausedByUser = false;
                handler.sendMessageDelayed(msg, 500);
            }
        } catch (Exception e) {
            // Ignore
        }
    }
    @Nullable
    private static String resolveLocalPath(@NonNull Context context,
                                           @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        // "file://" scheme means a local file, just return the file path directly.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        } else if ("http".equals(uri.getScheme())
                && "127.0.0.1".equals(uri.getHost())) {
            // A loopback http URI is decoded as a whole and mapped back to a local path by
            // PathUtils.
            return PathUtils.toLocalPath(Uri.decode(uri.toString()));
        }
        // Try to find a File instance associated with this Uri through the app's file provider.
        File file = AceOpenFileProvider.getFile(uri);
        if (file != null) {
            return file.getAbsolutePath();
        }
        // Fallback for content:// from other providers, in case they return _data column.
        Cursor cursor = null;
        try {
            String[] cols = {MediaStore.MediaColumns.DATA};
            cursor = context.getContentResolver().query(uri, cols, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Ignore, probably not a real file.
        } finally {
            FileSizeFormatter.closeQuietly(cursor);
        }
        return null;
    }
    private synchronized void startPlayer() {
        // Synchronized together with stopPlayer. It starts the watchdog only if no code 9 is
        // pending, so a second chain does not start.
        videoView.start();
        videoView.setKeepScreenOn(true);
        if (!handler.hasMessages(9)) {
            Message msg = handler.obtainMessage(9);
            handler.sendMessageDelayed(msg, 1000);
        }
    }
    private synchronized void stopPlayer() {
        // Releases the session helper before stopping the view and clearing keep-screen-on.
        releaseCastHelper();
        videoView.stopPlayback();
        videoView.setKeepScreenOn(false);
    }
    private void hideControls() {
        // Despite the name, this marks the video as replayable, hides the spinner and the
        // controller's visibility, and enables the controller.
        needsReload = true;
        loadProgress.setVisibility(View.GONE);
        mediaController.resetPlayButton();
        mediaController.applyVisibility(View.GONE);
        try {
            mediaController.setEnabled(true);
        } catch (Exception e) {
            // Ignore
        }
    }
    private void showMediaController() {
        mediaController.showControllerDefault();
    }
    private void attachCastPlayer() {
        // Rebinds the receiver control and schedules the next code 5 tick, which keeps the polling
        // loop going.
        castMediaController.setMediaPlayer(playerControl);
        handler.sendMessageDelayed(handler.obtainMessage(5), 1500);
    }
    private void updateNextButton() {
        // Next is enabled only when a later entry exists. Example: size 3 at position 1 enables
        // it; at position 2 it is disabled.
        if (playlist.size() > 1 && mPlayListPosition < playlist.size() - 1) {
            mediaController.setNextEnabled(true);
            if (mediaController.getIvNext() != null) {
                mediaController
                        .getIvNext()
                        .setOnClickListener(
                                view -> {
                                    playNextVideo(view);
                                });
            }
        } else {
            mediaController.setNextEnabled(false);
        }
    }
    /**
     * Runs in the background. Entry 0 is always the current URI. Only file URIs add more entries:
     * the videos that File.list() returns after the current file, in the unspecified order list()
     * gives.
     */
    private void loadPlaylist() {
        List<Uri> newPlaylist = new ArrayList<>();
        newPlaylist.add(videoUri);

        if ("file".equals(videoUri.getScheme())) {
            String path = videoUri.getPath();
            path = PathUtils.normalize(path);
            File playingFile = new File(path);
            if (playingFile.exists()) {
                File playingDirectory = playingFile.getParentFile();
                if (playingDirectory != null && playingDirectory.exists()) {
                    String [] childFile = playingDirectory.list();
                    if (childFile != null) {
                        boolean startSearch = false;
                        for (String fileName :Arrays.asList(childFile)) {
                            String filePath = playingDirectory.getAbsolutePath() + File.separator + fileName;
                            // Entries are kept only after the current file's name has matched.
                            // Example: if list() returns a, c, d, all three pass isVideoFile and c
                            // is current, the list becomes [current, d]; a is dropped because it
                            // comes first.
                            if (FileMediaUtils.isVideoFile(filePath) && fileName.equals(FileNameUtils.getFileName(videoPath))) {
                                startSearch = true;
                            } else if (startSearch && FileMediaUtils.isVideoFile(filePath)) {
                                newPlaylist.add(Uri.parse("file://" + filePath));
                            }
                        }
                    }
                }
            }
            // The list is published on the UI thread, so playlist and the next button are only
            // changed there; non-file URIs never get here.
            runOnUiThread(
                    () -> {
                        playlist = newPlaylist;
                        updateNextButton();
                    });
        }
    }
    private synchronized void releaseCastHelper() {
        try {
            if (castHelper == null) {
                return;
            }

            // Checked again under lock. release() returning true clears castAvailable, so a later
            // initCastHelper acquires again.
            if (castAvailable) {
                synchronized (lock) {
                    if (castAvailable) {
                        castAvailable = !castHelper.release();
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }
    private synchronized void initCastHelper() {
        try {
            if (castHelper == null) {
                castHelper = new PlaybackSessionHelper(AceVideoPlayerActivity.this, null);
            }
            synchronized (lock) {
                // Acquires only when not already held, so repeated startPlayback calls do not
                // acquire twice.
                if (!castAvailable) {
                    castAvailable = castHelper.acquire();
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }
    private void registerUsbReceiver() {
        // Only USB paths watch for detach. On detach the player stops, the activity finishes and a
        // toast is shown.
        if (!PathUtils.isUsbPath(videoPath)) {
            return;
        }
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    if (action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                        stopPlayer();
                        AceVideoPlayerActivity.this.finish();
                        ToastUtils.show(context, R.string.a26, Toast.LENGTH_SHORT);
                    }
                } catch (Exception ex) {
                    // Ignore
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        AceVideoPlayerActivity.this.registerReceiver(usbReceiver, filter);
    }
    private void unregisterUsbReceiver() {
        // Uses the same USB-path check as registration, so only a receiver that was registered is
        // unregistered.
        if (!PathUtils.isUsbPath(videoPath)) {
            return;
        }
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
    }

    private void initCastContext() {
        // If CastManager throws IllegalStateException, castContext can stay null; callers check
        // for null, and the cast button retries on click.
        try {
            castContext = CastManager.getInstance().getCastContext();
            castContext.getSessionManager().addSessionManagerListener(
                    sessionListener, CastSession.class);
            castSession = castContext.getSessionManager().getCurrentCastSession();
            castContext.addCastStateListener((int state) -> {
                AceVideoPlayerActivity.onCastStateChanged(state);
            });
        } catch (IllegalStateException e) {

        }
    }
    private boolean redirectLocalStream() {
        try {
            String url = Uri.decode(videoUri.toString());
            if (url.startsWith("http://")) {
                final String hostPart = url.substring(7);
                final int endPos = hostPart.indexOf("/");
                if (endPos > 0) {
                    final String ipr = hostPart.substring(0, endPos);
                    if (ipr.startsWith("127.0.0.1")) {
                        final String path = hostPart.substring(endPos);
                        String newURL = PathUtils.toLocalPath(path);

                        final Intent intent = new Intent(this, AceRemotePlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.parse(newURL));
                        startActivity(intent);
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
    private void showInfoDialog() {
        // The dialog is built once, reused, and not shown a second time while it is already
        // visible.
        if (infoDialog != null && infoDialog.isShowing()) {
            return;
        }
        if (infoDialog == null) {
            infoDialog = new MaterialDialog(this, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
            infoDialog.title(R.string.k9, null);
            infoDialog.getView().getContentLayout().addCustomView(R.layout.c0, null, false, false, false);
            infoDialog.positiveButton(R.string.mz, null, null);
        }
        infoDialog.show();
    }

    /**
     * Package-level accessors that let DeleteMenuListener read this activity's private state.
     */
    static AceCustomVideoView getVideoView(AceVideoPlayerActivity activity) {
        return activity.videoView;
    }

    static Uri getVideoUri(AceVideoPlayerActivity activity) {
        return activity.videoUri;
    }

    static String resolveLocalPathFor(Context context, Uri uri) {
        return resolveLocalPath(context, uri);
    }

    static PopupMenuWindow getPopupMenu(AceVideoPlayerActivity activity) {
        return activity.popupMenu;
    }

}
