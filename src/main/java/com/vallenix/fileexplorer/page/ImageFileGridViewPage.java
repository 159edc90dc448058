/*
 * Shows image files and albums in a RecyclerView grid that loads ten items per page. loadFolder
 * and refresh request the first page through loadParams, and onFilesLoaded appends each result,
 * submits the list and recomputes currentPage from the item count. ScrollTouchListener sets
 * pullingUp during an upward drag and calls loadNextPage once the last item is visible, while
 * noMorePages and nextPageEnabled block requests that cannot return anything. The page number and
 * end-of-list flag are saved per folder path so they can be restored on return, and
 * ImageItemDelegate binds thumbnails and schedules refreshes when icons change.
 */
package com.vallenix.fileexplorer.page;

import ace.FileCategoryUtils;
import ace.FileItem2;
import ace.FileItemFilter;
import ace.FileListCache;
import ace.FileLoadTask;
import ace.FileType;
import ace.FileTypeUtils;
import ace.FileUtils;
import ace.ImageLoader;
import ace.PageConfig;
import ace.PathFileItem;
import ace.ScreenUtils2;
import ace.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.view.AceCornerImageView;
import com.vallenix.fileexplorer.utils.IconProvider;
import com.vallenix.fileexplorer.utils.entity.TypeValueMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.NPFog;

public class ImageFileGridViewPage extends FileGridViewPage {
    /**
     * Last page number requested for the current path; refreshItems resets it from the item count
     * after every load.
     */
    int currentPage = 1;
    /**
     * Set while a next-page request is in flight so repeated scroll events do not stack requests;
     * cleared when the requested path's result arrives.
     */
    protected boolean loadingNextPage = false;
    private boolean pullingUp = false;
    /**
     * Per-path saved paging state, written by loadFolder when leaving a path and read back when
     * the path's cached list is still valid.
     */
    private Map<String, Integer> pageByPath = new HashMap<>();
    private Map<String, Boolean> noMoreByPath = new HashMap<>();
    private boolean noMorePages = false;
    private int itemSpacing = 1;
    private final int defaultImageSpanCount = 4;
    private final int defaultAlbumSpanCount = 2;
    private int imageSpanCount = 4;
    private int albumSpanCount = 2;
    private boolean largeThumbnails = false;
    private int imageItemSize;
    private int albumItemSize;
    /**
     * Blocks paging and drag tracking until a first result arrives; refresh turns it off again.
     */
    private boolean nextPageEnabled = false;
    ImageFileGridViewPage.ScrollTouchListener scrollTouchListener;

    public ImageFileGridViewPage(Activity activity, PageConfig fileManager, FileGridViewPage.PageListener listener) {
        super(activity, fileManager, listener);
        this.adapter.setDelegate(new ImageFileGridViewPage.ImageItemDelegate());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new ImageFileGridViewPage.GridItemDecoration());
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                super.onChanged();
                // The empty view is shown only when the adapter has no items and the empty view is
                // enabled; any other change hides it.
                if (ImageFileGridViewPage.this.adapter.getItemCount() == 0 && ImageFileGridViewPage.this.emptyViewEnabled) {
                    ImageFileGridViewPage.this.showEmptyView();
                } else {
                    ImageFileGridViewPage.this.hideEmptyView();
                }
            }
        });
        this.itemSpacing = this.context.getResources().getDimensionPixelOffset(R.dimen.io);
        // Sends a broadcast with a fixed action string each time a page is built; nothing in this
        // class receives it.
        activity.sendBroadcast(new Intent("ace_open_phone_boost_action"));
    }

    // Landscape phones get more columns, scaled by the screen's aspect ratio.
    private void computeSpanCounts() {
        if (this.largeThumbnails) {
            this.imageSpanCount = 2;
            this.albumSpanCount = 2;
            // With large thumbnails both grids use two columns, each half the content view's
            // measured width, whatever the path.
            this.albumItemSize = this.imageItemSize = this.getContentView().getMeasuredWidth() / 2;
        } else if (this.isImageGridPath()) {
            int[] ints = ScreenUtils2.getScreenSize(this.context);
            int smallerSide = Math.min(ints[0], ints[1]);
            int largerSide = Math.max(ints[0], ints[1]);
            boolean isTablet = ScreenUtils2.isTablet(this.context);
            boolean isNotPortrait = this.context.getResources().getConfiguration().orientation != 1;
            if (isNotPortrait && !isTablet) {
                // Example: a 1080x2400 landscape phone gives a ratio of 2.22, so albums get
                // (int)4.44 = 4 columns of 600px and images get (int)8.88 = 8 columns of 300px.
                this.albumSpanCount = (int) (2.0 * (double) largerSide / smallerSide);
                this.albumItemSize = largerSide / this.albumSpanCount;
                this.imageSpanCount = (int) (4.0 * (double) largerSide / smallerSide);
                this.imageItemSize = largerSide / this.imageSpanCount;
            } else {
                // Portrait phones and all tablets keep 4 image columns and 2 album columns sized
                // from the shorter side, e.g. 1080/4 = 270px and 1080/2 = 540px.
                this.imageSpanCount = 4;
                this.imageItemSize = smallerSide / this.imageSpanCount;
                this.albumSpanCount = 2;
                this.albumItemSize = smallerSide / this.albumSpanCount;
            }
        } else {
            // Paths outside the image root and category paths use two equal columns.
            this.imageSpanCount = 2;
            this.albumSpanCount = 2;
            this.albumItemSize = this.imageItemSize = this.getContentView().getMeasuredWidth() / 2;
        }

    }

    // Requests the next page of 10 items while showing the footer spinner.
    private void loadNextPage() {
        // Without this guard a second scroll-idle event before the result arrives would advance
        // currentPage again and skip a page.
        if (this.loadingNextPage) {
            return;
        }
        this.loadingNextPage = true;
        View footerView = this.findView(R.id.grid_footer);
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
        this.loadParams.put("per_page", 10);
        // Pre-increment advances the counter, then sends the new page number. onFilesLoaded
        // steps it back when a short page arrives.
        this.loadParams.put("page", ++this.currentPage);
        this.loadParams.put("load_next_page", Boolean.TRUE);
        // This calls the superclass directly and skips this class's refresh, which would clear
        // the items already loaded before the next page is appended.
        super.refresh(true);
        // Reset right after the request so later refreshes are treated as first-page loads by
        // isFirstPageLoad.
        this.loadParams.put("load_next_page", Boolean.FALSE);
    }

    public boolean isLargeThumbnails() {
        return this.largeThumbnails;
    }

    protected int getImageLayoutId() {
        return R.layout.gc;
    }

    protected int getFolderLayoutId() {
        return R.layout.gd;
    }

    public boolean isImageGridPath() {
        return FileTypeUtils.isImageRootPath(this.getCurrentPath()) || FileTypeUtils.isImageCategoryPath(this.getCurrentPath());
    }

    /**
     * Recomputes the span counts on every call, so rotation or a path change is reflected the next
     * time the grid asks.
     */
    public int getSpanCount() {
        this.computeSpanCounts();
        return FileTypeUtils.isImageAlbumsPath(this.getCurrentPath()) ? this.albumSpanCount : this.imageSpanCount;
    }

    public void reloadPages() {
        int size = this.itemList.size();
        if (size == 0) {
            size = 1;
        }

        // Requests every loaded item in one page, rounded up to a multiple of 10: 23 items give
        // per_page 30, 20 give 20, and an empty list is treated as 1 and gives 10.
        this.loadParams.put("per_page", 10 * (size / 10 + (size % 10 == 0 ? 0 : 1)));
        this.loadParams.put("page", 1);
        // Clearing max_id and noMorePages lets the reload start from the top and allows paging
        // again afterwards.
        this.loadParams.put("max_id", null);
        this.noMorePages = false;
        this.refresh(true);
    }

    protected void setItemChecked(SortGridViewPage.BaseViewHolder holder, int position, boolean isChecked) {
        holder.checkBox.setChecked(isChecked);
        this.updateSelection(position);
    }

    /**
     * True unless loadNextPage has set load_next_page for the request currently being made.
     */
    protected boolean isFirstPageLoad() {
        return !this.loadParams.getBoolean("load_next_page");
    }

    protected void loadFolder(FileItem2 folder, TypeValueMap params) {
        // Saves the page and end-of-list state of the folder being left so they can be restored on
        // return.
        if (this.currentPath != null) {
            this.pageByPath.put(this.currentPath, this.currentPage);
            this.noMoreByPath.put(this.currentPath, this.noMorePages);
        }

        // The saved state is reused only when the target path has a saved page and FileListCache
        // holds a valid list for it; otherwise paging starts over.
        if (this.pageByPath.get(folder.getPath()) != null && FileListCache.getInstance().get(folder.getPath()) != null && FileListCache.getInstance().isValid(folder.getPath())) {
            this.currentPage = this.pageByPath.get(folder.getPath());
            this.noMorePages = this.noMoreByPath.get(folder.getPath());
        } else {
            this.currentPage = 1;
            this.noMorePages = false;
            if (params == null) {
                params = new TypeValueMap();
            }

            params.put("per_page", 10);
            // Post-increment sends page 1 and leaves currentPage at 2; refreshItems resets the
            // counter from the item count once the result arrives.
            params.put("page", this.currentPage++);
            params.put("max_id", null);
        }

        super.loadFolder(folder, params);
    }

    public void refreshItems() {
        int size = this.getItemsList().size();
        // Rounds the item count up to whole pages: 23 items give page 3 and 20 give 2, so the next
        // loadNextPage requests the page after the last loaded one.
        this.currentPage = size / 10 + (size % 10 == 0 ? 0 : 1);
        super.refreshItems();
    }

    public void refresh(boolean refreshCache) {
        int size = this.itemList.size();
        // The items are cleared and removal is announced before the superclass reloads, so the
        // adapter never shows old and new results together.
        this.itemList.clear();
        this.adapter.notifyItemRangeRemoved(0, size);
        if (refreshCache) {
            this.noMorePages = false;
            // A cache refresh also allows paging again and forces the superclass to bypass cached
            // data.
            this.forceRefresh = true;
        }

        this.nextPageEnabled = false;
        super.refresh(refreshCache);
    }

    protected void bindScrollListeners() {
        this.scrollTouchListener = new ImageFileGridViewPage.ScrollTouchListener();
        // One object serves as both the scroll and the touch listener, so the drag flag set in
        // onTouch is checked in onScrollStateChanged.
        this.recyclerView.setOnScrollListener(this.scrollTouchListener);
        this.recyclerView.setOnTouchListener(this.scrollTouchListener);
    }

    protected void onFilesLoaded(FileLoadTask task, List<FileItem2> files) {
        // Results for a path other than the one currently requested are dropped, but the status
        // update and refreshItems below still run.
        if (task.path.equals(this.getRequestPath())) {
            this.forceRefresh = false;
            this.loadingNextPage = false;
            this.hideLoadingView();
            this.nextPageEnabled = true;
            if (files.size() > 0) {
                this.addItems(files);
            }

            this.submitItems(this.itemList);
            // A short page means the end of the list has been reached.
            if (files.size() < 10) {
                // Undoes the page advance because a short page added no full page; this never goes
                // below 1.
                if (this.currentPage > 1) {
                    --this.currentPage;
                }

                // End of list is recorded only for a pull-up outside the image root path, and the
                // toast appears only when the page came back empty.
                if (!FileTypeUtils.isImageRootPath(this.getCurrentPath()) && this.pullingUp) {
                    if (files.size() == 0) {
                        ToastUtils.show(this.context, R.string.a65);
                    }

                    this.noMorePages = true;
                }

                this.pullingUp = false;
            }

            ((Activity) this.context).runOnUiThread(new Runnable() {
                public void run() {
                    // An empty result shows the empty view unless the user is pulling up, and the
                    // footer spinner from loadNextPage is hidden in either case.
                    if (!pullingUp && files.size() == 0) {
                        showEmptyView();
                    }
                    View footerView = findView(R.id.grid_footer);
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }

                }
            });
            // Gives IconProvider the current item list for this path so it can cache icons for
            // these items.
            IconProvider.getInstance().cacheItems(this.currentPath, this.itemList);
        }

        this.onLoadFinished();
        this.updateStatus();
        this.refreshItems();
    }

    public FileItem2 getUpFolder() {
        // When the current folder has a redirect path, a new folder for it is pushed and returned;
        // otherwise the page goes back in history, or stays on the current folder when history is
        // empty.
        String videosPath = FileTypeUtils.getRedirectPath(this.currentFolder.getPath());
        if (videosPath == null) {
            return !this.history.isEmpty() ? this.goBack() : this.currentFolder;
        } else {
            PathFileItem videosViewFolder = new PathFileItem(videosPath);
            this.pushFolder(videosViewFolder);
            return videosViewFolder;
        }
    }

    protected boolean isNotSpecialPath(String absolutePath) {
        // True for any path that is neither an image album path nor an image category path.
        return !FileTypeUtils.isImageAlbumsPath(absolutePath) && !FileTypeUtils.isImageCategoryPath(absolutePath);
    }

    public static class ImageItemViewHolder extends SortGridViewPage.BaseViewHolder {
        public int viewType;
        /**
         * Set only for view type 3, which createViewHolder gives to full-width items.
         */
        public boolean fullWidth = false;

        public ImageItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ImageFilter implements FileItemFilter {
        public boolean accept(@Nullable FileItem2 file) {
            return FileCategoryUtils.isImage(file);
        }
    }

    class ScrollTouchListener extends FileGridViewPage.ScrollListener implements View.OnTouchListener {
        int downY;

        ScrollTouchListener() {
            super();
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page only when the user is pulling up, a first result has arrived,
            // the last adapter item is visible and the end has not been reached.
            if (pullingUp && nextPageEnabled && ImageFileGridViewPage.this.layoutManager.findLastVisibleItemPosition() == ImageFileGridViewPage.this.adapter.getItemCount() - 1 && !noMorePages) {
                ImageFileGridViewPage.this.loadNextPage();
            }

        }

        // Tracks whether the finger moved up by more than 100px since touching down.
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored until nextPageEnabled is set, so pullingUp keeps its previous
            // value before the first result.
            if (nextPageEnabled) {
                int offset;
                switch(event.getAction()) {
                    case 0:
                        this.downY = (int)event.getY();
                        break;
                    case 2:
                        offset = (int)event.getY() - this.downY;
                        // Y grows downward, so a negative offset means the finger moved up; e.g.
                        // down at 800 and now at 650 gives -150, which sets pullingUp.
                        boolean dragDown = offset < 0 && Math.abs(offset) > 100;
                        ImageFileGridViewPage.this.pullingUp = dragDown;
                }
            }

            // Returning false leaves the event unconsumed so the RecyclerView still scrolls.
            return false;
        }
    }

    private class GridItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing = ScreenUtils2.dpToPx(3.0F);

        private GridItemDecoration() {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The item at adapter position 0 gets no spacing; every other item gets half the 3dp
            // spacing on each side, so neighbours end up a full 3dp apart.
            if (position != 0) {
                outRect.left = this.spacing / 2;
                outRect.right = this.spacing / 2;
                outRect.top = this.spacing / 2;
                outRect.bottom = this.spacing / 2;
            }

        }
    }

    public class ImageItemDelegate implements SortGridViewPage.ItemDelegate {
        Runnable refreshRunnable;
        private IconProvider.OnDataChangedListener reloadListener;

        protected ImageItemDelegate() {
            this.refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    ImageFileGridViewPage.this.refreshItems();
                }
            };
            this.reloadListener = new IconProvider.OnDataChangedListener() {
                public void onDataChanged() {
                    // Debounces icon updates: each change cancels the pending refresh and
                    // reschedules it 100ms later. A burst of changes therefore triggers one
                    // refreshItems.
                    ImageItemDelegate.this.outerPage().handler.removeCallbacks(ImageItemDelegate.this.refreshRunnable);
                    ImageItemDelegate.this.outerPage().handler.postDelayed(ImageItemDelegate.this.refreshRunnable, 100L);
                }
            };

        }

        public void bindViewHolder(SortGridViewPage.BaseViewHolder holder, int position) {
            FileItem2 file =
                    ImageFileGridViewPage.this.getItem(position);
            if (file == null) {
                return;
            }
            ImageFileGridViewPage.ImageItemViewHolder imageItemViewHolder = (ImageFileGridViewPage.ImageItemViewHolder) holder;
            boolean hideName = false;
            // Name visibility is changed only for view types other than 4; directories always show
            // their name, while files follow the file-name-hidden setting.
            if (imageItemViewHolder.viewType != 4) {
                if (!file.getFileType().isDirectory()) {
                    hideName = FileUtils.isFileNameHidden();
                    holder.nameView.setVisibility(!hideName ? View.VISIBLE : View.GONE);
                } else {
                    holder.nameView.setVisibility(View.VISIBLE);
                }
            }

            Object item_count = file.getExtra("item_count");
            // Items carrying an item_count extra get a title built with the count and are
            // ellipsized in the middle; plain names are cut at the end.
            if (item_count != null) {
                holder.nameView.setText(VideoFileGridViewPage.buildTitleWithCount(file.getName(), item_count, ImageFileGridViewPage.this.context));
                holder.nameView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
            } else {
                holder.nameView.setText(file.getName());
                holder.nameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            }

            CheckBox checkBox = holder.checkBox;

            if (ImageFileGridViewPage.this.isSelectionMode()) {
                checkBox.setVisibility(View.VISIBLE);
                if (ImageFileGridViewPage.this.isSelected(position)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setVisibility(View.INVISIBLE);
            }

            holder.iconView.setTag(file);
            // Resets the icon to the placeholder before loading, so a recycled holder does not
            // keep the previous item's thumbnail while the new one loads.
            holder.iconView.setImageResource(R.drawable.ic_outer_image);
            file.putExtra("thumb-category", 1);
            ImageLoader.loadThumbnail(file.getAbsolutePath(), holder.iconView, file, R.drawable.ic_outer_image, true);
            // When IconProvider has an icon for the file it is drawn over the thumbnail with
            // rounded corners; reloadListener is passed so later icon changes schedule a refresh.
            if (IconProvider.getInstance().hasIcon(file)) {
                FileItem2 iconSource = IconProvider.getInstance().getIconSource(file);
                Drawable drawable = IconProvider.getInstance().getIcon(ImageFileGridViewPage.this.context, iconSource, this.reloadListener);
                if (drawable != null) {
                    ((AceCornerImageView) holder.iconView).setCornerDrawable(drawable, AceCornerImageView.DEFAULT_CORNER);
                }

            }

            // The listener captures the bind-time position, so the holder must be rebound after
            // items move for clicks to reach the right item.
            holder.itemView.setOnClickListener(view -> handleClick(holder, position));
        }

        public View createItemView(View view, int viewType) {
            if (viewType == 1) {
                // View type 1 inflates the folder layout, 2 the image layout, and any other type a
                // third layout.
                return ImageFileGridViewPage.this.inflater.inflate(getFolderLayoutId(), null, false);
            } else{
                return viewType == 2 ? ImageFileGridViewPage.this.inflater.inflate(getImageLayoutId(), null, false) : ImageFileGridViewPage.this.inflater.inflate(R.layout.h4, null, false);
            }
        }

        public ImageFileGridViewPage.ImageItemViewHolder createViewHolder(View view, int viewType) {
            ImageFileGridViewPage.ImageItemViewHolder holder = new ImageFileGridViewPage.ImageItemViewHolder(view);
            holder.nameView = (TextView) view.findViewById(NPFog.d(2100546974));
            holder.iconView = (ImageView) view.findViewById(NPFog.d(2100543921));
            holder.checkBox = (CheckBox) view.findViewById(NPFog.d(2100546102));
            // The check box is not clickable, so item clicks go through handleClick, which toggles
            // it in selection mode.
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(false);
            holder.gridItem = view;
            if (viewType == 1) {
                holder.viewType = viewType;
            } else if (viewType == 2) {
                holder.viewType = viewType;
            } else if (viewType == 3) {
                holder.viewType = viewType;
                holder.fullWidth = true;
            }

            return holder;
        }

        public int getItemViewType(int position) {
            // The type is taken from the item at index 0 rather than from position, so a directory
            // first makes every cell type 1 and a FULL_WIDTH first item makes them type 3.
            FileItem2 file = ImageFileGridViewPage.this.getItem(0);
            if (file != null && file.getFileType().isDirectory()) {
                return 1;
            } else {
                return file != null && file.getFileType().equals(FileType.FULL_WIDTH) ? 3 : 2;
            }
        }

        // In selection mode a click toggles the check state; otherwise it opens the item.
        private void handleClick(SortGridViewPage.BaseViewHolder holder, int position) {
            if (ImageFileGridViewPage.this.selectionMode) {
                boolean isChecked = !holder.checkBox.isChecked();
                ImageFileGridViewPage.this.setItemChecked(holder, position, isChecked);
                return;
            }
            FileItem2 file = ImageFileGridViewPage.this.getItem(position);
            // Items with no path are ignored, and nothing happens when no click listener is
            // registered.
            if (file != null && file.getPath() != null) {
                SortGridViewPage.OnItemClickListener listener = ImageFileGridViewPage.this.getItemClickListener();
                if (listener != null) {
                    listener.onItemClick(ImageFileGridViewPage.this.recyclerView, holder.itemView, position);
                }
            }
        }

        /**
         * Gives the anonymous listener in the constructor access to the enclosing page's handler.
         */
        final ImageFileGridViewPage outerPage() {
            return ImageFileGridViewPage.this;
        }
    }
}
