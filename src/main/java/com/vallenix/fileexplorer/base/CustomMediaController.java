/*
 * Drives a MediaController.MediaPlayerControl from its own overlay window, which sits over an
 * anchor view and adds gesture controls for seeking, volume and brightness. The constructor builds
 * window parameters and a standalone Window whose decor view hosts this FrameLayout. setAnchorView
 * inflates and binds the control layout. showController attaches the decor view to the
 * WindowManager once, sizes it to the anchor, and uses the Handler to schedule an auto-hide and a
 * once-per-second progress refresh. Raw touch events on the decor view sort swipes into seek,
 * volume or brightness modes, each shown in its own dialog, while the GestureDetector turns taps
 * into show/hide and double taps into play/pause. showController leaves the window alone until an
 * anchor is set, most handlers call mediaPlayer without a null check, and release detaches the
 * window.
 */
package com.vallenix.fileexplorer.base;

import ace.ScreenUtils2;
import ace.TintUtils;
import ace.ViewAnimUtils;
import ace.WindowFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * The FrameLayout serves as the content of the private window and as the parent of the inflated
 * control layout.
 */
public class CustomMediaController extends FrameLayout {
    /**
     * 全屏
     **/
    private boolean fullScreenMode;
    /**
     * 是否锁屏
     **/
    private boolean locked = false;

    private MediaController.MediaPlayerControl mediaPlayer;
    private Activity activity;
    /**
     * The overlay copies this view's size whenever it is shown or the anchor's layout changes.
     */
    private View anchorView;
    /**
     * Stays null until setAnchorView inflates the layout; updatePlayPauseIcon and resetPlayButton
     * return early while it is null.
     */
    private View controllerView;
    private WindowManager windowManager;
    /**
     * A Window not attached to the activity; only its decor view is ever added to windowManager,
     * using layoutParams.
     */
    private Window window;
    private View decorView;
    private WindowManager.LayoutParams layoutParams;
    private ImageView playButton;
    private ImageView lockButton;
    private ImageView nextButton;
    private ImageView fullScreenButton;
    private TextView replayButton;
    private RelativeLayout contentLayout;
    private LinearLayout bottomLayout;
    private ProgressBar mediaProgress;
    private TextView currentTime, totalTime;
    Formatter formatter;
    /**
     * Set only after a successful add/animate in showController and cleared in hideController; it
     * gates the progress loop and the layout pushes.
     */
    private boolean showing;
    /**
     * True while the seek bar thumb is dragged or a finger is down on the decor view;
     * updateProgress returns 0 without touching views while it is set.
     */
    private boolean tracking;
    private View.OnClickListener replayListener, fullScreenListener, lockListener;
    StringBuilder formatBuilder;
    private Drawable pauseIcon, playIcon;
    private CharSequence playDescription, pauseDescription;

    /**
     * Receives every decor-view touch event after touchListener has done its manual swipe
     * handling.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles playback unless locked. onSingleTapConfirmed does not fire for
            // the same taps, so the controller is not toggled too.
            if (!locked)
                togglePlayback();
            showController(3000);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps toggle the controller only when no swipe mode is set; beginGesture clears those
            // flags on each ACTION_DOWN.
            if (!seeking && !adjustingVolume && !adjustingBrightness) {
                if (isShowing())
                    hideController();
                else
                    showControllerDefault();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

    });

    /**
     * Installed on the decor view in initWindow. ACTION_DOWN records the start point, ACTION_MOVE
     * picks a mode once and then applies it, and ACTION_UP closes the overlays and commits any
     * seek.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    beginGesture(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - touchStartX;
                    float deltaY = y - touchStartY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // A gesture is classified only until a mode is chosen, so the mode stays fixed
                    // for the rest of that finger-down sequence.
                    if (!seeking && !adjustingVolume && !adjustingBrightness) {
                        detectGestureType(absDeltaX, absDeltaY);
                    }
                    // While locked, classification still runs but no seek, volume or brightness
                    // change is applied.
                    if (locked)  /**如果屏幕已锁定就不处理手势**/
                        break;
                    handleGestureMove(deltaX, deltaY, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // Overlays close on every lift, locked or not, and clearing tracking lets
                    // updateProgress write to the views again.
                    dismissOverlays();
                    tracking = false;
                    if (locked)  /**如果屏幕已锁定就不处理手势**/
                        break;
                    endSeek();
                    break;
            }
            gestureDetector.onTouchEvent(event);
            return false;
        }
    };

    /**
     * Recomputes the window parameters on every anchor layout change but pushes them only while
     * showing; otherwise the next showController applies them.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateWindowLayout();
            if (showing) {
                windowManager.updateViewLayout(decorView, layoutParams);
            }
        }

    };

    /**
     * Message 1 hides the controller. Message 2 refreshes progress and reschedules itself to land
     * on the next whole second: at position 12,340 ms the delay is 1000 - 340 = 660 ms.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int position;
            switch (msg.what) {
                case 1:
                    hideController();
                    break;
                case 2:
                    position = updateProgress();
                    // The loop stops while dragging, hidden or paused; showController and
                    // onStopTrackingTouch start it again.
                    if (!tracking && showing && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - position % 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Any exception while building the parameters or the window is printed and swallowed, so the
     * window fields may stay null. The swipe threshold is 50 dp converted to pixels.
     */
    public CustomMediaController(Activity activity, boolean fullScreen) {
        super(activity);

        this.activity = activity;
        this.fullScreenMode = fullScreen;

        try {
            initLayoutParams();
            initWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        minSwipeDistance = ScreenUtils2.dpToPx(50f);
        screenWidth = ScreenUtils2.getScreenWidth(this.activity);
        screenHeight = ScreenUtils2.getScreenHeight(this.activity);
        audioManager = (AudioManager) this.activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public CustomMediaController(Activity activity) {
        this(activity, true);
    }

    /**
     * Looks up the inflated children and wires their listeners. The replay and full-screen
     * listeners are attached only here, so they must be set before setAnchorView triggers binding.
     */
    private void bindViews(View view) {
        Resources resources = this.activity.getResources();
        playDescription = resources.getText(R.string.b1);
        pauseDescription = resources.getText(R.string.b0);

        playButton = (ImageView) view.findViewById(androidx.legacy.v4.R.id.start);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(showClickListener);
        }

        lockButton = view.findViewById(R.id.lock_screen);

        lockButton.setOnClickListener(CustomMediaController.this::onLockClicked);

        nextButton = view.findViewById(R.id.next);
        fullScreenButton = view.findViewById(R.id.fullscreen);

        contentLayout = view.findViewById(R.id.rl_content);
        bottomLayout = view.findViewById(R.id.layout_bottom);
        replayButton = view.findViewById(R.id.replay);

        // The next button starts disabled and greyed until setNextEnabled(true).
        setNextEnabled(false);

        if (replayListener != null) {
            replayButton.setOnClickListener(replayListener);
        }
        if (fullScreenListener != null) {
            fullScreenButton.setOnClickListener(fullScreenListener);
        }

        mediaProgress = (SeekBar) view.findViewById(R.id.media_controller_progress);
        if (mediaProgress != null) {
            if (mediaProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mediaProgress;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // The bar runs on a 0–1000 scale, which both updateProgress and seekBarListener use to
            // map positions.
            mediaProgress.setMax(1000);
        }

        totalTime = view.findViewById(R.id.total);
        currentTime = view.findViewById(R.id.current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        pauseIcon = TintUtils.getTintedDrawable(R.drawable.u_, R.color.p1);
        playIcon = TintUtils.getTintedDrawable(R.drawable.ua, R.color.p1);
    }

    /**
     * The decor view carries the touch listener, so gestures cover the whole overlay. The focus
     * settings let dispatchKeyEvent receive keys.
     */
    private void initWindow() {
        windowManager = (WindowManager) activity.getSystemService("window");
        window = WindowFactory.createWindow(activity.getApplicationContext());
        window.setWindowManager(windowManager, null, null);

        window.requestFeature(Window.FEATURE_NO_TITLE);

        decorView = window.getDecorView();
        decorView.setOnTouchListener(touchListener);
        window.setContentView(this);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Hardware volume keys change the music stream while this window has focus.
        window.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Top-start gravity makes x and y offsets from the top-left corner. FLAG_NOT_TOUCH_MODAL
     * passes touches outside the window to the windows behind it. Width and height are filled in
     * later by updateWindowLayout.
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = 1000;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.token = null;
        layoutParams.windowAnimations = 0;
    }

    /**
     * The play button toggles playback and restarts the 3-second hide countdown.
     */
    private OnClickListener showClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            togglePlayback();
            showController(3000);
        }
    };

    private void onLockClicked(View v) {
        toggleLock();
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            // The multiplication is done in long because a long duration times 1000 overflows int:
            // for example 7,200,000 ms × 1000. Progress 250 of that duration gives 1,800,000 ms.
            // Seeks happen on each drag step, not only on release.
            long newPosition = (long) mediaPlayer.getDuration() * progress / 1000l;
            mediaPlayer.seekTo((int) newPosition);
            if (currentTime != null) {
                currentTime.setText(formatTime((int) newPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 3,600,000 ms keeps the controller up while dragging, and removing message 2 stops
            // the refresh loop from moving the thumb.
            showController(3600000);
            tracking = true;
            messageHandler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            updateProgress();
            updatePlayPauseIcon();
            showController(3000);
            // Restarts the refresh loop at once after the drag ends.
            messageHandler.sendEmptyMessage(2);
        }
    };

    private OnClickListener rewindListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = mediaPlayer.getCurrentPosition();
            position -= 5000;
            mediaPlayer.seekTo(position);
            updateProgress();
            showController(3000);
        }
    };

    private OnClickListener forwardListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = mediaPlayer.getCurrentPosition();
            position += 15000;
            mediaPlayer.seekTo(position);
            updateProgress();
            showController(3000);
        }
    };

    /**
     * Returns 0 without updating anything when there is no player or a drag is in progress.
     * Otherwise it returns the position, which the handler uses to line up its next tick. Position
     * 90,000 of 360,000 ms gives progress 250. Buffer percent is multiplied by 10 to fit the
     * 0–1000 scale. A duration of 0 or less leaves the primary progress unchanged.
     */
    private int updateProgress() {
        if (mediaPlayer == null || tracking) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (mediaProgress != null) {
            if (duration > 0) {
                long pos = 1000l * position / duration;
                mediaProgress.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            mediaProgress.setSecondaryProgress(percent * 10);
        }
        if (totalTime != null)
            totalTime.setText(formatTime(duration));
        if (currentTime != null)
            currentTime.setText(formatTime(position));
        return position;
    }

    /**
     * Zero, negative, and 24-hour-or-longer values all show "00:00". For example, 3,725,000 ms is
     * 3725 s, which formats as "1:02:05", and 65,000 ms formats as "01:05"; hours are not
     * zero-padded.
     */
    private String formatTime(int millis) {
        if (millis <= 0 || millis >= 86400000) {
            return "00:00";
        }
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Needs a non-null anchorView. The window takes the anchor's full width and its height minus a
     * status offset, and sits at that offset from the top. For example, an 1080×1920 anchor with
     * an offset of 72 gives a 1080×1848 window at y = 72.
     */
    public void updateWindowLayout() {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        decorView.measure(MeasureSpec.makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
        int statusHeight = ScreenUtils2.getDimensionPixelSize(activity, R.dimen.iw);
        layoutParams.width = anchorView.getWidth();
        layoutParams.height = anchorView.getHeight() - statusHeight;
        layoutParams.x = 0;
        layoutParams.y = statusHeight;
    }

    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePlayPauseIcon();
    }

    /**
     * Shows the pause icon while playing and the play icon while paused, so the icon shows the
     * action a tap will take.
     */
    private void updatePlayPauseIcon() {
        if (controllerView == null || playButton == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            playButton.setImageDrawable(pauseIcon);
            playButton.setContentDescription(pauseDescription);
        } else {
            playButton.setImageDrawable(playIcon);
            playButton.setContentDescription(playDescription);
        }
    }

    /**
     * Can only disable the play button; setEnabled enables it first and then calls this, so a
     * player that cannot pause keeps the button off.
     */
    private void updatePauseAvailability() {
        try {
            if (playButton != null && !mediaPlayer.canPause()) {
                playButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {

        }
    }

    /**
     * Forces the pause icon whatever the player's state.
     */
    public void resetPlayButton() {
        if (controllerView == null || playButton == null) {
            return;
        }
        playButton.setImageDrawable(pauseIcon);
        playButton.setContentDescription(pauseDescription);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Unlocking shows the full controller and locking hides it. The external lock listener runs
     * after the new state and icon are in place.
     */
    protected void toggleLock() {
        if (locked) {
            lockButton.setImageResource(R.drawable.u4);
            locked = false;
            showControllerDefault();
        } else {
            lockButton.setImageResource(R.drawable.tx);
            locked = true;
            hideController();
        }
        if (lockListener != null)
            lockListener.onClick(lockButton);
    }

    /**
     * The layout is inflated with no parent and bound straight away; each setAnchorView call makes
     * fresh views.
     */
    protected View createControllerView() {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService("layout_inflater");
        controllerView = inflate.inflate(R.layout.hg, null);
        bindViews(controllerView);
        return controllerView;
    }

    protected void showBottomBar() {
        ViewAnimUtils.show(bottomLayout);
        ViewAnimUtils.show(lockButton);
    }

    protected void hideBottomBar() {
        ViewAnimUtils.hide(bottomLayout);
        ViewAnimUtils.hide(lockButton);
    }

    protected void setViewVisibility(View view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    // region Show/hide controller
    public void showControllerDefault() {
        showController(3000);
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hideController() is called.
     */
    public void showController(int timeout) {
        // The block is skipped only when the controller is already showing and locked. A hidden
        // but locked controller re-shows only the lock button.
        if ((!showing || !locked) && anchorView != null) {
            updateProgress();
            if (playButton != null) {
                playButton.requestFocus();
            }
            updatePauseAvailability();
            updateWindowLayout();

            try {
                // The decor view is added to the window manager only once. hideController animates
                // the bars out but never removes the window, so later calls just re-show the bars;
                // release removes it.
                if (decorView.getParent() == null) {
                    windowManager.addView(decorView, layoutParams);
                }
                if (locked)
                    ViewAnimUtils.show(lockButton);
                else
                    showBottomBar();
                // Set only if adding and animating did not throw; a swallowed RuntimeException
                // leaves showing false.
                showing = true;
            } catch (RuntimeException ex) {

            }
        }

        updatePlayPauseIcon();
        // The refresh loop always gets a tick here, but it reschedules itself only while showing
        // and playing.
        messageHandler.sendEmptyMessage(2);
        Message msg = messageHandler.obtainMessage(1);
        // Each non-zero timeout replaces the pending hide message, which restarts the countdown.
        if (timeout != 0) {
            messageHandler.removeMessages(1);
            messageHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Animates the bars and the lock button out and stops the refresh loop; the window itself
     * stays attached.
     */
    public void hideController() {
        if (anchorView == null) {
            return;
        }
        if (showing) {
            try {
                messageHandler.removeMessages(2);
                hideBottomBar();
            } catch (IllegalArgumentException ex) {

            }
            showing = false;
        }
    }

    /**
     * Removes the controller's window; the hosting activity calls this when it is destroyed.
     */
    public void release() {
        if (decorView.getParent() != null) {
            windowManager.removeView(decorView);
        }
    }

    public void startPlayback() {
        mediaPlayer.start();
        updatePlayPauseIcon();
        showController(3000);
    }
    // endregion

    // region Bright/Volume/Gestures
    // Touching
    protected float touchStartX;
    protected float touchStartY;
    protected float gestureOffset;
    /**
     * Player position captured when a swipe is classified as a seek; targets are measured from it.
     */
    protected int seekStartPosition;
    protected int startVolume;
    /**
     * The last computed seek target, applied again by endSeek when the finger lifts.
     */
    protected int seekTargetPosition;
    protected int minSwipeDistance;
    /**
     * Screen sizes are read once in the constructor; gesture code swaps their roles by current
     * orientation.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected AudioManager audioManager;
    protected Dialog brightnessDialog;
    protected Dialog volumeDialog;
    protected Dialog durationDialog;
    protected ProgressBar brightnessProgress;
    protected ProgressBar volumeProgress;
    protected ProgressBar durationProgress;
    protected TextView durationCurrentText;
    protected TextView durationTotalText;
    protected Drawable progressDrawable;
    protected boolean seeking = false;
    protected boolean adjustingVolume = false;
    protected boolean adjustingBrightness = false;
    protected boolean gestureStarted = false;
    /**
     * Movement in pixels on either axis needed before a swipe is classified.
     */
    protected int gestureThreshold = 80;
    protected float seekSensitivity = 1.0f;
    protected float brightnessLevel = -1f;
    /**
     * A swipe across the full horizontal span moves playback by this many milliseconds, divided by
     * seekSensitivity.
     */
    protected int seekRangeMs = 120000;

    protected void beginGesture(float x, float y) {
        tracking = true;
        touchStartX = x;
        touchStartY = y;
        gestureOffset = 0;
        adjustingVolume = false;
        seeking = false;
        adjustingBrightness = false;
        gestureStarted = true;
    }

    /**
     * Seek and volume are measured from the gesture's start point, while brightness resets its
     * start each move and so applies steps. For example, a seek starting at 60,000 ms with deltaX
     * 270 over a 1080 span gives 60,000 + 120,000 × 270 / 1080 = 90,000, capped at the duration.
     */
    protected void handleGestureMove(float deltaX, float deltaY, float currentY) {
        // Picks which stored dimension is the horizontal span and which is the vertical one,
        // swapping them when not in portrait.
        int screenDimension = !ScreenUtils2.isPortrait(activity) ? screenHeight : screenWidth;
        int gestureDimension = !ScreenUtils2.isPortrait(activity) ? screenWidth : screenHeight;
        if (seeking) {
            int videoDuration = mediaPlayer.getDuration();
            // 根据手势偏移和屏幕尺寸，计算出需要快进/快退的时间，且不超过视频时长。
            seekTargetPosition = (int) (seekStartPosition + (seekRangeMs * deltaX / screenDimension / seekSensitivity));
            if (seekTargetPosition > videoDuration) {
                seekTargetPosition = videoDuration;
            }
            String timeText = formatTime(seekTargetPosition);
            String durationText = formatTime(videoDuration);
            showDurationOverlay(deltaX, timeText, seekTargetPosition, durationText, videoDuration);
            mediaPlayer.seekTo(seekTargetPosition);
            return;
        }
        if (adjustingVolume) {
            // The sign is flipped so that an upward swipe, which has negative y, raises the
            // volume.
            deltaY = -deltaY;
            int streamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The volume changes fully over a third of the vertical span. For example, with a
            // maximum of 15 and a 360 px upward swipe on 1920, 15 × 360 × 3 / 1920 = 8.4, which
            // truncates to 8 steps.
            int volumeDelta = (int) (streamMax * deltaY * 3 / gestureDimension);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + volumeDelta,
                    0);
            // Continuing that example with a start volume of 5: 5 × 100 / 15 = 33, plus 360 × 300
            // / 1920 = 56.25, gives 89 percent shown.
            int percentage = (int) (startVolume * 100 / streamMax + deltaY * 3 * 100 / gestureDimension);
            showVolumeOverlay(-deltaY, percentage);
            return;
        }
        if (adjustingBrightness) {     //如果判断是调节亮度
            float percent = -deltaY / gestureDimension;
            adjustBrightness(percent);
            // Moving the start to the current y makes the next move add only the new distance.
            touchStartY = currentY;
        }
    }

    /**
     * Receives absolute distances. Horizontal movement is checked first and can only start a seek;
     * otherwise vertical movement picks brightness or volume.
     */
    protected void detectGestureType(float deltaX, float deltaY) {
        int screenDimension = !ScreenUtils2.isPortrait(activity) ? screenHeight : screenWidth;
        if (deltaX > gestureThreshold || deltaY > gestureThreshold) {
            if (deltaX >= gestureThreshold) {
                // The distance is now taken from the start x to the far edge of the span, so a
                // seek needs the touch to start more than minSwipeDistance from that edge. If it
                // does not, this move sets no mode.
                deltaX = Math.abs(screenDimension - touchStartX);
                if (deltaX > minSwipeDistance) {
                    seeking = true;
                    seekStartPosition = mediaPlayer.getCurrentPosition();
                }
                return;
            }
            deltaY = Math.abs(screenHeight - touchStartY);
            boolean isVertical = deltaY > minSwipeDistance;
            if (gestureStarted) {
                // Decided once per gesture: a vertical swipe starting in the left half of the span
                // adjusts brightness.
                adjustingBrightness = touchStartX < screenDimension * 0.5f && isVertical;
                gestureStarted = false;
            }
            //如果不是调节亮度，就是调节声音
            if (!adjustingBrightness) {
                adjustingVolume = isVertical;
                // The starting volume is re-read on each unclassified move until volume mode is
                // set, after which this method is no longer called.
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * Re-shows the controller and commits the final target, but only if the gesture was a seek.
     */
    protected void endSeek() {
        if (seeking) {
            showControllerDefault();
            mediaPlayer.seekTo(seekTargetPosition);
        }
    }

    /**
     * A screenBrightness of 0 or less, including the window default of -1 meaning "follow the
     * system", is treated as 0.5 before adding. The result is clamped to 0.01–1.0. For example,
     * 0.4 plus a 96 px upward move on 1920 gives 0.45.
     */
    protected void adjustBrightness(float percent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        //由于第一次获取到的Value为负数，所以采用下述方法初始化
        brightnessLevel = lp.screenBrightness;
        if (brightnessLevel <= 0.00f) {
            brightnessLevel = 0.50f;
        } else if (brightnessLevel < 0.01f) {
            brightnessLevel = 0.01f;
        }
        lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightnessLevel + percent;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        showBrightnessOverlay(lp.screenBrightness);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The dialog is built on first use in a gesture and nulled on lift, so each gesture rebuilds
     * it. It matches this view's size and screen position, and because it is not focusable or
     * touchable, touches keep reaching the decor view.
     */
    protected void showVolumeOverlay(float deltaY, int volumePercent) {
        hideController();
        if (volumeDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.kp, null);
            if (v.findViewById(R.id.volume_progressbar) instanceof ProgressBar) {
                volumeProgress = (ProgressBar) v.findViewById(R.id.volume_progressbar);
            }
            volumeDialog = new Dialog(activity, R.style.tp);
            volumeDialog.setContentView(v);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(-2, -2);
            WindowManager.LayoutParams lp = volumeDialog.getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.width = getWidth();
            lp.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            lp.x = location[0];
            lp.y = location[1];
            volumeDialog.getWindow().setAttributes(lp);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        if (volumeProgress != null) {
            volumeProgress.setProgress(volumePercent);
        }
    }

    /**
     * Gravity END makes x an offset from the right edge. Brightness 0.45 shows as progress 45.
     */
    protected void showBrightnessOverlay(float brightness) {
        hideController();
        if (brightnessDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.kn, null);
            brightnessProgress = (ProgressBar) v.findViewById(R.id.brightness_progressbar);
            brightnessDialog = new Dialog(activity, R.style.tp);
            brightnessDialog.setContentView(v);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            brightnessDialog.getWindow().setLayout(-2, -2);
            WindowManager.LayoutParams lp = brightnessDialog.getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.width = getWidth();
            lp.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            lp.x = location[0];
            lp.y = location[1];
            brightnessDialog.getWindow().setAttributes(lp);
        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        if (brightnessProgress != null) {
            brightnessProgress.setProgress((int) (brightness * 100));
        }
    }

    /**
     * Progress is shown as a percent of the duration: 90,000 of 360,000 ms shows 25. The
     * zero-duration check avoids division by zero.
     */
    protected void showDurationOverlay(float deltaX, String newText, int newPosition, String oldText, int oldPosition) {
        hideController();
        if (durationDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.ko, null);
            if (v.findViewById(R.id.duration_progressbar) instanceof ProgressBar) {
                durationProgress = (ProgressBar) v.findViewById(R.id.duration_progressbar);
                if (progressDrawable != null) {
                    durationProgress.setProgressDrawable(progressDrawable);
                }
            }
            if (v.findViewById(R.id.tv_current) instanceof TextView) {
                durationCurrentText = (TextView) v.findViewById(R.id.tv_current);
            }
            if (v.findViewById(R.id.tv_duration) instanceof TextView) {
                durationTotalText = (TextView) v.findViewById(R.id.tv_duration);
            }
            durationDialog = new Dialog(activity, R.style.tp);
            durationDialog.setContentView(v);
            durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            durationDialog.getWindow().setLayout(getWidth(), getHeight());
            WindowManager.LayoutParams lp = durationDialog.getWindow().getAttributes();
            lp.gravity = Gravity.TOP;
            lp.width = getWidth();
            lp.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            lp.x = location[0];
            lp.y = location[1];
            durationDialog.getWindow().setAttributes(lp);
        }
        if (!durationDialog.isShowing()) {
            durationDialog.show();
        }
        if (durationCurrentText != null) {
            durationCurrentText.setText(newText);
        }
        if (durationTotalText != null) {
            durationTotalText.setText(" / " + oldText);
        }
        if (oldPosition > 0 && durationProgress != null) {
            durationProgress.setProgress(newPosition * 100 / oldPosition);
        }
    }

    /**
     * Each dialog is dismissed and nulled, so the next gesture builds a fresh one.
     */
    public void dismissOverlays() {
        dismissBrightnessDialog();
        dismissDurationDialog();
        dismissVolumeDialog();
    }

    protected void dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
            brightnessDialog = null;
        }
    }

    protected void dismissDurationDialog() {
        if (durationDialog != null) {
            durationDialog.dismiss();
            durationDialog = null;
        }
    }

    protected void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
            volumeDialog = null;
        }
    }
    // endregion

    public void applyVisibility(int visibility) {
        setViewVisibility(replayButton, visibility);
        if (null != contentLayout) {
            if (visibility == View.VISIBLE) {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.ds));
            } else {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.p0));
            }
        }
    }

    /**
     * Does nothing before bindViews; otherwise it sets the enabled state and retints the icon to
     * match.
     */
    public void setNextEnabled(boolean enabled) {
        if (null != this.getIvNext()) {
            this.getIvNext().setEnabled(enabled);
            int enableTextColor = enabled ? R.color.p1 : R.color.db;
            this.getIvNext().setImageDrawable(TintUtils.getTintedDrawable(R.drawable.ty, enableTextColor));
        }
    }

    /**
     * Takes effect only at the next bindViews, unlike the lock listener, which is read on every
     * toggle.
     */
    public void setTvReplayListener(View.OnClickListener listener) {
        replayListener = listener;
    }

    public void setIvLockScreenListener(View.OnClickListener listener) {
        lockListener = listener;
    }

    public void setIvFullScreenListener(View.OnClickListener listener) {
        fullScreenListener = listener;
    }

    /**
     * Returns 0 when no player is set.
     */
    public int getCurrentCurrentPosition() {
        if (null != this.mediaPlayer) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public ImageView getIvNext() {
        return this.nextButton;
    }

    /**
     * uniqueDown lets only the first, non-repeated press act. Play/pause keys are consumed on both
     * down and up. Volume, camera, back and menu keys pass through without showing the controller,
     * and any other key shows it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                showController(3000);
                if (playButton != null) {
                    playButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play starts playback only when it is not already playing, and pause/stop pause only
            // while playing.
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePlayPauseIcon();
                showController(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseIcon();
                showController(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return super.dispatchKeyEvent(event);
        }
        showController(3000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Rebinds the children if a controller layout has already been inflated.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (controllerView != null)
            bindViews(controllerView);
    }

    /**
     * Reports the class to accessibility services as the platform MediaController.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(MediaController.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MediaController.class.getName());
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showController(3000);
        return false;
    }

    /**
     * Moves the layout listener from the old anchor to the new one and rebuilds the child layout
     * on every call. A null anchor still rebuilds the layout, but showController then leaves the
     * window alone.
     */
    public void setAnchorView(View view) {
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        anchorView = view;
        if (anchorView != null)
            anchorView.addOnLayoutChangeListener(layoutChangeListener);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = createControllerView();
        addView(v, frameParams);
    }

    /**
     * Passes the enabled state on to the child controls, then re-applies the can-pause check so a
     * player that cannot pause stays disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
        if (mediaProgress != null) {
            mediaProgress.setEnabled(enabled);
        }
        if (lockButton != null)
            lockButton.setEnabled(enabled);
        if (fullScreenButton != null)
            fullScreenButton.setEnabled(enabled);
        updatePauseAvailability();
        super.setEnabled(enabled);
    }

    /**
     * Updates the icon right away if a layout has already been bound.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayPauseIcon();
    }
}
