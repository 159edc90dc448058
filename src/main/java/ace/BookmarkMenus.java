/*
 * Builds the home page's quick-access item views and keeps them until the bookmarks change or the
 * page pauses. mediaItems and bookmarkItems each build their list on the first call and return
 * that same list afterwards. createItemView makes every item: a vertical icon-and-label cell whose
 * tap opens its path in MainActivity. The constructor registers the instance with BookmarkManager,
 * so a change drops the bookmark list and asks the HomeAdapter to rebind. dispose must be called
 * to unregister it.
 */
package ace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.ui.homepage.HomeAdapter;
import com.vallenix.fileexplorer.utils.BookmarkManager;
import com.vallenix.fileexplorer.utils.entity.BookmarkData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of the home cards: one view per media folder that exists (DCIM, Pictures, Movies,
 * Music) and one per saved bookmark; a tap opens the folder on the main screen. It follows the
 * saved bookmarks and rebinds the home page when they change. The media row is hidden by the
 * setting "key_&lt;key&gt;_media_hidden".
 */
public class BookmarkMenus implements BookmarkManager.BookmarkListener {
    /**
     * Checked in this order, so the media row keeps DCIM, Pictures, Movies, Music order; a folder
     * that does not exist is skipped rather than shown empty.
     */
    private static final String[] MEDIA_DIRS = {
            Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC};

    private final String key;
    private final Context context;
    private final HomeAdapter adapter;
    /**
     * Both lists stay null until first asked for, and are set back to null to force a rebuild on
     * the next call.
     */
    private List<View> mediaViews;
    private List<View> bookmarkViews;

    public BookmarkMenus(String key, Context context, HomeAdapter adapter) {
        this.key = key;
        this.context = context;
        this.adapter = adapter;
        BookmarkManager.addListener(this);
    }

    public boolean isMediaHidden() {
        return Prefs.getInstance().getBoolean("key_" + key + "_media_hidden", false);
    }

    /**
     * Built once and reused, so a media folder created later appears only after pause or dispose
     * clears the list.
     */
    public List<View> mediaItems() {
        if (mediaViews == null) {
            mediaViews = new ArrayList<>();
            for (String dir : MEDIA_DIRS) {
                File folder = Environment.getExternalStoragePublicDirectory(dir);
                if (folder.isDirectory()) {
                    Drawable icon = ContextCompat.getDrawable(context, R.drawable.page_ic_folder);
                    mediaViews.add(createItemView(icon, folder.getName(), folder.getAbsolutePath(), null));
                }
            }
        }
        return mediaViews;
    }

    public List<View> bookmarkItems() {
        if (bookmarkViews == null) {
            bookmarkViews = new ArrayList<>();
            // The store file is read again on each rebuild. A null virtual key means no entry here
            // gets the plus icon, only a file or folder icon.
            for (BookmarkData data : BookmarkRepository.loadAll()) {
                Drawable icon = BookmarkRepository.iconFor(context, null, data.targetLocation);
                bookmarkViews.add(createItemView(icon, data.shortcutName, data.targetLocation, data));
            }
        }
        return bookmarkViews;
    }

    private View createItemView(Drawable icon, String label, String path, BookmarkData data) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // Width 0 with weight 1 lets the items share a horizontal row equally, e.g. four media
        // folders each take a quarter.
        item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // 40dp converted to pixels for the screen density, e.g. 120 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        item.addView(iconView, new LinearLayout.LayoutParams(size, size));
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setSingleLine();
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        item.addView(labelView);
        // The cast needs context to be a MainActivity; each item captures its own path.
        item.setOnClickListener(v -> ((MainActivity) context).openPath(path));
        // Only bookmark items get a menu and report their height; media items are built with null
        // data.
        if (data != null) {
            item.setOnLongClickListener(v -> {
                showBookmarkMenu((MainActivity) context, data);
                return true;
            });
            // Every laid-out bookmark item writes its height to the one shared ItemMetrics field,
            // so the last one laid out sets the value.
            item.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    ItemMetrics.itemHeight = bottom - top);
        }
        return item;
    }

    @Override
    public void onBookmarksChanged() {
        // Posted to the UI thread because BookmarkRepository announces changes from whatever
        // thread saved them. The list is cleared first so that the rebind builds the bookmark
        // views afresh from the file.
        BackgroundExecutor.runOnUiThread(() -> {
            bookmarkViews = null;
            HomeAdapter.dispatchDataChanged(adapter);
        });
    }

    /** Forgets the item views, so that they are made afresh from the folders and bookmarks on the next bind. */
    public void pause() {
        mediaViews = null;
        bookmarkViews = null;
    }

    public void dispose() {
        // Unregisters before clearing, so a later bookmark change no longer reaches this instance
        // or its adapter.
        BookmarkManager.removeListener(this);
        pause();
    }

    /** A bookmark's menu: remove it. The virtual "add" entry has no menu. */
    public static void showBookmarkMenu(MainActivity activity, BookmarkData data) {
        // Any entry that carries a virtualKey attribute is skipped, not only the add entry.
        if (data.getAttribute("virtualKey") != null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(data.shortcutName)
                .setItems(new CharSequence[] {activity.getString(R.string.home_remove_bookmark)},
                        (dialog, which) -> {
                            // remove rewrites the store and announces the change, which comes back
                            // through onBookmarksChanged to rebuild the bookmark views. A failed
                            // write only shows a toast.
                            try {
                                BookmarkRepository.remove(data);
                            } catch (IOException e) {
                                Toast.makeText(activity, R.string.home_bookmarks_not_saved, Toast.LENGTH_SHORT).show();
                            }
                        })
                .show();
    }
}
