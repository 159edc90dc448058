/*
 * Provides a bottom music bar that shows the current track's icon, name and author, a progress
 * bar, a play/pause button and a playlist button. It inflates its layout into itself, keeps
 * references to the child views, and sends their clicks through one `onClick` method. The play
 * frame goes to the `PlayerViewListener`, the playlist frame goes to the
 * `ShowPlayListViewListener`, and the name area or icon starts `AceAudioPlayerActivity`. The view
 * does no playback itself: the owner pushes track details, playing state and progress in through
 * the setters.
 */
package com.vallenix.fileexplorer.ui.view;

import ace.IconLoader;
import ace.LocalFileEntry;
import ace.PathChecker;
import ace.PlayItem;
import ace.ViewLookup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.activity.AceAudioPlayerActivity;

import java.io.File;

public class RsMusicPlayerLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Saved so that `openAudioPage` and `setMusicPath` can start the activity and load the
     * fallback drawable.
     */
    private Context context;

    /**
     * Stored by `setPlayItem` and read only there.
     */
    private PlayItem playItem;

    private ImageView iconView;

    private TextView nameView;

    private TextView authorView;

    private ImageView playView;

    private View nameLayout;

    private FrameLayout playFrame;

    private FrameLayout playListFrame;

    private MusicProgressView progressView;

    /**
     * Shown while not playing; `pauseDrawable` is shown while playing (see `setPlaying`).
     */
    private Drawable playDrawable;

    private Drawable pauseDrawable;

    private ShowPlayListViewListener showPlayListListener;

    private PlayerViewListener playerViewListener;

    public interface PlayerViewListener {
        void onPlayerClick();
    }

    public interface ShowPlayListViewListener {
        void onShowPlayList();
    }

    /**
     * When no listener has been set, a tap on the play frame has no effect.
     */
    private void onPlayerViewClick() {
        if (this.playerViewListener != null) {
            this.playerViewListener.onPlayerClick();
        }
    }

    /**
     * Used for XML inflation. It passes 0 as the default style attribute.
     */
    public RsMusicPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RsMusicPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int getLayout() {
        return R.layout.bn;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView(Context context) {
        this.context = context;
        // Passing `this` as root attaches the inflated children to this view, which the lookups
        // below rely on.
        inflate(context, getLayout(), this);

        iconView = (ImageView) ViewLookup.findView(this, R.id.bottom_player_icon);
        nameView = (TextView) ViewLookup.findView(this, R.id.bottom_player_name);
        authorView = (TextView) ViewLookup.findView(this, R.id.bottom_player_author);
        playView = (ImageView) ViewLookup.findView(this, R.id.bottom_player_play);
        playFrame = (FrameLayout) ViewLookup.findView(this, R.id.fl_bottom_player_play);
        playListFrame = (FrameLayout) ViewLookup.findView(this, R.id.fl_pl_play_list);
        nameLayout = ViewLookup.findView(this, R.id.bottom_player_name_layout);
        progressView = (MusicProgressView) ViewLookup.findView(this, R.id.progress_view);

        nameLayout.setOnClickListener(this);
        iconView.setOnClickListener(this);
        playFrame.setOnClickListener(this);
        playListFrame.setOnClickListener(this);

        // The deprecated `Resources.getDrawable(int)` call is what the SuppressLint annotation
        // covers. The button starts in the not-playing state.
        playDrawable = getResources().getDrawable(R.drawable.tc);
        pauseDrawable = getResources().getDrawable(R.drawable.tb);
        playView.setImageDrawable(playDrawable);
    }

    private void openAudioPage() {
        Intent intent = new Intent(context, AceAudioPlayerActivity.class);
        // Extra flag read by the audio player activity.
        intent.putExtra("from_audio_page", true);
        context.startActivity(intent);
    }

    /**
     * Clears the text, shows 0 of 1000 progress and restores the default audio icon. It does not
     * change the play/pause image.
     */
    public void reset() {
        nameView.setText("");
        authorView.setText("");
        setProgress(0, 1000);
        IconLoader.loadResource(R.drawable.ic_outer_audio, iconView);
    }

    /**
     * `true` shows the pause drawable and `false` the play drawable.
     */
    public void setPlaying(boolean isPlay) {
        if (isPlay) {
            playView.setImageDrawable(pauseDrawable);
        } else {
            playView.setImageDrawable(playDrawable);
        }
    }

    public void setProgress(long progress, long total) {
        progressView.setProgress(progress, total);
    }

    /**
     * INVISIBLE rather than GONE keeps the two buttons' space, so the name area does not shift
     * when they hide.
     */
    public void setPlayListVisible(boolean b) {
        if (b) {
            playListFrame.setVisibility(View.VISIBLE);
            playFrame.setVisibility(View.VISIBLE);
        } else {
            playListFrame.setVisibility(View.INVISIBLE);
            playFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Matches by object identity against the stored views. Clicks from any other view are
        // ignored.
        if (view == playFrame) {
            onPlayerViewClick();
        } else if (view == playListFrame) {
            if (showPlayListListener != null) {
                showPlayListListener.onShowPlayList();
            }
        } else if (view == nameLayout || view == iconView) {
            openAudioPage();
        }
    }

    public void setAuthor(String author) {
        authorView.setText(author);
    }

    /**
     * An empty or non-local path gets the default audio icon directly. A local path is loaded from
     * the file, with the default drawable id also passed to the loader.
     */
    public void setMusicPath(String mPath) {
        if (TextUtils.isEmpty(mPath) || !PathChecker.isLocalPath(mPath)) {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_outer_audio));
        } else {
            IconLoader.loadFile(new LocalFileEntry(new File(mPath)), iconView, R.drawable.ic_outer_audio);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setOnPlayerViewListener(PlayerViewListener listener) {
        this.playerViewListener = listener;
    }

    public void setOnShowPlayListViewListener(ShowPlayListViewListener listener) {
        this.showPlayListListener = listener;
    }

    /**
     * A null item clears the stored reference but leaves the displayed name, author and icon
     * unchanged.
     */
    public void setPlayItem(PlayItem mp) {
        playItem = mp;
        if (playItem != null) {
            nameView.setText(playItem.name);
            authorView.setText(playItem.getAuthor(getContext()));
            File file = new File(playItem.path);
            IconLoader.loadFile(new LocalFileEntry(file), iconView, R.drawable.ic_outer_audio);
        }
    }
}
