/*
 * Shows video content in a grid or list page: video folders with thumbnails and item counts, video
 * files, and, on stream paths, an address input row followed by saved stream records. Load results
 * arrive in onFilesLoaded, which keeps only results for the current request path, moves them into
 * itemList and the adapter, and puts an input item first on stream paths. ItemAdapterDelegate maps
 * each item to a view type, then builds and binds its row, and passes every other type to the
 * inherited file delegate. getSpanCount recomputes the column count from the path, gridMode and
 * screen shape each time it is called. A popup menu on stream records copies or deletes an entry.
 */
package com.vallenix.fileexplorer.page;

import ace.BackgroundExecutor;
import ace.ClipboardUtils;
import ace.FileItem2;
import ace.FileItemFilter;
import ace.ImageLoader;
import ace.FileLoadTask;
import ace.MediaUtils;
import ace.PageConfig;
import ace.PathFileItem;
import ace.PathUtils;
import ace.ResourceUtils;
import ace.ScreenUtils2;
import ace.StreamHistoryDao;
import ace.StreamInputItem;
import ace.StreamItem;
import ace.ThumbnailHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.view.AceCornerImageView;
import com.vallenix.fileexplorer.ui.view.VideoStreamInputView;
import com.vallenix.fileexplorer.utils.IconProvider;
import com.github.talroro.M3PlayerActivity;

import java.util.List;

import np.NPFog;

public class VideoFileGridViewPage extends FileGridViewPage {
    /**
     * Set false once results for the current request path arrive in onFilesLoaded.
     */
    protected boolean loading = false;
    private final int minSpanCount = 2;
    private final int maxSpanCount = 4;

    /**
     * Columns for video file lists, written by updateSpanCounts and read by getSpanCount.
     */
    private int spanCount = 2;

    /**
     * Columns for video folder lists. Outside video list mode it is reset to minSpanCount.
     */
    private int tabletSpanCount = 2;


    /**
     * Non-null only while a stream record menu exists. The dismiss listener sets it back to null,
     * and showItemMenu uses that to tell whether a menu is open.
     */
    private PopupWindow popupMenu = null;

    public VideoFileGridViewPage(Activity activity, PageConfig dataSource, FileGridViewPage.PageListener callback) {
        super(activity, dataSource, callback);
        adapter.setDelegate(new ItemAdapterDelegate());
        recyclerView.setAdapter(adapter);
        setUseGridLayout(true);

        // Keeps a uniform gap around each item, sized by gridMode.
        recyclerView.addItemDecoration(new VideoItemDecoration(this));
        // If a full data change leaves the adapter empty while emptyViewEnabled is set, the page
        // shows its empty view; otherwise the empty view is hidden.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (VideoFileGridViewPage.this.adapter.getItemCount() == 0 && emptyViewEnabled) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }

        });
    }

    /**
     * Base columns come from gridMode: 0 gives 2, 1 gives 4, and any other value gives 6. On a
     * phone in landscape, both counts are scaled by the long-to-short edge ratio. For example, on
     * a 2400x1080 screen the ratio is about 2.22, so gridMode 0 gives (int)(2*2.22)=4 file columns
     * and (int)(2*2.22)=4 folder columns. Outside video library or bucket paths, only the folder
     * count is reset to 2 and spanCount keeps its last value.
     */
    private void updateSpanCounts() {
        if (isVideoListMode()) {
            int[] rect = ScreenUtils2.getScreenSize(context);
            int shortEdge = Math.min(rect[0], rect[1]);
            int longEdge = Math.max(rect[0], rect[1]);
            boolean isTablet = ScreenUtils2.isTablet(context);
            boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            int baseColumns;
            if (gridMode == 0) {
                baseColumns = 2;
            } else if (gridMode == 1) {
                baseColumns = 4;
            } else {
                baseColumns = 6;
            }

            // 横屏手机按屏幕宽高比放大列数
            int widthForPortrait;
            if (!isPortrait && !isTablet) {
                double ratio = (double) longEdge / (double) shortEdge;
                widthForPortrait = (int) (ratio * 2.0);
                baseColumns = (int) (baseColumns * ratio);
            } else {
                widthForPortrait = minSpanCount;
            }

            this.spanCount = baseColumns;
            this.tabletSpanCount = widthForPortrait;
        } else {
            this.tabletSpanCount = minSpanCount;
        }
    }

    /**
     * Joins the title at 14dp in white and the count in brackets at 12dp in a theme color,
     * separated by a space. Because the count is joined as a string, a null count shows as
     * "(null)". For example, "Camera" with 12 gives "Camera (12)".
     */
    public static SpannableStringBuilder buildTitleWithCount(String title, Object count, Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString mainTitle = new SpannableString(title);
        mainTitle.setSpan(new AbsoluteSizeSpan(14, true), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mainTitle.setSpan(new ForegroundColorSpan(Color.WHITE),
                0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String countStr = "(" + count + ")";
        SpannableString countSpan = new SpannableString(countStr);
        countSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.dv)),
                0, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(mainTitle);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(countSpan);
        return spannableStringBuilder;
    }

    /**
     * Holds the most recently created input row view, so that copying a record's URL can also fill
     * the input field. It stays null until a type -2 row is created.
     */
    VideoStreamInputView streamInputView = null;

    /**
     * updateSelection flips the stored state, so callers pass the inverted checkbox state to keep
     * the two in step.
     */
    protected void setItemChecked(SortGridViewPage.BaseViewHolder baseViewHolder, int position, boolean checked) {
        baseViewHolder.checkBox.setChecked(checked);
        updateSelection(position);
    }

    /**
     * A load counts as the first page unless loadParams carries load_next_page set to true.
     */
    @Override
    protected boolean isFirstPageLoad() {
        return !loadParams.getBoolean("load_next_page");
    }

    /**
     * The list is emptied and the adapter is told about the removed range before the parent
     * reloads. The old size is captured first, because after clear() it would be 0. A reset also
     * sets forceRefresh.
     */
    @Override
    public void refresh(boolean reset) {
        int listSize = itemList.size();
        itemList.clear();
        adapter.notifyItemRangeRemoved(0, listSize);
        if (reset)
            forceRefresh = true;

        super.refresh(reset);
    }

    /**
     * Lets through only items that MediaUtils reports as video.
     */
    public static class ItemFilter implements FileItemFilter {
        @Override
        public boolean accept(@Nullable FileItem2 item) {
            return MediaUtils.isVideoItem(item);
        }
    }

    /**
     * Results whose task path differs from the current request path are dropped, but
     * onLoadFinished, updateStatus and refreshItems still run for them. The input row is inserted
     * only after addItems, so on stream paths it always sits at position 0. The empty view depends
     * on the newly loaded list, not on itemList, so a stream path with no records still shows it
     * even though the input row is present.
     */
    @Override
    protected void onFilesLoaded(FileLoadTask uiChangeType, List<FileItem2> list) {
        if (uiChangeType.path.equals(getRequestPath())) {
            loading = false;
            hideLoadingView();
            addItems(list);
            if (PathUtils.isVideoStreamPath(getCurrentPath())) {
                itemList.addFirst(new StreamInputItem());
            }
            final List<FileItem2> newItems = list;
            submitItems(itemList);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newItems.isEmpty()) {
                        showEmptyView();
                    }
                    View view = findView(R.id.grid_footer);
                    if (view != null)
                        view.setVisibility(View.GONE);
                }
            });

            IconProvider.getInstance().cacheItems(currentPath, itemList);
        }
        onLoadFinished();
        updateStatus();
        refreshItems();

    }
    /**
     * Only stream records have something to copy. The URL goes to the clipboard and, if an input
     * row exists, into its text field. The menu is dismissed for any item, which through the
     * dismiss listener also clears popupMenu.
     */
    private void copyItemPath(FileItem2 item, View view) {
        if (item instanceof StreamItem) {
            StreamItem streamItem = (StreamItem) item;
            ClipboardUtils.copyText(context, streamItem.getUrl());
            if(streamInputView!=null)
                streamInputView.setText(streamItem.getUrl());

        }
        popupMenu.dismiss();
    }
    private void clearPopupMenu() {
        popupMenu = null;
    }

    /**
     * Creates a new DAO on each call. deleteItem runs this off the UI thread.
     */
    private void deleteHistoryRecord(StreamItem videoItem) {
        StreamHistoryDao historyDao = new StreamHistoryDao(context);
        historyDao.delete(videoItem.getUrl());

    }

    /**
     * The history row is deleted in the background while the list and adapter are updated at once,
     * so the record disappears before storage finishes. Row 0 is also marked as changed, which
     * rebinds the input row on stream paths. For items that are not stream records, nothing
     * happens and the menu stays open.
     */
    private void deleteItem(FileItem2 item, int position, View view) {
        if (item instanceof StreamItem) {
            StreamItem streamItem = (StreamItem) item;
            BackgroundExecutor.execute(() -> deleteHistoryRecord(streamItem));
            itemList.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemChanged(0);
            popupMenu.dismiss();
        }
    }

    /**
     * A position of -1 comes from a holder that is not bound and is ignored. If a menu is already
     * open, the tap only closes it, so repeated taps toggle the menu. The position is captured
     * when the menu is built and is used later by delete.
     */
    private void showItemMenu(View anchorView, int position) {
        if (position <= -1) {
            return;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            return;
        }

        FileItem2 item = getItem(position);
        // 创建PopupWindow的内容视图
        View contentView = LayoutInflater.from(context).inflate(NPFog.d(2100611348), null);

        // 初始化PopupWindow
        popupMenu = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置菜单项的点击事件
        contentView.findViewById(NPFog.d(2100547374)).setOnClickListener(v -> copyItemPath(item, v));
        popupMenu.setOnDismissListener(() -> clearPopupMenu());
        contentView.findViewById(NPFog.d(2100547372)).setOnClickListener(v -> deleteItem(item, position, v));

        // 设置动画
        popupMenu.setAnimationStyle(android.R.style.Animation_Dialog);

        // 点击外部自动消失
        popupMenu.setOutsideTouchable(true);
        popupMenu.setFocusable(true);


        // 获取屏幕高度以判断是否需要向上弹出
        Rect visibleFrame = new Rect();
        // The anchor's on-screen bounds are compared with the display height to pick the
        // placement. For example, with the anchor bottom at 2000 on a 2340px screen there are
        // 340px below, so a popup 400px tall opens above.
        anchorView.getGlobalVisibleRect(visibleFrame);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int spaceBelow = screenHeight - visibleFrame.bottom; // 底部剩余空间

        // 先测量 PopupWindow 的尺寸
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The content is measured before it is shown, so its size is known to choose the position.
        int popupHeight = contentView.getMeasuredHeight();

        // Above the anchor, the popup's right edge lines up with the anchor's left edge. Below it,
        // the popup is shifted left by its own width less half the anchor width, and 20px down.
        if (spaceBelow < popupHeight) {
            // 空间不足，向上弹出
            popupMenu.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    visibleFrame.left- contentView.getMeasuredWidth(),
                    visibleFrame.top - popupHeight);
        } else {
            // 空间足够，使用 showAsDropDown
            int xOffset = -contentView.getMeasuredWidth() + (anchorView.getWidth()/2);
            popupMenu.showAsDropDown(anchorView, xOffset, 20);
        }
    }

    /**
     * True for the video library and bucket paths. Only these get screen-based column counts.
     */
    public boolean isVideoListMode() {
        return PathUtils.isVideoLibraryPath(getCurrentPath()) || PathUtils.isVideoBucketPath(getCurrentPath());
    }
    /**
     * For gridMode 0, 1 or 2, the counts are recomputed on every call, then chosen by path: folder
     * lists use the folder count, stream paths use a single column, and file lists use the file
     * count. Folder lists are checked first, so a path matching several checks takes the folder
     * count. Any other mode or path falls back to the parent.
     */
    @Override
    public int getSpanCount() {
        if (gridMode == 0 || gridMode == 1 || gridMode == 2) {
            updateSpanCounts();
            if (PathUtils.isVideoFolderListPath(getCurrentPath())) {
                return tabletSpanCount;
            }
            if (PathUtils.isVideoStreamPath(getCurrentPath())) {
                return 1;
            }
            if (PathUtils.isVideoFileListPath(getCurrentPath())) {
                return spanCount;
            }
        }
        return super.getSpanCount();
    }

    /**
     * If a menu is open, going up only closes it and stays on the current folder. At a root with
     * no parent, the page goes back through history when there is some and otherwise stays.
     * Otherwise the parent is pushed and becomes the new folder.
     */
    @Override
    public FileItem2 getUpFolder() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return currentFolder;
        }

        String parentPath = PathUtils.getParentPath(currentFolder.getPath());
        if (parentPath == null) {
            if (!history.isEmpty()) {
                return goBack();
            }

            return currentFolder;
        }

        PathFileItem upFolder = new PathFileItem(parentPath);
        pushFolder(upFolder);
        return upFolder;
    }

    /**
     * Video file list and video folder list paths are excluded from the parent's normal handling.
     */
    @Override
    protected boolean isNotSpecialPath(String path) {
        return !PathUtils.isVideoFileListPath(path) && !PathUtils.isVideoFolderListPath(path);
    }


    /**
     * Owns three view types: 10 for directories, -2 for the stream input row and 11 for stream
     * records. View types 0, 1 and 2 get this page's own layouts in createItemView, and every
     * other case goes to the inherited file delegate.
     */
    public class ItemAdapterDelegate implements SortGridViewPage.ItemDelegate {
        private final FileGridViewPage.FileItemDelegate fallbackDelegate = new FileItemDelegate();

        protected ItemAdapterDelegate() {}

        /**
         * Reads the adapter position at click time rather than at bind time, so the menu refers to
         * the row's current place after removals.
         */
        private void onMenuClick(final VideoItemViewHolder holder, final View itemView) {
            int position = holder.getBindingAdapterPosition();
            showItemMenu(itemView, position);
        }

        /**
         * Opens the record's URL in the player activity as a view intent.
         */
        private void playVideo(StreamItem item, final View itemView) {
            Intent intent = new Intent(context, M3PlayerActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(item.getUrl());
            intent.setData(uri);
            context.startActivity(intent);
        }

        /**
         * In selection mode, a tap toggles the checkbox and the selection through setItemChecked.
         * Otherwise the tap goes to the page's item click listener, but only for an item that has
         * a path. The position is the one captured at bind time.
         */
        private void onItemClick(final VideoItemViewHolder holder, final int position, final View itemView) {
           if (selectionMode) {
               boolean newChecked = !holder.checkBox.isChecked();
               setItemChecked(holder, position, newChecked);
              return;
            }
            FileItem2 item = (FileItem2) VideoFileGridViewPage.this.getItem(position);
            if (item != null && item.getPath() != null) {
              SortGridViewPage.OnItemClickListener listener = getItemClickListener();
              if (listener != null) {
                  listener.onItemClick(recyclerView, holder.itemView, position);
              }
            }

        }

        /**
         * The folder checkbox is not clickable, so taps reach the row's own listener, which
         * decides the selection.
         */
        @Override
        public SortGridViewPage.BaseViewHolder createViewHolder(View v, int viewType) {
            if (viewType == 10) {
                // 视频文件夹
                SortGridViewPage.BaseViewHolder holder = new VideoItemViewHolder(v);
                holder.nameView = v.findViewById(NPFog.d(2100546974));
                holder.iconView = v.findViewById(NPFog.d(2100543921));
                holder.checkBox = v.findViewById(NPFog.d(2100546102));
                holder.checkBox.setClickable(false);
                holder.checkBox.setChecked(false);
                holder.gridItem = v;
                v.findViewById(NPFog.d(2100547464)).setVisibility(View.VISIBLE);
                return holder;
            }  else if (viewType == -2) {
                // 视频流地址输入
                SortGridViewPage.BaseViewHolder holder = new VideoItemViewHolder(v);
                // Input and record rows are marked non-clickable: they install their own click listeners.
                holder.clickable = false;
                return holder;
            }else if (viewType == 11) {
                // 视频流记录
                VideoItemViewHolder holder = new VideoItemViewHolder(v);
                holder.clickable = false;
                holder.menuIcon = v.findViewById(NPFog.d(2100547507));
                // The menu icon is tinted with the theme's secondary text color, so it follows
                // light and dark themes.
                Drawable d = ResourceUtils.tintDrawable(R.drawable.a9u, ResourceUtils.resolveColor(context, android.R.attr.textColorSecondary));
                holder.menuIcon.setImageDrawable(d);
                holder.infoText = v.findViewById(NPFog.d(2100544125));
                holder.nameText = v.findViewById(NPFog.d(2100544071));
                return holder;
            }else {
                return fallbackDelegate.createViewHolder(v, viewType);
            }
        }

        /**
         * Rows are matched in the same order as getItemViewType, so each holder is cast to the
         * class createViewHolder made for its type. Stream and directory rows replace their click
         * listeners on every bind, so a recycled view never keeps a handler for an earlier item.
         */
        @Override
        public void bindViewHolder(SortGridViewPage.BaseViewHolder baseViewHolder, int position) {
            FileItem2 item = VideoFileGridViewPage.this.getItem(position);
            if (item == null)
                return;
            if(item instanceof StreamInputItem){
                VideoStreamInputView videoStreamInputView = (VideoStreamInputView) baseViewHolder.itemView;
                // In gridMode 1 the input row hides its content, and in every other mode it shows
                // it.
                if(getGridMode() == 1) {
                    videoStreamInputView.hideContent();
                }else
                {
                    videoStreamInputView.showContent();
                }
            }else
            if (item instanceof StreamItem) {
                VideoItemViewHolder holder = (VideoItemViewHolder) baseViewHolder;
                StreamItem streamItem = (StreamItem) item;
                holder.nameText.setText(streamItem.getUrl());
                holder.infoText.setText(streamItem.getDescription());
                holder.menuIcon.setOnClickListener(view -> onMenuClick(holder, view));
                holder.itemView.setOnClickListener(view -> playVideo(streamItem, view));
            } else if (item.getFileType().isDirectory()) {
                VideoItemViewHolder holder = (VideoItemViewHolder) baseViewHolder;
                holder.nameView.setVisibility(View.VISIBLE);
                // The count comes from the item_count extra and may be null, which shows as
                // "(null)".
                Object count = item.getExtra("item_count");
                holder.nameView.setText(buildTitleWithCount(item.getName(), count, context));
                CheckBox checkBox = holder.checkBox;
                if (isSelectionMode()) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (isSelected(position)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
                // The item is set as the icon's tag and marked with thumb-category 3 before
                // loading. The thumbnail is requested by a bucket path built from the folder's
                // absolute path, with a video icon as the placeholder.
                holder.iconView.setTag(item);
                item.putExtra("thumb-category", 3);
                String path = "gallery://video/buckets/" + item.getAbsolutePath();
                ImageLoader.loadThumbnail(path, holder.iconView, item, R.drawable.ic_outer_video, ThumbnailHelper.getOptions(item.getAbsolutePath()));
                // When IconProvider has a cover source for this folder, its icon is drawn as a
                // corner overlay at 0.5 scale. If the icon is still loading, refreshListener
                // triggers a rebind later.
                if (IconProvider.getInstance().hasIcon(item)) {
                    final FileItem2 covertItem = IconProvider.getInstance().getIconSource(item);
                    final Drawable icon = IconProvider.getInstance().getIcon(context, covertItem, refreshListener);
                    if (icon != null) {
                        ((AceCornerImageView) holder.iconView).setCornerDrawable(icon, 0.5f);

                    }
                }
                holder.itemView.setOnClickListener(
                        view -> {
                            onItemClick(holder, position, view);
                        });
            } else {
                fallbackDelegate.bindViewHolder(baseViewHolder, position);
                // After the inherited bind, names in gridMode 0 to 2 get this page's text color.
                if (gridMode == 0 || gridMode == 1 || gridMode == 2) {
                    baseViewHolder.nameView.setTextColor(context.getResources().getColor(NPFog.d(2101332837)));
                }
            }
        }

        /**
         * Directory, input and record rows, and view types 0, 1 and 2, use this page's layouts.
         * All others come from the fallback.
         */
        @Override
        public View createItemView(View v, int viewType) {
            if (viewType == 10) {
                return inflater.inflate(R.layout.gd, null, false);
            }  else if (viewType == 0) {
                return inflater.inflate(R.layout.gn, null, false);
            } else if (viewType == 2) {
                return inflater.inflate(R.layout.gp, null, false);
            } else if (viewType == 1) {
                return inflater.inflate(R.layout.go, null, false);
            } else if (viewType == -2) {
                // Each call creates a new input view and replaces the page's reference. Confirming
                // a URL resets the list to only the input item and resubmits it.
                streamInputView = new VideoStreamInputView(context);
                streamInputView.setListener(new VideoStreamInputView.OnUrlConfirmListener() {
                    @Override
                    public void onConfirm() {
                        itemList.clear();
                        itemList.addFirst(new StreamInputItem());
                        submitItems(itemList);
                        refreshItems();
                    }
                });
                return streamInputView;
            } else if (viewType == 11) {
                return inflater.inflate(R.layout.hr, null, false);
            } else {
                return fallbackDelegate.createItemView(v, viewType);
            }
        }

        /**
         * Input items are checked first, then stream records, then directories. A null item, or
         * any other item, gets its type from the fallback delegate.
         */
        @Override
        public int getItemViewType(int position) {
            FileItem2 item = getItem(position);
            if(item instanceof StreamInputItem)
            {
                return -2;
            }
            if (item instanceof StreamItem) {
                return 11;
            }
            if (item != null && item.getFileType().isDirectory()) {
                return 10;
            }
            return fallbackDelegate.getItemViewType(position);

        }

        /**
         * Posted by refreshListener to rebind rows after icon data changes.
         */
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshItems();
            }
        };

        /**
         * Debounces icon updates: each change cancels any pending refresh and schedules a new one
         * 100ms later. A burst of icon loads therefore causes one refresh, 100ms after the last
         * change.
         */
        private IconProvider.OnDataChangedListener refreshListener = new IconProvider.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 100L);
            }
        };
    }



    /**
     * The extra views are filled only for stream record rows (type 11). Other types leave them
     * null.
     */
    public static class VideoItemViewHolder extends SortGridViewPage.BaseViewHolder {
        public TextView infoText;
        public TextView nameText;
        public ImageView menuIcon;

        public VideoItemViewHolder(View v) {
            super(v);
        }
    }
    /**
     * Each side gets half the gap for the current gridMode, so two neighbours together give the
     * full gap. gridMode 0 gives 8dp, 1 gives 4dp, 2 gives 2dp, and any other value gives none.
     */
    public static class VideoItemDecoration extends RecyclerView.ItemDecoration {
        private final int spaceLarge = ScreenUtils2.dpToPx(8.0F);

        private final int spaceMedium = ScreenUtils2.dpToPx(4.0F);

        private final int spaceSmall = ScreenUtils2.dpToPx(2.0F);



        FileGridViewPage page ;
        VideoItemDecoration(FileGridViewPage page)
        {
            this.page = page;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            final int viewType = parent.getAdapter().getItemViewType(position);
            // Views the adapter reports as INVALID_TYPE keep the default zero offsets.
            if (viewType == RecyclerView.INVALID_TYPE) {
                return;
            }
            int space = 0;
            if (page.gridMode == 0) {
                space = spaceLarge;
            } else if (page.gridMode == 1) {
                space = spaceMedium;
            } else if (page.gridMode == 2) {
                space = spaceSmall;
            }
            // For example, in gridMode 0 each edge gets 4dp, so adjacent items end up 8dp apart.
            space = space / 2;
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;

        }


    }


}
