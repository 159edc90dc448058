/*
 * Shows a storage-analysis listing that the user can browse folder by folder, tracking the current
 * folder with a stack of PathEntry objects. The bottom entry has a null node and stands for the
 * root listing. initNavigation seeds the stack and calls refreshData. loadData reads the top entry
 * and either loads the root listing through ListingLoader, computing used, free and total sizes,
 * or takes the top node's children, and populateItems wraps them as FileItem results. updateList
 * then redraws the path bar from the stack and restores that entry's saved scroll. Clicks on
 * folders push entries, while back presses and path-bar taps pop them.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.BackgroundExecutor;
import ace.FileItem2;
import ace.FileNode;
import ace.FileNameUtils;
import ace.FileTypeUtils;
import ace.ListingLoader;
import ace.LoadableFileNode;
import ace.ResourceUtils;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.DetailFileListAdapter;
import com.vallenix.fileexplorer.ui.pathindicator.PathIndicatorResources.PathIndicatorDrawableRes;
import com.vallenix.fileexplorer.ui.pathindicator.PathIndicatorView;
import com.vallenix.fileexplorer.ui.view.AceCustomHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import np.NPFog;

public class AnalysisDirListFragment extends AnalysisFileListFrament implements DetailFileListAdapter.OnItemLongClickListener {

    /**
     * Entries are pushed only by openEntry and popped by goBack and jumpToLevel; goBack never pops
     * the last remaining entry.
     */
    private Stack<PathEntry> pathStack = null;
    // 路径框
    protected PathIndicatorView pathIndicator;
    protected AceCustomHorizontalScrollView horizontalScrollView;
    // 加载状态
    private boolean loadStarted = false;
    // Handler
    private Handler uiHandler = new Handler();

    /**
     * First path-bar segment; initNavigation replaces "/" with the last name of path when path is
     * one of the storage roots.
     */
    private String rootName = "/";

    /**
     * Returned by isSelectMode; set when a folder is opened or selection mode starts, and cleared
     * at the root.
     */
    protected boolean showingContents = false;
    /**
     * Root listing from the last loadFileListing; splitPathForDisplay matches the current path
     * against these entries.
     */
    private List<FileItem2> files;

    /**
     * True while the top entry's node is null, meaning the root listing is shown.
     */
    private boolean atRoot;

    private long totalSize; // 所有文件的大小 : usedSize + freeSpace
    private long usedSize; // 文件大小的已使用空间
    private long freeSpace; // 该分区的空闲空间

    @Override
    protected int getLayoutId() {
        return R.layout.b5;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        pathIndicator = view.findViewById(NPFog.d(2100546353));
        horizontalScrollView = view.findViewById(NPFog.d(2100544396));
        setupPathIndicator(view);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBack() {
        // Back is consumed in this order: clear the selection when countFiles is above zero, leave
        // selection mode at the root, or pop one folder; only when none of these applies does the
        // parent handle it.
        if (adapter.countFiles() > 0) {
            adapter.deselectAll();
            return true;
        } else if (atRoot && adapter.isSelectable()) {
            loadingView.setVisibility(View.GONE);
            showingContents = false;
            adapter.setSelectable(false);
            adapter.deselectAll();
            return true;
        } else if (goBack()) {
            return true;
        }
        return super.handleBack();
    }

    private boolean goBack() {
        // A single entry means only the root is left, so there is nothing to pop and back falls
        // through.
        if ((pathStack == null) || pathStack.isEmpty() || (pathStack.size() == 1)) {
            return false;
        }
        // 1. 弹出当前路径
        pathStack.pop();
        // 2. 更新列表数据
        refreshData();
        return true;
    }

    @Override
    protected void updateList() {
        // The adapter is emptied before super.updateList runs, and the path bar and scroll
        // position are then taken from the current top of pathStack.
        adapter.clearItems();
        markLoadStarted();
        super.updateList();
        if (atRoot) {
            loadingView.setVisibility(View.GONE);
        }
        updatePathBar();
        restoreScrollPosition();
    }

    // 路径标记已加载
    private void markLoadStarted() {
        if (!loadStarted) {
            loadStarted = true;
        }
    }

    // ========== 导航核心方法 ==========
    private void jumpToLevel(int level, int[] scrollState) {
        // level is a stack index, with 0 the root. Example: with stack [root, A, B] and level 1, B
        // is popped and A is reopened with isNewEntry false, so nothing is pushed and A keeps the
        // scroll it saved when B was entered.
        if (pathStack == null || pathStack.size() <= level) return;
        // 1. 获取目标路径（注意：此时level对应的是索引）
        PathEntry targetEntry = pathStack.elementAt(level);
        // 2. 移除该位置之上的所有层级
        while (pathStack.size() - 1 > level) {
            pathStack.pop();
        }
        // 3. 打开目标条目
        openEntry(targetEntry, scrollState, false);
    }

    private void enterDirectory(LoadableFileNode node, int[] scrollState) {
        PathEntry newEntry = new PathEntry();
        newEntry.node = node;
        // offset keeps its int default of 0, so a new folder opens at the top.
        newEntry.position = 0;
        // 调用核心打开逻辑，isNewEntry 为 true
        openEntry(newEntry, scrollState, true);
    }

    // ===== 核心方法 =====
    private void openEntry(PathEntry targetEntry, int[] scrollState,
                           boolean isNewEntry) {
        // Check boxes are hidden and any selection cleared before switching folders.
        showingContents = true;
        adapter.setShowCheckBox(false);
        adapter.deselectAll();
        // 保存当前层级的滚动位置
        if (isNewEntry) {
            PathEntry currentEntry = pathStack.peek();
            currentEntry.position = scrollState[0];
            currentEntry.offset = scrollState[1];
        }
        if (targetEntry != null && isNewEntry) {
            pathStack.push(targetEntry);
        }
        // 刷新数据
        refreshData();
    }

    // 更新路径栏
    private void updatePathBar() {
        // 停止加载动画
        pathIndicator.setIsLoading(false);
        // 提取显示路径
        if (pathStack != null && !pathStack.isEmpty()) {
            FileNode node = pathStack.peek().node;
            if (node == null) {
                pathIndicator.setDisplayPaths(rootName);
            } else {
                String path = node.getAbsolutePath();
                String[] paths = splitPathForDisplay(path);
                pathIndicator.setDisplayPaths(paths);
            }
        } else {
            pathIndicator.setDisplayPaths(rootName);
        }
        // Posted so it runs after the current UI-thread work, scrolling the bar to its right end,
        // where the deepest segment sits.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private String[] splitPathForDisplay(String fullPath) {
        // 路径为空或没有盘符时只显示根目录
        if (TextUtils.isEmpty(fullPath) || files == null || files.isEmpty()) {
            return new String[]{rootName};
        }
        // 查找当前路径对应的SD卡名称
        for (FileItem2 sdCard : files) {
            String sdCardPath = sdCard.getAbsolutePath();
            if (fullPath.equals(sdCardPath)) {
                // 当前就是SD卡根目录，显示SD卡名称
                return new String[]{rootName, sdCard.getName()};
            }
            // Example: sdCardPath "/storage/a" and fullPath "/storage/a/b" give relativePath "/b".
            // The leading separator is dropped before splitting, so the result is [rootName, name, "b"].
            if (fullPath.startsWith(sdCardPath)) {
                // 在当前SD卡内部
                String relativePath = fullPath.substring(sdCardPath.length());
                if (relativePath.startsWith("/")) {
                    relativePath = relativePath.substring(1);
                }
                // split drops trailing empty strings, so a path ending in a separator adds no
                // empty segment.
                String[] subPaths = relativePath.split("/");
                String[] result = new String[subPaths.length + 2];
                result[0] = rootName;
                result[1] = sdCard.getName();
                // 复制子路径
                for (int i = 0; i < subPaths.length; i++) {
                    result[i + 2] = subPaths[i];
                }
                return result;
            }
        }
        return null;
    }

    // 填充数据
    private void populateItems(List<FileItem2> items) {
        // Each item starts unselected and carries the totalSize last computed by loadFileListing,
        // so folder listings share the root's total.
        onItemsLoaded(items);
        List<AbsAnalysisResultDetailFrament.ResultItem> rs = new ArrayList<>();
        if (items != null) {
            for (FileItem2 item : items) {
                FileItem fi = new FileItem();
                fi.selected = false;
                fi.file = item;
                fi.totalSize = this.totalSize;
                rs.add(fi);
            }
        }
        // An existing list is cleared and refilled in place rather than replaced.
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        this.items.addAll(rs);
    }

    // 获取滚动位置
    private int[] getScrollPosition() {
        // Returns {adapter position, top offset in pixels} of the first attached child; with no
        // attached child both values are 0.
        int[] scrollState = new int[2];
        View firstView = layoutManager.getChildAt(0);
        if (firstView != null) {
            int position = layoutManager.getPosition(firstView);
            int offset = firstView.getTop();
            scrollState[0] = position;
            scrollState[1] = offset;
        } else {
            scrollState[0] = 0;
            scrollState[1] = 0;
        }
        return scrollState;
    }

    // ===== 界面方法 =====
    // 配置地址栏
    private void setupPathIndicator(View root) {
        PathIndicatorDrawableRes mStyle = new PathIndicatorDrawableRes();
        mStyle.background = ResourcesCompat.getDrawable(getAppResources(), R.color.a6a, getActivity().getTheme());
        mStyle.itemBackground = ResourcesCompat.getDrawable(getAppResources(), R.drawable.x4, getActivity().getTheme());
        mStyle.textColor = ResourceUtils.resolveColor(getContext(), android.R.attr.textColorTertiary);
        mStyle.highlightLast = false;
        mStyle.highlightColor = 0;
        mStyle.arrowDrawable = ResourceUtils.tintDrawable(R.drawable.se_arrow_address, ResourceUtils.resolveColor(getContext(), android.R.attr.textColorTertiary));
        pathIndicator.setDrawableRes(mStyle);
        pathIndicator.setIsBroadMode(true);
        pathIndicator.setIsLoading(true);
        pathIndicator.setOnAddressBarClickListener(new PathIndicatorView.OnAddressBarClickListener() {
            @Override
            public void onAddressBarClick(View pathIndicatorView, int index, int pathCount) {
                // A tap on the last segment is ignored because that is the folder already shown;
                // other indexes are passed as the stack level.
                if (index < pathCount - 1) {
                    jumpToLevel(index, getScrollPosition());
                }
            }
        });
        updatePathBar();
    }

    // 获取目录列表
    private void loadFileListing() {
        // A null result leaves an empty item list and does not touch the size fields.
        scanResult = ListingLoader.load(path, cardKey, loadOptions);
        if (scanResult == null) {
            items = new ArrayList<>();
            showEmptyView();
            return;
        }
        files = scanResult.getFiles();
        if (files == null) { // 为防止崩溃设置默认值
            files = Collections.emptyList();
        }
        if (files.isEmpty()) {
            showEmptyView();
        }
        totalSize = 0;
        usedSize = 0;
        freeSpace = 0;
        List<String> paths = new ArrayList<>();
        // For "/" free space is summed over every storage root, otherwise only over the partition
        // of path. Example: roots with 2 GB and 3 GB free and listed items whose length() values
        // total 1 GB give totalSize 6 GB.
        if (path.equals("/")) {
            paths = FileNameUtils.getStorageRoots();
        } else {
            paths.add(path);
        }
        for (String p : paths) {
            File diskPartition = new File(p);
            freeSpace += diskPartition.getFreeSpace();
        }
        if (files != null && files.size() > 0) {
            for (FileItem2 f : files) {
                usedSize += f.length();
            }
        }
        totalSize = usedSize + freeSpace;
        populateItems(files);
    }

    private void restoreScrollPosition() {
        // A freshly pushed entry scrolls to position 0; an entry returned to uses what openEntry
        // saved.
        PathEntry currentEntry = pathStack.peek();
        int position = currentEntry.position;
        int offset = currentEntry.offset;
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        showingContents = false;
        adapter.setShowCheckBox(true);
        adapter.setSelectable(false);
        adapter.setOnItemLongClickListener(this);
        atRoot = true;
    }

    @Override
    protected void loadData() {
        // The top entry decides the source: a null node means the root listing, otherwise the
        // node's children, with null children treated as empty. Adapter flags are set directly
        // here, while showingContents and the loading view change through
        // BackgroundExecutor.runOnUiThread.
        PathEntry currentEntry = pathStack.peek();
        LoadableFileNode parentDir = currentEntry.node;
        List<FileItem2> currentFiles;
        if (parentDir == null) {
            atRoot = true;
            adapter.setShowCheckBox(true);
            adapter.setSelectable(false);

            loadFileListing();

            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showingContents = false;

                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            atRoot = false;
            List<FileItem2> children = parentDir.getChildren();
            currentFiles = children != null ? children : Collections.emptyList();
            adapter.setShowCheckBox(false);

            populateItems(currentFiles);

            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showingContents = true;

                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    public void onItemLongClick(int position, ResultItem resultItem) {
        // At the root a long press shows the loading view and stops there if selection mode is
        // already on. Otherwise it enters selection mode, rebinds all rows and toggles the pressed
        // item.
        if (atRoot) {
            loadingView.setVisibility(View.VISIBLE);
            if (adapter.isSelectable()) return;
        }
        showingContents = true;
        adapter.setSelectable(true);
        adapter.notifyDataSetChanged();
        adapter.toggleItem(resultItem, position);
    }

    @Override
    public boolean isSelectMode() {
        return showingContents;
    }

    @Override
    protected void initNavigation() {
        // A new stack holding only the root entry is built on each call, so earlier navigation is
        // dropped.
        pathStack = new Stack<>();
        PathEntry rootEntry = new PathEntry();
        rootEntry.node = null;
        rootEntry.position = 0;
        pathStack.push(rootEntry);
        if (!TextUtils.isEmpty(path) && !path.equals("/") && FileNameUtils.getStorageRoots().contains(path)) {
            rootName = new File(path).getName();
        }
        refreshData();
    }

    @Override
    protected void onListScrolled(int dx, int dy){
        super.onListScrolled(dx, dy);
        int[] location = new int[2];
        horizontalScrollView.getLocationOnScreen(location);
        float topY = location[1];
        // The header offset is adjusted only when the bar's on-screen top differs from
        // lastScrollY.
        if(lastScrollY != topY){
            updateHeaderOffset(horizontalScrollView,dy);
        }
    }

    @Override
    protected void updateEmptyState() {
        // Passing 0 recomputes the header position without any scroll delta.
        super.updateEmptyState();
        updateHeaderOffset(horizontalScrollView,0);
    }

    @Override
    public void onItemClick(ResultItem item) {
        // Items with no file are ignored; folders that can load their children are entered with
        // the current scroll saved, and everything else goes to the parent handler.
        FileItem2 fileItem = item.file;
        if (fileItem == null) return;
        if (fileItem instanceof LoadableFileNode) {
            enterDirectory((LoadableFileNode) fileItem, getScrollPosition());
        } else {
            super.onItemClick(item);
        }
    }

    // ========== 路径缓存类 ==========
    private class PathEntry {
        LoadableFileNode node;    // 节点对象（null表示根目录）
        int position;             // 滚动位置
        int offset;
    }

    // ========== 数据结构 ==========
    public static class FileItem extends ResultItem {
        /**
         * Used plus free bytes from loadFileListing, copied into every item by populateItems.
         */
        public long totalSize;
    }
}
