/*
 * Shows the songs of one playlist as RecyclerView rows, highlighting the selected song and showing
 * a progress indicator on it while it plays. Rows whose song info isn't loaded yet show the file
 * name and queue a load through a SongItemUpdater, which fills in the text later. Taps become
 * messages to the owner's handler, while long presses and the more button open a shared popup menu
 * that dims the activity window until dismissed. The tapped row's position is kept for
 * getSelectedSongs, and destroy releases the loader so no new loads are queued.
 */
package com.vallenix.fileexplorer.feature.audio;

import ace.SongMenuProvider;
import ace.Song;
import ace.Playlist;
import ace.PopupMenuView;
import ace.FileTypeUtils;
import ace.SongInfoLoader;
import ace.ResourceUtils;
import ace.ScreenUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;

import java.util.LinkedList;
import java.util.List;

import np.NPFog;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
    /**
     * Receives row-tap messages and runs the loader's posted view updates; it is package-visible
     * for SongItemUpdater.
     */
    Handler handler;
    private Context context;
    private Playlist playlist;
    SongActionListener listener;
    private Resources resources;
    /**
     * Set by setSelection and compared with a tapped position to tell the handler whether that row
     * was already selected.
     */
    private int selectedIndex = -1;
    /**
     * Rows compare against this by identity, so only the exact Song instance is highlighted.
     */
    private Song selectedSong = null;
    private boolean isPlaying = false;
    /**
     * Holds at most one position, because showPopup clears it before adding the tapped row.
     */
    private List<Integer> selectedPositions;
    private int secondaryTextColor;
    private int artistColor;
    private int accentColor;
    /**
     * Null after destroy, and onBindViewHolder then skips queuing loads.
     */
    private SongInfoLoader updater = null;
    /**
     * Created on the first showPopup and reused for every later row; SongPopupMenu reaches it to
     * dismiss it.
     */
    PopupWindow popupWindow;

    /**
     * Passed to SongMenuProvider when the popup is built; this class never calls it itself.
     */
    public interface SongActionListener {
        void onPlaySongs(List<Song> songs, Playlist playlist);
        void onAddSongs(List<Song> songs);
    }

    public SongListAdapter(Context context, Handler handler, SongActionListener songActionListener) {
        this.context = context;
        this.handler = handler;
        this.selectedPositions = new LinkedList<>();
        this.resources = context.getResources();

        initUpdater();

        this.secondaryTextColor = ResourceUtils.resolveColor(context, android.R.attr.textColorSecondary);
        this.artistColor = ResourceUtils.resolveColor(context, R.attr.ah8);
        this.accentColor = ResourceUtils.resolveColor(context, android.R.attr.colorAccent);
        this.listener = songActionListener;
    }

    public void destroy() {
        if (updater != null) {
            updater.release();
            updater = null;
        }
    }

    public Object getItem(int position) {
        // A negative or out-of-range position, or no playlist, gives null instead of throwing.
        if (playlist != null && position >= 0 && position < playlist.getSongs().size()) {
            return playlist.getSongs().get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return playlist != null ? playlist.getSongs().size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void dismissPopup() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public List<Song> getSelectedSongs() {
        List<Song> result = new LinkedList<>();
        // Each stored position is looked up in the current playlist, so a position now out of
        // range adds null.
        for (Integer position : selectedPositions) {
            result.add((Song) getItem(position));
        }
        return result;
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Song item = (Song) getItem(position);
        // The song is the row's plain tag so that matchesTag can reject a late load result after
        // the row is rebound.
        holder.itemView.setTag(item);
        holder.itemView.setVisibility(View.VISIBLE);
        if (item.isInfoLoaded()) {
            holder.titleView.setText(item.title == null || "".equals(item.title) ? FileTypeUtils.getFileName(item.path) : item.title);
            holder.subtitleView.setText(buildSubtitle(item));
            holder.durationView.setText(item.getDuration());
        } else {
            holder.titleView.setText(FileTypeUtils.getFileName(item.path));
            holder.subtitleView.setText("");
            holder.durationView.setText("");
            if (this.updater != null) {
                // Passes the row view so the loaded result can be matched against the view's tag.
                this.updater.load(position, item, holder.itemView);
            }
        }
        holder.moreButton.setVisibility(View.VISIBLE);
        if (selectedSong == item) {
            holder.titleView.setTextColor(accentColor);
            holder.subtitleView.setTextColor(accentColor);
            if (isPlaying) {
                holder.playingProgress.setVisibility(View.VISIBLE);
            } else {
                holder.playingProgress.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.titleView.setTextColor(secondaryTextColor);
            holder.subtitleView.setTextColor(artistColor);
            holder.playingProgress.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 carries the position and arg2 is 1 when it equals selectedIndex, else 0.
                // For example, tapping row 3 while index 3 is selected sends arg1=3, arg2=1.
                Message msg = handler.obtainMessage(1200003);
                msg.arg1 = position;
                msg.arg2 = selectedIndex == position ? 1 : 0;
                handler.sendMessage(msg);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press does the same as tapping the more button and opens the popup.
                holder.moreButton.performClick();
                return true;
            }
        });
        holder.moreButton.setOnClickListener(v -> {
            showPopup(position, item, holder, v);
        });
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bs, parent, false);
        Drawable d = ResourceUtils.getItemBackground(parent.getContext());
        view.findViewById(NPFog.d(2100547377)).setBackground(d);
        view.findViewById(NPFog.d(2100546295)).setBackground(d);
        SongViewHolder holder = new SongViewHolder(view);
        holder.titleView = (TextView) view.findViewById(NPFog.d(2100544185));
        holder.subtitleView = (TextView) view.findViewById(NPFog.d(2100546136));
        holder.durationView = (TextView) view.findViewById(NPFog.d(2100544464));
        holder.playingProgress = (ProgressBar) view.findViewById(NPFog.d(2100547336));
        holder.moreButton = (ImageView) view.findViewById(NPFog.d(2100546295));
        // Stored under a keyed tag so SongItemUpdater can reach the holder from the row view,
        // leaving the plain tag free for the song.
        view.setTag(R.layout.bs, holder);
        return holder;
    }

    public void setSelection(int selected, boolean isPlaying) {
        this.selectedIndex = selected;
        if (playlist != null) {
            List<Song> list = playlist.getSongs();
            // -1 or an index past the end clears the highlighted song, while selectedIndex still
            // keeps the given value. No notify call is made here, so rows change only when next
            // bound.
            if (selected == -1 || list.size() <= selected) {
                selectedSong = null;
            } else {
                selectedSong = list.get(selected);
            }
        } else {
            selectedSong = null;
        }
        this.isPlaying = isPlaying;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // selectedSong stays the object taken from the previous playlist until setSelection runs
        // again.
        notifyDataSetChanged();
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView durationView;
        ProgressBar playingProgress;
        ImageView moreButton;

        SongViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Artist "A" with album "B" gives "A - B", artist alone gives "A - ", and neither gives "".
     */
    String buildSubtitle(Song song) {
        String subtitle = "";

        if (song.artist != null) {
            subtitle = song.artist + " - ";
        }

        if (song.album != null) {
            subtitle += song.album;
        } else {
            subtitle = subtitle + "";
        }
        return subtitle;
    }

    private void initUpdater() {
        updater = new SongItemUpdater(this);
    }

    boolean matchesTag(SongInfoLoader.Request request) {
        // A result applies only once loaded, and only if the view has no tag or its tag is the
        // requested song itself; a row rebound to another song ignores it.
        return request.loaded && (request.view.getTag() == null || request.song == request.view.getTag());
    }

    private void showPopup(int position, Song item, SongViewHolder holder, View view) {
        // The cast throws unless the context is a BaseActivity.
        BaseActivity activity = (BaseActivity) context;
        selectedPositions.clear();
        selectedPositions.add(position);

        // The window, menu and provider are built once and reused for every row that opens the
        // popup later.
        if (popupWindow == null) {
            PopupMenuView menu = new SongPopupMenu(this, context, 5);
            SongMenuProvider provider = new SongMenuProvider(activity, this, listener);
            provider.initItems();
            provider.initActions();
            provider.setSong(item);
            menu.setItems(provider.toMenuItems(provider.getItems()));
            popupWindow = new PopupWindow(menu.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Dismissal by any path, including an outside touch, undoes the dimming applied below.
            popupWindow.setOnDismissListener(() -> resetWindowDim(activity));
        }

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        // The offset is in screen coordinates, so the popup is placed with START|TOP gravity.
        int[] offset = computePopupOffset(holder.moreButton, popupWindow.getContentView());
        popupWindow.showAtLocation(holder.moreButton, Gravity.START | Gravity.TOP, offset[0], offset[1]);
    }

    public static void resetWindowDim(BaseActivity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    /**
     * Measures the popup at its natural size and right-aligns it with the screen edge. It goes
     * below the anchor, or above it when the space below is shorter than the popup.
     */
    public static int[] computePopupOffset(View anchorView, View contentView) {
        int[] offset = new int[2];

        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();

        int screenHeight = ScreenUtils2.getScreenSize(anchorView.getContext())[1];
        int screenWidth = ScreenUtils2.getScreenSize(anchorView.getContext())[0];

        // UNSPECIFIED specs let the detached content report its natural size.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        // Show above the anchor when there is not enough room below it
        if ((screenHeight - anchorLoc[1] - anchorHeight) < popupHeight) {
            // Example: screen 1080x1920, anchor at y=1700 with height 100, popup 300x400. Space
            // below is 1920-1700-100=120, which is under 400, so the offset is (780, 1300).
            offset[0] = screenWidth - popupWidth;
            offset[1] = anchorLoc[1] - popupHeight;
        } else {
            offset[0] = screenWidth - popupWidth;
            offset[1] = anchorLoc[1] + anchorHeight;
        }

        return offset;
    }
}
