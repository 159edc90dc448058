/*
 * Drives a home-screen RecyclerView made of sections whose type doubles as the view type: 0 a
 * storage card, 1 media, 2 bookmarks. The constructor adds storage and bookmarks, with media
 * between them unless hidden, and registers for purchase changes, so release() must be called to
 * dispose the helpers and unregister. Media content is refreshed on bind only while
 * pendingMediaRefresh is positive, and each refresh request raises it, so a bind with no pending
 * request leaves the media holder as it is.
 */
package com.vallenix.fileexplorer.ui.homepage;

import ace.BackgroundExecutor;
import ace.BookmarkMenus;
import ace.HomeRefreshTask;
import ace.HomeSection;
import ace.StorageManager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.vallenix.fileexplorer.ui.homepage.viewholder.BookMarkViewHolder;
import com.vallenix.fileexplorer.ui.homepage.viewholder.MediaViewHolder;
import com.vallenix.fileexplorer.ui.homepage.viewholder.SDCardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SubscriptionManager.PurchaseStateListener {
    private Context context;
    private List<HomeSection> sections;
    private BookmarkMenus homeData;
    private final Object lock = new Object();

    /**
     * Static, so it holds the section count of whichever instance last changed its sections.
     */
    public static int visibleSectionCount = 2;
    private StorageManager storageMonitor;
    /**
     * Counts pending media refreshes; each media bind that applies new items consumes one.
     */
    private int pendingMediaRefresh;

    public HomeAdapter(Context context) {
        this.context = context;
        this.sections = new ArrayList<>();
        // The cast requires a MainActivity context.
        this.storageMonitor = new StorageManager((MainActivity) context, this);

        addSection(new HomeSection(0));  //存储卡

        homeData = new BookmarkMenus("home", context, this);

        if (!this.homeData.isMediaHidden()) {
            addSection(new HomeSection(1));  //媒体栏，默认为显示状态
        }
        addSection(new HomeSection(2));  //书签栏
        
        SubscriptionManager.getInstance().registerPurchaseListener(this);
    }

    public static void dispatchDataChanged(HomeAdapter adapter) {
        adapter.notifyDataChanged();
    }

    //订阅状态改变回调
    @Override
    public void onPurchaseStateChanged(boolean unlocked) {
        if (unlocked) {
            // Only an unlock triggers work; the refresh is posted to the UI thread through
            // HomeRefreshTask.
            pendingMediaRefresh ++;
            BackgroundExecutor.runOnUiThread(new HomeRefreshTask(this));
        }
    }

    private void addSection(HomeSection newSection) {
        synchronized (lock) {
            insertSection(newSection, sections.size());
        }
    }

    private void insertSection(HomeSection newSection, int pos) {
        synchronized (lock) {
            // A position past the end appends; e.g. with 2 sections, pos 5 adds at index 2.
            if (pos > sections.size()) {
                sections.add(newSection);
            } else {
                sections.add(pos, newSection);
            }
            visibleSectionCount = sections.size();
        }
    }

    private void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private void removeSectionOfType(int sectionType) {
        synchronized (lock) {
            int i, len = sections.size();
            for (i = 0; i < len; i++) {
                HomeSection homeSection = sections.get(i);
                if (homeSection.type == sectionType) {
                    // Only the first section of the type is removed, and its old index is reported
                    // for the removal animation.
                    sections.remove(homeSection);
                    visibleSectionCount = sections.size();
                    notifyItemRemoved(i);
                    return;
                }
            }
        }
    }

    public void refreshSectionAt(int index, boolean isBookmark) {
        pendingMediaRefresh++;
        if (isBookmark) {    //移除媒体栏
            removeSectionOfType(1);
        } else {
            HomeSection section = new HomeSection(1);
            // contains compares with HomeSection.equals, so whether an existing media section
            // matches this new instance is decided there.
            if (sections.contains(section)) {
                // Either branch ends in a full data-set refresh.
                if (index <= 0) {
                    notifyDataChanged();
                } else {
                    notifyDataSetChanged();
                }
            } else {
                if (!homeData.isMediaHidden()) {
                    // Index 1 puts media right after the storage section; the counter raised above
                    // makes the new holder's first bind load media.
                    insertSection(section, 1);
                    //增量刷新
                    notifyItemInserted(1);
                }
            }
        }
    }

    public void release() {
        if (this.homeData != null) {
            this.homeData.dispose();
        }
        if (storageMonitor != null) {
            storageMonitor.dispose();
        }
        SubscriptionManager.getInstance().unregisterPurchaseListener(this);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        HomeSection section = sections.get(position);
        return section.type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            ((SDCardViewHolder)holder).refresh(null);
        } else if (type == 1) {
            // Example: two refresh requests before a bind leave the counter at 2; the next bind
            // updates media and drops it to 1.
            if (pendingMediaRefresh > 0) {
                ((MediaViewHolder)holder).updateMedia(homeData.mediaItems());
                pendingMediaRefresh--;
            }
        } else if (type == 2) {
            ((BookMarkViewHolder)holder).updateBookmarks(homeData.bookmarkItems(), getOverflowCount());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            SDCardViewHolder sdHolder = new SDCardViewHolder(context);
            sdHolder.attachStorageManager(storageMonitor);
            return sdHolder;
        } else if (viewType == 1) {
            return new MediaViewHolder(context, homeData.mediaItems());
        } else if (viewType == 2) {
            return new BookMarkViewHolder(context, homeData.bookmarkItems());
        }
        // Unknown view types get null, so only types 0 to 2 may appear in sections.
        return null;
    }

    public void resumeStorage() {
        if (storageMonitor != null) {
            storageMonitor.resume();
        }
    }

    public void pauseStorage() {
        if (storageMonitor != null) {
            storageMonitor.pause();
        }
        if (homeData != null) {
            homeData.pause();
        }
    }

    public int getOverflowCount() {
        // Media items beyond the first two; e.g. 5 items give 3, and 1 item gives 0.
        return Math.max(homeData.mediaItems().size() - 2, 0);    //媒体栏
    }

    public void refreshSection(int type) {
        // The type is passed as the index, so type 0 takes the index <= 0 branch; both branches
        // refresh fully.
        refreshSectionAt(type, false);
    }
}
