/*
 * Shows music folders and audio files in a grid and drives a bottom player bar and play list over
 * a MusicPlayerController. MusicAdapter builds and binds folder items itself as view type 10 with
 * a bucket thumbnail, and hands every other item to the inherited FileItemDelegate. onInit creates
 * playHandler, which turns play-list messages into play, pause, seek and play-at-position calls,
 * running the heavy ones on new threads; it also wires the player bar and play list and
 * initialises the player. progressRunnable pushes position and duration to the bar every 500 ms
 * from onResume until onStop or a player stop or error, and PlayerEventListener reaches the page's
 * private state through the static bridge methods.
 */
package com.vallenix.fileexplorer.page;

import ace.AudioTagInfo;
import ace.FileCategoryUtils;
import ace.FileItem2;
import ace.FileItemFilter;
import ace.FileLoadTask;
import ace.FileTypeUtils;
import ace.ImageLoader;
import ace.MusicPlayerController;
import ace.PageConfig;
import ace.PathFileItem;
import ace.PlayableAudio;
import ace.ScreenUtils2;
import ace.ThumbnailHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.view.MusicPlayListView;
import com.vallenix.fileexplorer.ui.view.RsMusicPlayerLayout;
import com.vallenix.fileexplorer.utils.IconProvider;

import java.util.List;

import np.NPFog;

public class MusicGridViewPage extends FileGridViewPage implements RsMusicPlayerLayout.PlayerViewListener {

    private Handler playHandler;
    private RsMusicPlayerLayout playerLayout;
    private MusicPlayListView playListView;

    private MusicPlayerController player;
    /**
     * One listener instance per page; it is attached to the player again on each onResume rather
     * than at init.
     */
    private MusicPlayerController.OnPlayerListener playerListener = new PlayerEventListener(this);

    /**
     * Runs on playHandler's thread and always reposts itself at the end, so it keeps polling every
     * 500 ms until cancelProgressUpdate removes the pending run. A duration of zero or less shows
     * as zero progress, and a position past the duration is clamped to it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player.getCurrentAudio() != null) {
                if (player.getCurrentAudio().isStarted()) {
                    long duration = player.getCurrentAudio().getDuration();
                    if (duration <= 0L) {
                        playerLayout.setProgress(0L, duration);
                    } else {
                        long progress = player.getCurrentAudio().getPosition();
                        if (progress > duration) {
                            progress = duration;
                        }
                        playerLayout.setProgress(progress, duration);
                    }
                } else {
                    // An audio that has not started shows an empty bar out of 1000 and the paused
                    // state.
                    playerLayout.setProgress(0, 1000);
                    playerLayout.setPlaying(false);
                }
            } else {
                playerLayout.reset();
            }
            postProgressUpdate();
        }
    };

    protected boolean loading = false;
    /**
     * Base column counts for gridMode 0 and 1; any other mode uses their sum, 6.
     */
    private final int smallColumns = 2;
    private final int largeColumns = 4;
    /**
     * Filled by updateColumnCounts; getSpanCount returns portraitSpan for bucket paths and
     * landscapeSpan for list paths.
     */
    private int landscapeSpan = 2;
    private int portraitSpan = 2;

    private void cancelProgressUpdate() {
        // Only a pending poll is removed; a poll already running is not interrupted.
        playHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Outside music and music-list paths only portraitSpan is reset to 2, and landscapeSpan keeps
     * its last value. Example: gridMode 1 on a 1920x1080 screen in landscape gives a ratio of
     * 1.777, so portraitSpan = (int) 3.55 = 3 and landscapeSpan = (int) 7.1 = 7.
     */
    private void updateColumnCounts() {
        if (!FileTypeUtils.isMusicPath(getCurrentPath()) && !FileTypeUtils.isMusicListPath(getCurrentPath())) {
            this.portraitSpan = 2;
            return;
        }
        int[] screenSize = ScreenUtils2.getScreenSize(context);
        int smallestWidth = Math.min(screenSize[0], screenSize[1]);
        int largestWidth = Math.max(screenSize[0], screenSize[1]);
        boolean isTablet = ScreenUtils2.isTablet(context);
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        int mode = gridMode;
        // gridMode 0 gives 2, gridMode 1 gives 4, and any other value gives 6.
        int landscapeValue = mode == 0 ? smallColumns : mode == 1 ? largeColumns : (smallColumns + largeColumns);
        int portraitR = 2;
        // In portrait on a phone the ratio step is skipped, so portraitSpan stays 2 and
        // landscapeSpan is the plain mode value, for example 6 in mode 2.
        if (landscape || isTablet) {
            // The multiply is truncated afterwards: a 1.5 ratio with mode 0 gives (int) 3.0 = 3
            // for both spans.
            double wd = largestWidth / ((double) smallestWidth);
            portraitR = (int) (portraitR * wd);
            landscapeValue = (int) ((landscapeValue) * wd);
        }
        this.landscapeSpan = landscapeValue;
        this.portraitSpan = portraitR;
    }

    /**
     * The delegate is set before the adapter is attached, so the first layout already uses
     * MusicAdapter's view types. The item decoration is borrowed from the video grid page.
     */
    public MusicGridViewPage(Activity activity, PageConfig config, FileGridViewPage.PageListener listener) {
        super(activity, config, listener);
        adapter.setDelegate(new MusicAdapter());
        recyclerView.setAdapter(adapter);
        setUseGridLayout(true);

        recyclerView.addItemDecoration(new VideoFileGridViewPage.VideoItemDecoration(this));

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // An empty list only shows the empty view when emptyViewEnabled is set. Otherwise
                // it is treated as an ordinary change.
                if (adapter.getItemCount() == 0 && emptyViewEnabled) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
    }

    /**
     * These static accessors let PlayerEventListener, a separate class in this package, read the
     * page's private player state and call its private helpers.
     */
    static RsMusicPlayerLayout getPlayerLayout(MusicGridViewPage page) {
        return page.playerLayout;
    }

    static MusicPlayerController getPlayer(MusicGridViewPage page) {
        return page.player;
    }

    static void stopProgressUpdate(MusicGridViewPage page) {
        page.cancelProgressUpdate();
    }

    static void requestProgressUpdate(MusicGridViewPage page) {
        page.postProgressUpdate();
    }

    static void refreshPlayerInfo(MusicGridViewPage page) {
        page.postRefreshPlayerInfo();
    }

    /**
     * Custom spans apply only for gridMode 0 to 2 and only on bucket or list paths; every other
     * case uses the inherited count. updateColumnCounts runs on each call, so a change in
     * orientation is picked up on the next call.
     */
    @Override
    public int getSpanCount() {
        int mode = gridMode;
        if (mode == 0 || mode == 1 || mode == 2) {
            updateColumnCounts();
            if (FileTypeUtils.isMusicBucketPath(getCurrentPath())) {
                return portraitSpan;
            }
            if (FileTypeUtils.isMusicListPath(getCurrentPath())) {
                return landscapeSpan;
            }
        }
        return super.getSpanCount();
    }

    /**
     * Changes the visible check box and the recorded selection for pos together, keeping the two
     * in step.
     */
    protected void setItemChecked(SortGridViewPage.BaseViewHolder h, int pos, boolean c) {
        h.checkBox.setChecked(c);
        updateSelection(pos);
    }

    /**
     * Folders get view type 10 and are created and bound here; all other items go to delegate, a
     * FileItemDelegate of the enclosing page.
     */
    public class MusicAdapter implements SortGridViewPage.ItemDelegate {

        private final FileGridViewPage.FileItemDelegate delegate = new FileItemDelegate();

        protected MusicAdapter() {
        }

        /**
         * In selection mode a click toggles the check box; otherwise it goes to the page's item
         * click listener, and only for an item with a non-null path.
         */
        private void onItemClicked(MusicItemViewHolder h, int pos, View view) {
            if (selectionMode) {
                boolean c = !h.checkBox.isChecked();
                setItemChecked(h, pos, c);
            } else {
                FileItem2 item = getItem(pos);
                if (item == null || item.getPath() == null) {
                    return;
                }
                SortGridViewPage.OnItemClickListener listener = getItemClickListener();
                if (listener != null) {
                    listener.onItemClick(recyclerView, h.itemView, pos);
                }
            }
        }

        @Override
        public SortGridViewPage.BaseViewHolder createViewHolder(View itemView, int viewType) {
            // Type 10 holders fill the base holder fields by hand and show a small music-folder
            // tag image. The check box is not clickable, so it changes only through onItemClicked.
            if (viewType == 10) {
                SortGridViewPage.BaseViewHolder holder = new MusicItemViewHolder(itemView);
                holder.nameView = (TextView) itemView.findViewById(NPFog.d(2100546974));
                holder.iconView = (ImageView) itemView.findViewById(NPFog.d(2100543921));
                holder.checkBox = (CheckBox) itemView.findViewById(NPFog.d(2100546102));
                holder.checkBox.setClickable(false);
                holder.checkBox.setChecked(false);
                holder.gridItem = itemView;
                ImageView tag = (ImageView) itemView.findViewById(NPFog.d(2100547464));
                tag.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.ic_music_folder_small);
                return holder;
            } else {
                return delegate.createViewHolder(itemView, viewType);
            }
        }

        @Override
        public void bindViewHolder(SortGridViewPage.BaseViewHolder baseHolder, int pos) {
            FileItem2 item = getItem(pos);
            if (item == null) {
                return;
            }
            // The cast relies on getItemViewType having returned 10 for the same folder test,
            // which made createViewHolder build a MusicItemViewHolder.
            if (item.getFileType().isFolder()) {
                MusicItemViewHolder holder = (MusicItemViewHolder) baseHolder;
                holder.nameView.setVisibility(View.VISIBLE);
                // The item_count extra is passed on as stored, possibly null, to the title
                // builder.
                Object count = item.getExtra("item_count");
                holder.nameView.setText(VideoFileGridViewPage.buildTitleWithCount(item.getName(), count, context));
                CheckBox cb = holder.checkBox;
                if (isSelectionMode()) {
                    cb.setVisibility(View.VISIBLE);
                    if (isSelected(pos)) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                } else {
                    cb.setVisibility(View.INVISIBLE);
                }
                holder.iconView.setTag(item);
                item.putExtra("thumb-category", 2);
                ImageLoader.loadThumbnail("gallery://music/buckets/" + item.getAbsolutePath(), holder.iconView, item, R.drawable.ic_outer_audio, ThumbnailHelper.getOptions(item.getAbsolutePath()));
                // Each bind sets a new listener, replacing the one from any earlier bind of a
                // recycled holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClicked(holder, pos, view);
                    }
                });
            } else {
                delegate.bindViewHolder(baseHolder, pos);
                // File items are bound by the delegate first, then in gridMode 0 to 2 their name
                // color is overridden.
                int mode = gridMode;
                if (mode == 0 || mode == 1 || mode == 2) {
                    baseHolder.nameView.setTextColor(context.getResources().getColor(NPFog.d(2101332837)));
                }
            }
        }

        @Override
        public View createItemView(View parentView, int viewType) {
            // Types 10, 0, 1, 2 and 11 use this page's own layouts, inflated without a parent; any
            // other type falls to the delegate.
            View itemView = null;
            if (viewType == 10) {
                itemView = inflater.inflate(R.layout.gd, null, false);
            } else if (viewType == 0) {
                itemView = inflater.inflate(R.layout.gn, null, false);
            } else if (viewType == 2) {
                itemView = inflater.inflate(R.layout.gp, null, false);
            } else if (viewType == 1) {
                itemView = inflater.inflate(R.layout.go, null, false);
            } else if (viewType == 11) {
                itemView = inflater.inflate(R.layout.hr, null, false);
            }
            if (itemView != null) {
                return itemView;
            }
            return delegate.createItemView(parentView, viewType);
        }

        @Override
        public int getItemViewType(int pos) {
            // Null items and non-folders keep the delegate's type, so only folders reach the type
            // 10 path.
            FileItem2 item = getItem(pos);
            if (item != null && item.getFileType().isFolder()) {
                return 10;
            }
            return delegate.getItemViewType(pos);
        }
    }

    public static class MusicItemViewHolder extends SortGridViewPage.BaseViewHolder {

        public MusicItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The whole decision, null input included, is left to FileCategoryUtils.isAudioFile.
     */
    public static class MusicFileFilter implements FileItemFilter {

        @Override
        public boolean accept(@Nullable FileItem2 pathname) {
            return FileCategoryUtils.isAudioFile(pathname);
        }
    }

    private void showPlayList() {
        playListView.show(true);
    }

    /**
     * Passed to the player at init as its song-change callback; it marks the new audio in the list
     * and makes the list button on the bar visible.
     */
    private void applySongChanged(PlayableAudio song) {
        playListView.setCurrentAudio(song);
        playerLayout.setPlayListVisible(true);
    }

    /**
     * Flags the list as stale and then refreshes it at once.
     */
    private void refreshPlayListView() {
        playListView.setNeedRefresh(true);
        playListView.refresh();
    }

    private void postProgressUpdate() {
        postProgressUpdateDelayed(500);
    }

    /**
     * Removing first keeps at most one pending poll, so repeated requests do not stack extra
     * polling loops.
     */
    private void postProgressUpdateDelayed(int delayMillis) {
        playHandler.removeCallbacks(progressRunnable);
        playHandler.postDelayed(progressRunnable, delayMillis);
    }

    /**
     * Coalesces play requests: only the last one within 100 ms reaches case 2 of playHandler,
     * which plays from arg1.
     */
    private void sendProgressMessage(int position) {
        Message msg = playHandler.obtainMessage(2);
        msg.arg1 = position;
        playHandler.removeMessages(2);
        playHandler.sendMessageDelayed(msg, 100L);
    }

    private void postRefreshPlayerInfo() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePlayerInfo();
            }
        });
    }

    /**
     * Fills the bar from the current audio. If its tags are not parsed yet, parsing runs on a new
     * thread and, once parsed, calls this method again on the UI thread, so the artist appears on
     * that second pass. The title falls back to the file name of the tag path and the artist to an
     * empty string.
     */
    @UiThread
    private void updatePlayerInfo() {
        if (context == null || this.playerLayout == null) {
            return;
        } else if (this.player == null || this.player.getCurrentAudio() == null) {
            this.playerLayout.reset();
            return;
        }
        this.playerLayout.setPlaying(player.getCurrentAudio().isStarted() && !player.getCurrentAudio().isPaused());
        String filePath = "";
        String author = null;
        final AudioTagInfo track = player.getCurrentAudio().getTagInfo();
        String pathOrUri = player.getCurrentAudio().getTitle();
        if (track != null) {
            filePath = track.path;
            if (track.isParsed()) {
                author = player.getCurrentAudio().getArtist();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            track.parse();
                            // Comparing with the current tag object skips the repeat when the song
                            // changed during parsing.
                            if (player.getCurrentAudio() != null && track == player.getCurrentAudio().getTagInfo()) {
                                if (track.isParsed()) {
                                    if (context != null) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updatePlayerInfo();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            // Without tag info the bar is reset, but the name and an empty path are still written
            // below.
            this.playerLayout.reset();
        }
        if (TextUtils.isEmpty(pathOrUri)) {
            pathOrUri = FileTypeUtils.getFileName(filePath);
        }
        if (TextUtils.isEmpty(author)) {
            author = "";
        }
        this.playerLayout.setName(pathOrUri);
        this.playerLayout.setAuthor(author);
        this.playerLayout.setMusicPath(filePath);
        playListView.refresh();
    }

    // 静态方法
    public static void refreshPlayList(MusicGridViewPage page) {
        page.refreshPlayListView();
    }

    public static void notifySongChanged(MusicGridViewPage page, PlayableAudio song) {
        page.applySongChanged(song);
    }

    public static void showPlayListView(MusicGridViewPage page) {
        page.showPlayList();
    }

    /**
     * Calls updatePlayerInfo directly, without the UI-thread hop, so the caller must already be on
     * the UI thread.
     */
    public static void updatePlayerInfoStatic(MusicGridViewPage page) {
        page.updatePlayerInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.n5;
    }

    /**
     * Results for any path other than the current request path are not shown, but the finishing
     * steps after the check run for every result. The empty view and footer changes go through
     * runOnUiThread, and the loaded items are cached for currentPath.
     */
    @Override
    protected void onFilesLoaded(FileLoadTask req, List<FileItem2> files) {
        if (req.path.equals(getRequestPath())) {
            loading = false;
            hideLoadingView();
            addItems(files);
            submitItems(itemList);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (files.isEmpty()) {
                        showEmptyView();
                    }
                    View footer = findView(R.id.grid_footer);
                    if (footer != null) {
                        footer.setVisibility(View.GONE);
                    }
                }
            });
            IconProvider.getInstance().cacheItems(currentPath, itemList);
        }
        onLoadFinished();
        updateStatus();
        refreshItems();
    }

    /**
     * Music root and bucket paths count as special; every other path, music list paths included,
     * does not.
     */
    @Override
    protected boolean isNotSpecialPath(String path) {
        return !FileTypeUtils.isMusicRootPath(path) && !FileTypeUtils.isMusicBucketPath(path);
    }

    /**
     * A current path that resolves to a music path yields a new PathFileItem, which is also pushed
     * onto the history. Otherwise the previous history entry is used, or the current folder when
     * history is empty, so the page stays where it is.
     */
    @Override
    public FileItem2 getUpFolder() {
        String playPath = FileTypeUtils.resolveMusicPath(currentFolder.getPath());
        if (playPath == null) {
            if (!history.isEmpty()) {
                return goBack();
            }
            return currentFolder;
        }
        PathFileItem resolved = new PathFileItem(playPath);
        pushFolder(resolved);
        return resolved;
    }

    /**
     * count is read before clear, which makes size zero, so the adapter is told the full removed
     * range before the reload.
     */
    @Override
    public void refresh(boolean force) {
        int count = itemList.size();
        itemList.clear();
        adapter.notifyItemRangeRemoved(0, count);
        if (force) {
            forceRefresh = true;
        }
        super.refresh(force);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onInit() {
        super.onInit();
        // Built with the no-argument Handler constructor, so it is bound to the looper of the
        // thread running onInit. Code 1200003 toggles play or pause when arg2 is 1, otherwise
        // syncs the play list and queues play at arg1. Code 8 with obj true queues play at arg1 at
        // once, and with false seeks to arg1 on a new thread unless the player is preparing. Code
        // 2 plays from arg1 on a new thread.
        playHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                // Messages that arrive after the page is destroyed are ignored.
                if (isDestroyed()) {
                    return;
                }
                final int progress = msg.arg1;
                final int cmd = msg.arg2;
                switch (msg.what) {
                    case 1200003:
                        if (cmd == 1) {
                            if (player.isPlaying()) {
                                if (!player.isPaused()) {
                                    player.pause();
                                } else {
                                    player.resume();
                                }
                            } else {
                                // When nothing is playing, togglePlayPause starts or resumes only
                                // if a play list is set.
                                togglePlayPause();
                            }
                        } else {
                            // The player's list is replaced only when it is a different instance
                            // from the list view's.
                            if (player.getPlayList() != playListView.getPlayList()) {
                                player.setPlayList(playListView.getPlayList());
                            }
                            sendProgressMessage(progress);
                        }
                        break;
                    case 8:
                        if ((Boolean) msg.obj) {
                            Message newMsg = obtainMessage(2);
                            newMsg.arg1 = msg.arg1;
                            removeMessages(2);
                            sendMessage(newMsg);
                        } else {
                            if (!player.isPreparing()) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        player.seekTo(progress);
                                    }
                                }.start();
                            }
                        }
                        break;
                    case 2:
                        if (player != null) {
                            new Thread() {
                                @Override
                                public void run() {
                                    player.play(progress);
                                }
                            }.start();
                        }
                        break;
                }
            }
        };
        playerLayout = (RsMusicPlayerLayout) findView(R.id.bottom_player_view);
        playerLayout.setOnPlayerViewListener(this);
        // 设置一个播放列表按钮的监听
        playerLayout.setOnShowPlayListViewListener(new RsMusicPlayerLayout.ShowPlayListViewListener() {
            @Override
            public void onShowPlayList() {
                playListView.show(true);
            }
        });
        playListView = (MusicPlayListView) findView(R.id.music_play_list_view);
        // The list view sends its commands through playHandler, so they reach the switch above.
        playListView.setHandler(playHandler);
        if (getContentView() != null) {
            // The 12 dp bottom padding with clipping off pairs with the -12 dp top margin on the
            // player bar, letting the bar overlap the grid by 12 dp while the last row can still
            // scroll clear of it.
            getContentView().setPadding(0, 0, 0, ScreenUtils2.dpToPx(12));
            getContentView().setClipToPadding(false);
        }
        ((LinearLayout.LayoutParams) playerLayout.getLayoutParams()).topMargin = -ScreenUtils2.dpToPx(12f);
        // The two callbacks refresh the play list and mark the new song; the event listener is
        // attached later, in onResume.
        player = new MusicPlayerController();
        player.init(context, () -> refreshPlayListView(),
                song -> applySongChanged(song));
    }

    /**
     * Toggles playback and updates the bar at once from the current audio's state; no current
     * audio shows as paused.
     */
    @Override
    public void onPlayerClick() {
        if (player == null) {
            return;
        }
        player.togglePlay();
        PlayableAudio playerableAudio = player.getCurrentAudio();
        if (playerableAudio != null) {
            playerLayout.setPlaying(playerableAudio.isStarted() && !playerableAudio.isPaused());
        } else {
            playerLayout.setPlaying(false);
        }
    }

    /**
     * Does nothing without a player or a play list. Playing and not paused pauses, paused resumes,
     * and anything else starts.
     */
    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.getPlayList() == null) {
            return;
        }
        if (player.isPlaying() && !player.isPaused()) {
            player.pause();
        } else if (player.isPaused()) {
            player.resume();
        } else {
            player.start();
        }
    }

    /**
     * The progress poll is not cancelled here; it keeps running until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        if (playListView != null) {
            playListView.onPause();
        }
    }

    /**
     * Each resume reattaches the listener and restarts polling.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            this.player.setOnPlayerListener(playerListener);
            player.onResume();
            postProgressUpdate();
        }
    }

    /**
     * Polling is cancelled after the player stops; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.onStop();
        }
        cancelProgressUpdate();
    }

}
