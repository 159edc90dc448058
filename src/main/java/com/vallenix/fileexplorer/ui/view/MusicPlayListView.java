package com.vallenix.fileexplorer.ui.view;

import ace.FileTypeUtils;
import ace.MusicPlayerController;
import ace.PlayableAudio;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * The play list over the music page: one row per track of the shared play list, the current one
 * in bold. A tap on a row posts to the handler message 1200003 with arg1 = the row's index and
 * arg2 = 1 for the current track (play/pause), 0 for another (play it).
 */
public class MusicPlayListView extends ScrollView {
    private final LinearLayout rows;
    private List<PlayableAudio> playList;
    private PlayableAudio currentAudio;
    private boolean needRefresh = true;
    private Handler handler;

    public MusicPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        setVisibility(GONE);
    }

    public void show(boolean show) {
        if (show) {
            refresh();
        }
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setCurrentAudio(PlayableAudio audio) {
        currentAudio = audio;
        refresh();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Reads the play list again when it changed, and marks the current track. */
    public void refresh() {
        if (needRefresh) {
            playList = MusicPlayerController.currentPlayList();
            needRefresh = false;
        }
        rows.removeAllViews();
        if (playList == null) {
            return;
        }
        for (int i = 0; i < playList.size(); i++) {
            PlayableAudio audio = playList.get(i);
            TextView row = new TextView(getContext());
            row.setText(FileTypeUtils.getFileName(audio.getPath()));
            row.setPadding(32, 24, 32, 24);
            row.setTypeface(audio == currentAudio ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            int index = i;
            row.setOnClickListener(v -> {
                Message msg = handler.obtainMessage(1200003);
                msg.arg1 = index;
                msg.arg2 = audio == currentAudio ? 1 : 0;
                handler.sendMessage(msg);
            });
            rows.addView(row);
        }
    }

    public List<PlayableAudio> getPlayList() {
        return playList;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The page is paused: the list is read again when it is next shown. */
    public void onPause() {
        needRefresh = true;
    }
}
