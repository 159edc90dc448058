/*
 * Shows a directory's entries as a paged RecyclerView grid that loads 10 items per request. A load
 * starts from browseTo, refresh, resetPagination or requestNextPage, and results come back through
 * onLoadFinished, which merges them into dataList and re-renders. The next page is requested when
 * the touch listener has seen an upward drag and the scroll listener then finds the last item
 * visible. Column counts and widths come from the screen size and the kind of display path, and
 * the binder uses them to size each cell. Thumbnails are resolved through a static path cache that
 * every instance shares and that release clears.
 */
package com.vallenix.fileexplorer.page;

import ace.DisplaySettings;
import ace.FileListCache;
import ace.FileLoadTask;
import ace.FileObject;
import ace.FileSystemManager;
import ace.FileType;
import ace.ItemFilter;
import ace.PageHost;
import ace.PathUtils;
import ace.ScreenUtils;
import ace.ThumbnailLoader;
import ace.ToastUtils;
import ace.TypedFileObject;
import ace.UiTaskRunner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.view.AceCornerImageView;
import com.vallenix.fileexplorer.utils.AppFolderManager;
import com.vallenix.fileexplorer.utils.entity.TypeValueMap;
import com.vallenix.fileprovider.ProviderFileObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ImageFileGridViePage extends FileGridViewPage {
    /**
     * Maps a file path to its thumbnail FileObject. It is static, so every page and both static
     * helpers share it, and it is shared across threads through a Hashtable.
     */
    private static Map<String, FileObject> thumbCache = new Hashtable<String, FileObject>();
    private final int maxSpanCount;
    private final int minSpanCount;
    /**
     * Number of the next page to request. browseTo and requestNextPage post-increment it, and
     * updateView recomputes it from the item count after every load.
     */
    int currentPage = 1;
    /**
     * The four span and width fields are filled by computeColumnLayout. bindViews treats a
     * portraitSpanCount of zero as "not yet computed".
     */
    private int portraitSpanCount;
    private int portraitColumnWidth;
    private int landscapeSpanCount;
    private int landscapeColumnWidth;
    protected boolean loadingMore = false;
    ScrollTouchListener scrollTouchListener;
    /**
     * Set by the touch listener when a drag moves upward by more than 100 px. The scroll listener
     * and onLoadFinished read it.
     */
    private boolean pullUpTriggered = false;
    /**
     * These two maps keep each path's page number and end flag. browseTo always writes both
     * together, so a key present in one is present in the other.
     */
    private Map<String, Integer> pageNumberByPath = new HashMap<String, Integer>();
    private Map<String, Boolean> endReachedByPath = new HashMap<String, Boolean>();
    /**
     * Once true, the scroll listener stops requesting pages. refresh(true), browseTo to a path
     * without saved state, and resetPagination clear it.
     */
    private boolean endReached = false;
    private boolean forceSimpleLayout = false;
    /**
     * Pixel gap taken twice off the column width for non-video cells. The constructor overwrites
     * it from a dimension resource.
     */
    private int gridGap = 1;
    /**
     * False from refresh until the next onLoadFinished. While it is false, both listeners ignore
     * touches and scrolls, so no page request can overlap a full reload.
     */
    private boolean canLoadMore = false;

    /**
     * The delegated constructor runs first, so forceSimpleLayout is still false during it and is
     * set only afterwards.
     */
    public ImageFileGridViePage(Activity context, PageHost host, OnPageListener callback, boolean simpleGridLayout) {
        this(context, host, callback);
        forceSimpleLayout = simpleGridLayout;

    }

    public ImageFileGridViePage(Activity context, PageHost host, OnPageListener callback) {
        super(context, host, callback);
        maxSpanCount = 4;
        minSpanCount = 2;
        // The binder must be set before the adapter is attached, because binding and view-holder
        // creation go through it.
        adapter = new ImageEfficientAdapter();
        adapter.setBinder(new ImageGridBinder());
        recyclerView.setAdapter(adapter);
        // Only onChanged is overridden, so only notifyDataSetChanged toggles the empty view; range
        // notifications leave it as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getItemCount() == 0 && emptyViewEnabled) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
        gridGap = activity.getResources().getDimensionPixelOffset(R.dimen.hd);

        // A broadcast with this action is sent every time a page is constructed.
        Intent phoneBoostIntent = new Intent("ace_open_phone_boost_action");
        context.sendBroadcast(phoneBoostIntent);
    }

    /**
     * Video paths use the landscape span count and every other path uses the portrait one. The
     * flag decides whether the adapter is told to rebind everything.
     */
    private void updateLayout(boolean physicalFileList) {
        computeColumnLayout();
        int currentSpanCount = PathUtils.isVideoPath(getDisplayPath()) ? landscapeSpanCount : portraitSpanCount;
        applySpanCount(currentSpanCount, physicalFileList);
    }

    /**
     * Three cases. In simple and default layouts there are two columns of half the measured
     * content width, which is 0 if the view has not been measured yet. In detailed mode the counts
     * come from the screen size. For example, a 2400x1080 landscape window without a cutout gives
     * a ratio of 2.22, so 8 columns of 300 and 4 of 600. A portrait window or a screen with a
     * cutout gives 4 columns of 270 and 2 of 540.
     */
    private void computeColumnLayout() {
        if (forceSimpleLayout) {
            portraitSpanCount = 2;
            landscapeSpanCount = 2;
            portraitColumnWidth = getContentView().getMeasuredWidth() / 2;
            landscapeColumnWidth = portraitColumnWidth;
        } else if (isDetailedGridMode()) {
            int[] dim = ScreenUtils.getScreenSize(activity);
            int minDimension = Math.min(dim[0], dim[1]);
            int maxDimension = Math.max(dim[0], dim[1]);

            boolean dynamicIsland = ScreenUtils.hasDisplayCutout(activity);
            boolean portraitWindow = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            // Only a landscape window without a cutout scales the counts by the aspect ratio and
            // divides the longer side; every other case divides the shorter side.
            if (!portraitWindow && !dynamicIsland) {
                double ratio = (double) maxDimension / minDimension;
                portraitSpanCount = (int) (4 * ratio);
                portraitColumnWidth = (int) (maxDimension / portraitSpanCount);
                landscapeSpanCount = (int) (2 * ratio);
                landscapeColumnWidth = (int) (maxDimension / landscapeSpanCount);
            } else {
                portraitSpanCount = 4;
                portraitColumnWidth = minDimension / portraitSpanCount;
                landscapeSpanCount = 2;
                landscapeColumnWidth = minDimension / landscapeSpanCount;
            }
        } else {
            portraitSpanCount = 2;
            landscapeSpanCount = 2;
            portraitColumnWidth = getContentView().getMeasuredWidth() / 2;
            landscapeColumnWidth = portraitColumnWidth;
        }
    }

    /**
     * Images are returned themselves. Otherwise the file is listed through FileSystemManager with
     * from=1 and to=2 in the options, and the first entry accepted by the filter is taken, or
     * simply the first entry when there is no filter. The result is null when the listing is
     * empty, no entry matches, or any exception is thrown.
     */
    public static FileObject findThumbnailFile(@NonNull FileObject file,
                                               @Nullable ItemFilter<FileObject> thumbFilter) {

        if (file.getFileType().isImage()) {
            file.putExtra("need_210_thumbnail", true);
            return file;
        }

        try {
            TypeValueMap obtions = new TypeValueMap();
            obtions.put("from", Integer.valueOf(1));
            obtions.put("to", Integer.valueOf(2));
            file.getPath();

            List<FileObject> thumbnails = FileSystemManager.getInstance().listFiles(file, false,
                    false, null, obtions);

            if (thumbnails != null && thumbnails.size() >= 1) {

                FileObject result = null;
                if (thumbFilter != null) {
                    for (FileObject item : thumbnails) {
                        if (thumbFilter.accept(item)) {
                            result = item;
                            break;
                        }
                    }
                } else {
                    result = thumbnails.get(0);
                }
                // With a filter and no match, result stays null and is returned without the extra.
                if (result != null) {
                    result.putExtra("need_210_thumbnail", true);
                }

                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Ignore thumbnail lookup failure
        }

        return null;
    }

    /**
     * Looks first at the file's "thumb-file" extra, then at the static cache under the file's
     * path. A candidate is returned only if its absolute path still exists; otherwise the cache
     * entry for that path is dropped. Images short-circuit and return themselves with
     * "need_210_thumbnail" set.
     */
    public static FileObject getCachedThumbnail(FileObject file,
                                                boolean usingOriginIfNull) {
        if (file == null) {
            return null;
        }

        if (file.getFileType().isImage()) {
            file.putExtra("need_210_thumbnail", true);
            return file;
        }

        try {
            FileObject thumbFile = (FileObject) file.getExtra("thumb-file");
            String path = file.getPath();
            if (thumbFile == null) {
                thumbFile = thumbCache.get(path);
            }

            if (thumbFile != null) {
                if (FileSystemManager.getInstance().exists(thumbFile.getAbsolutePath())) {
                    return thumbFile;
                } else {
                    thumbCache.remove(path);
                }
            }

            // When this flag is true, a miss returns null without listing anything. bindViews
            // always passes true, so binding never triggers a directory listing.
            if (usingOriginIfNull) {
                return null;
            }

            // Only this path fills the cache, and a null result is not stored, so a miss is looked
            // up again on the next call.
            thumbFile = findThumbnailFile(file, null);
            if (thumbFile != null) {
                thumbFile.putExtra("need_210_thumbnail", true);
                thumbCache.put(path, thumbFile);
            }
            return thumbFile;
        } catch (Exception e) {
            // Ignore thumb failure, leave thumbFile as null
        }

        return null;
    }

    /**
     * A zero count is ignored, leaving the previous span count in effect. This happens, for
     * example, when a division has not produced a count yet.
     */
    private void applySpanCount(int spanCount, boolean callNotifyDataSetChanged) {
        if (spanCount == 0) {
            return;
        }
        layoutManager.setSpanCount(spanCount);
        if (callNotifyDataSetChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    protected int getImageItemLayout() {
        return R.layout.f8;
    }

    protected int getPhotoItemLayout() {
        return R.layout.f9;
    }

    @Override
    protected boolean canHandlePath(String path) {
        return true;
    }

    @Override
    protected boolean shouldResetList() {
        // The list is kept only when the load options carry load_next_page=true, which
        // requestNextPage sets just for its own load.
        return !loadOptions.getBoolean("load_next_page");
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static cache also empties it for any other live instance.
        thumbCache.clear();
    }

    /**
     * Saves the outgoing path's page and end flag first. The saved state is restored only if the
     * target path has saved state and FileListCache holds a valid list for it. Otherwise paging
     * restarts: page 1 is requested with 10 per page, and currentPage becomes 2 through the
     * post-increment.
     */
    @Override
    protected void browseTo(FileObject dir, TypeValueMap options) {
        if (currentPath != null) {
            pageNumberByPath.put(currentPath, currentPage);
            endReachedByPath.put(currentPath, endReached);
        }
        if (pageNumberByPath.get(dir.getPath()) != null && FileListCache.getInstance().get(dir.getPath()) != null && FileListCache.getInstance().isValid(dir.getPath())) {
            currentPage = pageNumberByPath.get(dir.getPath());
            endReached = endReachedByPath.get(dir.getPath());
        } else {
            currentPage = 1;
            endReached = false;
            // In the restore branch the options are passed through unchanged and may be null; only
            // the restart branch creates a map.
            if (options == null) {
                options = new TypeValueMap();
            }
            options.put("per_page", Integer.valueOf(10));
            options.put("page", Integer.valueOf(currentPage++));
            options.put("max_id", null);
        }

        super.browseTo(dir, options);
    }

    @Override
    public void updateView() {
        int count = getItems().size();
        // currentPage is recomputed as the next page of 10 to request: 25 items give 3, 20 give
        // 3, 0 give 1.
        currentPage = count / 10 + 1;
        // Spans are recomputed on every update without a full rebind; onLayoutChanged is the
        // caller that forces a rebind.
        updateLayout(false);
        super.updateView();
    }

    @Override
    public void onLayoutChanged() {
        updateLayout(true);
        super.onLayoutChanged();
    }

    /**
     * Detailed grid mode uses the inherited merge. Otherwise new items are appended in order, and
     * the HashSet skips any item equal, by FileObject equality, to one already listed or already
     * added from this batch. When fileFilter is set, only accepted items are added.
     */
    @Override
    protected void addItems(List<FileObject> list) {
        if (isDetailedGridMode()) {
            super.addItems(list);
        } else {
            // skip items already in the list
            HashSet<FileObject> known = new HashSet<>();
            known.addAll(dataList);
            if (list != null && list.size() > 0) {
                if (fileFilter != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (fileFilter.accept(list.get(i)) && !known.contains(list.get(i))) {
                            dataList.add(list.get(i));
                            known.add(list.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (!known.contains(list.get(i))) {
                            dataList.add(list.get(i));
                            known.add(list.get(i));
                        }
                    }
                }
            }
            known.clear();
            // Re-setting the same adapter makes the RecyclerView drop its current views and bind
            // all of them again with the merged list.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void initScrollListener() {
        // One object serves as both the scroll and the touch listener, so the pull-up flag set on
        // touch is seen on the next scroll-state change.
        scrollTouchListener = new ScrollTouchListener();
        recyclerView.setOnScrollListener(scrollTouchListener);
        recyclerView.setOnTouchListener(scrollTouchListener);
    }

    /**
     * Results for a path other than the loading path are not merged, but the completion, header
     * and view updates below still run. A result shorter than 10 items ends paging only when it
     * came from a pull-up outside image paths. The currentPage decrement is then replaced by
     * updateView's recomputation; for example, 24 items give 3.
     */
    @Override
    protected void onLoadFinished(final FileLoadTask worker, final List<FileObject> result) {
        if (worker.path.equals(getLoadingPath())) {
            isLoading = false;
            loadingMore = false;
            canLoadMore = true;
            hideLoadingView();
            if (result.size() > 0) {
                addItems(result);
            }
            onItemsChanged(dataList);
            if (result.size() < 10) {
                if (currentPage > 1) {
                    currentPage--;
                }
                // A toast is shown only when a pulled-up load returns nothing.
                if (!PathUtils.isImagePath(getDisplayPath()) && pullUpTriggered) {
                    if (result.size() == 0) {
                        ToastUtils.show(activity, R.string.a1y);
                    }
                    endReached = true;
                }
                pullUpTriggered = false;

            }
            ((UiTaskRunner) activity).postToUi(new Runnable() {

                @Override
                public void run() {

                    if (!pullUpTriggered) {
                        if (result.size() == 0) {
                            showEmptyHint();
                        }
                    }
                    View footerView = findView(R.id.grid_footer);
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);

                    }
                }

            });

            // The merged list is saved under currentPath only for loads that match the loading
            // path.
            AppFolderManager.getInstance().saveFolderItems(currentPath, dataList);
        }
        onLoadComplete();
        updateHeader();
        updateView();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count;
    }

    @Override
    public void updateHeader() {
        // In simple layout mode the header is never updated.
        if (forceSimpleLayout) {
            return;
        }
        super.updateHeader();
    }

    /**
     * Large grid mode covers video and media paths, and detailed mode covers image and media
     * paths. Detailed mode is the one that controls column sizing and the merge in addItems.
     */
    public boolean isLargeGridMode() {
        return PathUtils.isVideoPath(getDisplayPath()) || PathUtils.isMediaPath(getDisplayPath());
    }

    public boolean isImageGridMode() {
        return isLargeGridMode();

    }

    public boolean isDetailedGridMode() {
        return PathUtils.isImagePath(getDisplayPath()) || PathUtils.isMediaPath(getDisplayPath());
    }

    /**
     * The loadingMore guard stops a second request until onLoadFinished clears it. The page sent
     * is the current value, which is then incremented. load_next_page is true only while
     * super.refresh runs, and super.refresh is called directly so that this class's refresh does
     * not clear dataList or reset the end flag.
     */
    private void requestNextPage() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;

        View footerView = findView(R.id.grid_footer);
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
        loadOptions.put("per_page", Integer.valueOf(10));
        loadOptions.put("page", Integer.valueOf(currentPage++));
        loadOptions.put("load_next_page", true);
        super.refresh(true);
        loadOptions.put("load_next_page", false);

    }

    /**
     * Reloads from page 1 with a page size that covers the current items, rounded up to a multiple
     * of 10. For example, 23 items give 30, 20 give 20, and 0 is treated as 1 and gives 10. The
     * overridden refresh then clears the list and the flags before loading.
     */
    public void resetPagination() {
        int count = dataList.size();
        if (count == 0) {
            count = 1;
        }
        loadOptions.put("per_page", Integer.valueOf((count / 10 + (count % 10 == 0 ? 0 : 1)) * 10));
        loadOptions.put("page", Integer.valueOf(1));
        loadOptions.put("max_id", null);
        endReached = false;
        refresh(true);
    }

    @Override
    public void setViewMode(int mode) {
        // Only stores the mode; nothing else is updated here.
        this.viewMode = mode;
    }

    /**
     * When the current path has a media parent, a new ProviderFileObject for it is attached and
     * returned. Otherwise the previous path is popped, or the current file is returned when the
     * stack is empty.
     */
    @Override
    public FileObject getParentFileObject() {
        String path = PathUtils.getParentMediaPath(currentFile.getPath());
        if (path == null) {
            return pathStack.isEmpty() ? currentFile : popPath();
        } else {
            ProviderFileObject mf = new ProviderFileObject(path);
            attachFile(mf);
            return mf;
        }
    }

    //override this class to customize view for each item
    public static class ImageItemViewHolder extends BaseViewHolder {
        /**
         * Set in onCreateViewHolder: 1 for video, 2 for other files, 3 for placeholders and 4 for
         * typed items of item type 20. isPlaceholder is true only for type 3.
         */
        public int viewType;
        public boolean isPlaceholder = false;

        public ImageItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Two-step pull-up paging. onTouch flags an upward drag, and onScrollStateChanged requests a
     * page when that flag is set and the last item is visible.
     */
    class ScrollTouchListener extends GridScrollListener implements View.OnTouchListener {
        int touchStartY;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            // This can fire on every scroll-state change while the flag stays set;
            // requestNextPage's loadingMore guard keeps it to one load at a time.
            if (pullUpTriggered && canLoadMore) {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastItemPosition == adapter.getItemCount() - 1) {
                    if (!endReached) {
                        requestNextPage();
                    }
                }
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (canLoadMore) {
                int touchPosY = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = touchPosY; // Y axis of touch, 0=top
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getY();
                        // Negative travel means the finger moved up. From a touch-down at y=800, a
                        // move to 650 gives -150 and sets the flag, while a move to 750 gives -50
                        // and clears it. Every move event recomputes the flag.
                        int yTraveled = moveY - touchStartY;
                        pullUpTriggered = yTraveled < 0 && Math.abs(yTraveled) > 100;
                        break;

                    default:
                        break;
                }
            }
            // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls.
            return false;
        }
    }

    /**
     * The checkbox takes the given state directly, while the selection for the position is toggled
     * rather than set.
     */
    protected void bindCheckState(BaseViewHolder holder, int position, boolean selectMode) {
        holder.checkBox.setChecked(selectMode);
        toggleSelection(position);
    }

    /**
     * The list is emptied before any reload. canLoadMore stays false until onLoadFinished, which
     * blocks pull-up requests during the reload.
     */
    @Override
    public void refresh(boolean fromNet) {
        dataList.clear();
        if (fromNet) {
            endReached = false;
            isLoading = true;
        }
        canLoadMore = false;
        super.refresh(fromNet);
    }

    /**
     * Appends the count in parentheses and sets the name at 15 dip and the suffix at 12 dip. For
     * "DCIM" and 42 this gives "DCIM(42)", with spans [0,4) and [4,8).
     */
    public SpannableString formatNameWithCount(String name, Object count) {
        String nameWithCount = name + "(" + count + ")";
        SpannableString spannableString = new SpannableString(nameWithCount);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), name.length(), nameWithCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    protected class ImageGridBinder implements ViewBinder {

        /**
         * Posted through the outer handler to re-render once app-folder icons have loaded.
         */
        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        };

        /**
         * Each icon load cancels the pending refresh and posts it again 100 ms later, so a burst
         * of loads causes a single updateView after the last one.
         */
        private AppFolderManager.IconLoadListener mediaUpdateListener = new AppFolderManager.IconLoadListener() {

            @Override
            public void onIconLoaded() {
                // let view update delay
                getOuter().handler.removeCallbacks(refreshRunnable);
                getOuter().handler.postDelayed(refreshRunnable, 100);
            }
        };

        final ImageFileGridViePage getOuter() {
            return ImageFileGridViePage.this;
        }

        /**
         * Type 4 cells keep their own layout and skip sizing. All other cells compute the layout
         * lazily if the spans are still zero, then size themselves as video or non-video cells.
         */
        @Override
        public void bindViews(BaseViewHolder holder_, int position) {

            FileObject file = getItem(position);
            if (null == file) {
                return;
            }
            //do binding view here
            ImageItemViewHolder holder = (ImageItemViewHolder) holder_;
            if (holder.viewType != 4) {
                if (portraitSpanCount == 0) {
                    updateLayout(false);
                }
                if (file.getFileType().isVideo()) {
                    holder.nameView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(landscapeColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                    int padding = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.i8);
                    int padding2 = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.jc);
                    // Cells in the first column get the outer padding on the left and cells in the
                    // last column get it on the right; all other sides get the inner padding. With
                    // 4 columns, position 4 counts as first, position 7 as last and position 5 as
                    // neither.
                    boolean paddingFirstItem = (position % landscapeSpanCount == 0);
                    boolean paddingLastItem = ((position + 1) % landscapeSpanCount == 0);
                    holder.itemView.setPadding(paddingFirstItem ? padding : padding2, padding2, paddingLastItem ? padding : padding2, padding2);
                    holder.itemView.setLayoutParams(rllp);
                    // The image is a square as wide as the column minus one outer and one inner
                    // padding.
                    int imageSize = rllp.width - padding - padding2;
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
                    holder.imageView.setLayoutParams(imgParams);
                } else {
                    boolean showName = !DisplaySettings.isNameHidden();
                    holder.nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
                    // Non-video images are square: the portrait column width minus two gaps.
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(portraitColumnWidth - gridGap * 2, portraitColumnWidth - gridGap * 2);
                    holder.imageView.setLayoutParams(imgParams);
                }
            }
            Object count = file.getExtra("item_count");
            if (count != null) {
                holder.nameView.setText(formatNameWithCount(file.getName(), count));
                // Middle ellipsis keeps the end of the text, so the "(count)" suffix stays visible
                // on long names.
                holder.nameView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
            } else {
                holder.nameView.setText(file.getName());
                holder.nameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            }

            CheckBox cb = holder.checkBox;
            if (isSelecting()) {
                cb.setVisibility(View.VISIBLE);
                if (isSelected(position)) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so the cell layout does
                // not shift when selection mode changes.
                cb.setVisibility(View.INVISIBLE);
            }

            holder.imageView.setTag(file);

            // Only cached or attached thumbnails are used here, never a new listing. The default
            // drawable is set before the load request and is also passed to the loader as the
            // fallback; when there is no thumbnail, the file itself is passed as the source.
            FileObject t = getCachedThumbnail(file, true);
            holder.imageView.setImageResource(R.drawable.ic_outer_image);
            if (t != null) {
                ThumbnailLoader.load(file.getAbsolutePath(), holder.imageView, t, R.drawable.ic_outer_image, true);
            } else {
                ThumbnailLoader.load(file.getAbsolutePath(), holder.imageView, file, R.drawable.ic_outer_image, true);
            }

            // App folders get their app icon as an overlay. If the icon is not ready, the listener
            // above refreshes the grid once it loads.
            if (AppFolderManager.getInstance().isAppFolder(file)) {
                FileObject shortcut = AppFolderManager.getInstance().getAppFile(file);
                Drawable appIcon = AppFolderManager.getInstance().loadIcon(activity, shortcut, mediaUpdateListener);
                if (appIcon != null) {
                    ((AceCornerImageView) holder.imageView).setOverlay(appIcon, AceCornerImageView.DEFAULT_OVERLAY);
                }
            }

        }

        @Override
        public View getEmptyView() {
            return null;
        }

        @Override
        public ImageItemViewHolder createViewHolder(View layout) {
            ImageItemViewHolder viewHolder = new ImageItemViewHolder(layout);

            // The name and checkbox views are found by ids from library R classes, so item layouts
            // must use those ids.
            viewHolder.nameView = (TextView) layout.findViewById(androidx.transition.R.id.message);
            viewHolder.imageView = (ImageView) layout.findViewById(R.id.view);

            viewHolder.checkBox = (CheckBox) layout.findViewById(androidx.appcompat.R.id.checkbox);

            // A non-clickable checkbox does not consume taps, so they reach the item view's click
            // listener, which handles selection.
            viewHolder.checkBox.setClickable(false);
            viewHolder.checkBox.setChecked(false);
            viewHolder.contentView = layout;

            return viewHolder;
        }

    }

    /**
     * The item count comes from the page's getCount, so the adapter always reflects dataList
     * through the page.
     */
    protected class ImageEfficientAdapter<T> extends GridAdapter {
        @Override
        public int getItemCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {

            FileObject file = getItem(position);
            if (file instanceof TypedFileObject && ((TypedFileObject) file).getItemType() == 20) {
                return 4;
            }
            if (file != null && file.getFileType().isVideo()) {
                return 1;
            } else if (file != null && file.getFileType().equals(FileType.PLACEHOLDER)) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        boolean isChecked = !holder.checkBox.isChecked();
                        bindCheckState(holder, position, isChecked);
                    } else {
                        FileObject f = getItem(position);
                        if (f != null && f.getPath() != null) {
                            OnItemClickListener onItemClickHandler = getOnItemClickListener();
                            if (onItemClickHandler != null) {
                                onItemClickHandler.onItemClick(recyclerView, holder.itemView, position);
                            }
                        }
                    }
                }

            });

        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //for this method, you should inflate layout and do caching for item
            ImageItemViewHolder holder = null;
            if (viewType == 1) {
                View v = inflater.inflate(getPhotoItemLayout(), null, false);
                holder = (ImageItemViewHolder) binder.createViewHolder(v);
                holder.viewType = viewType;
            } else if (viewType == 2) {
                View v = inflater.inflate(getImageItemLayout(), null, false);
                holder = (ImageItemViewHolder) binder.createViewHolder(v);
                holder.viewType = viewType;
            } else if (viewType == 3) {
                View v = inflater.inflate(R.layout.fx, null, false);
                holder = (ImageItemViewHolder) binder.createViewHolder(v);
                holder.viewType = viewType;
                holder.isPlaceholder = true;
                v.setTag(holder);
            } else if (viewType == 4) {
                View v = inflater.inflate(R.layout.f_, null, false);
                holder = (ImageItemViewHolder) binder.createViewHolder(v);
                holder.viewType = viewType;
                v.setTag(holder);
            }
            return holder;
        }

    }

}
