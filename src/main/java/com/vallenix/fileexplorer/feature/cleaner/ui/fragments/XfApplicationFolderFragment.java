/*
 * Shows an analysis listing as folders the user can step into, with a breadcrumb bar above the
 * list. A stack of path entries is the shared navigation state: loadData reads its top entry to
 * decide what to list, and showFiles wraps the chosen files into result items. setCurrentPath,
 * navigateToIndex and popPath change the stack and then call reloadData, and updateList picks a
 * list or grid layout and redraws the breadcrumbs. Back first leaves selection mode, then goes up
 * one level, and only then defers to the parent. Grid columns are recomputed from the screen size
 * whenever the orientation changes.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.ListingLoader;
import ace.FileRepository;
import ace.GroupedListing;
import ace.FileListing;
import ace.FileTypeUtils;
import ace.FileItem2;
import ace.ResourceUtils;
import ace.ScreenUtils2;
import ace.FileSortComparator;
import ace.FileType;
import ace.FolderItem;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.DetailFileListAdapter;
import com.vallenix.fileexplorer.ui.pathindicator.PathIndicatorStyle;
import com.vallenix.fileexplorer.ui.pathindicator.PathIndicatorView;
import com.vallenix.fileexplorer.ui.view.AceCustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import np.NPFog;

public class XfApplicationFolderFragment extends AnalysisFileListFrament
        implements DetailFileListAdapter.OnItemLongClickListener {

    /**
     * Base column counts: portraitSpanCount for the normal grid and landscapeSpanCount for the
     * wide grid. updateGridSpan scales both in landscape.
     */
    private final int portraitSpanCount = 4;
    private final int landscapeSpanCount = 2;

    /**
     * The bottom entry is the root, whose file is null; initNavigation pushes it. The field is
     * null until then, which is why callers check for null.
     */
    private Stack<PathItem> pathStack = null;
    private Handler handler = new Handler();
    private String rootTitle = "";

    private PathIndicatorView pathIndicator;
    private AceCustomHorizontalScrollView scrollView;

    /**
     * Pops entries until the one at index is on top, then reloads without pushing. For example,
     * with [root, A, B] and index 0, B and A are popped and the root listing is shown. An index
     * past the top is ignored.
     */
    private void navigateToIndex(int index) {
        if (pathStack == null || pathStack.size() <= index) return;
        PathItem target = pathStack.elementAt(index);
        while (pathStack.size() - 1 > index) {
            pathStack.pop();
        }
        setCurrentPath(target, false);
    }

    /**
     * Leaves selection mode first so no selection carries into the new folder. The item is pushed
     * only when push is true and item is non-null, but the list is always reloaded.
     */
    private void setCurrentPath(PathItem item, boolean push) {
        if (adapter.isSelectable()) {
            selectMode = false;
            adapter.setSelectable(false);
            adapter.deselectAll();
        }
        if (item != null && push) {
            pathStack.push(item);
        }
        reloadData();
    }

    /**
     * When the root is on top, only rootTitle is shown. Otherwise there is one segment per stack
     * entry, bottom first, and the root entry's displayName equals rootTitle.
     */
    private void refreshPathIndicator() {
        pathIndicator.setIsLoading(false);
        if (pathStack != null && !pathStack.isEmpty()) {
            if (pathStack.peek().file == null) {
                pathIndicator.setDisplayPaths(rootTitle);
            } else {
                String[] pathParts = new String[pathStack.size()];
                for (int i = 0; i < pathStack.size(); i++) {
                    pathParts[i] = pathStack.get(i).displayName;
                }
                pathIndicator.setDisplayPaths(pathParts);
            }
        } else {
            pathIndicator.setDisplayPaths(rootTitle);
        }
        // The scroll is posted rather than run now, so it happens after the new segments are added
        // and the current folder stays visible at the right.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void showFiles(List<FileItem2> files, boolean saveHistory) {
        if (saveHistory) {
            pushHistory("appfolder://", files);
        }
        List<AbsAnalysisResultDetailFrament.ResultItem> wrapped = new ArrayList<>();
        if (files != null) {
            for (FileItem2 file : files) {
                AbsAnalysisResultDetailFrament.ResultItem item = new AbsAnalysisResultDetailFrament.ResultItem();
                item.selected = false;
                item.file = file;
                wrapped.add(item);
            }
        }
        // Reuses the existing items list when there is one, so the new entries replace the old
        // ones in place.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        items.addAll(wrapped);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.b5;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        view.findViewById(NPFog.d(2100545556)).setVisibility(View.GONE);
        initPathViews(view);
    }

    private void initPathViews(View view) {
        pathIndicator = (PathIndicatorView) view.findViewById(NPFog.d(2100546353));
        scrollView = (AceCustomHorizontalScrollView) view.findViewById(NPFog.d(2100544396));

        // The breadcrumb style does not highlight the last segment and tints the arrow with the
        // theme's tertiary text color, the same color as the text.
        PathIndicatorStyle.DrawableRes style = new PathIndicatorStyle.DrawableRes();
        style.background = ResourcesCompat.getDrawable(getHostContext(), R.color.a6a, getActivity().getTheme());
        style.pressedBackground = ResourcesCompat.getDrawable(getHostContext(), R.drawable.x4, getActivity().getTheme());
        style.textColor = ResourceUtils.resolveColor(getContext(), android.R.attr.textColorTertiary);
        style.highlightLast = false;
        style.padding = 0;
        style.arrow = ResourceUtils.tintDrawable(R.drawable.se_arrow_address, ResourceUtils.resolveColor(getContext(), android.R.attr.textColorTertiary));

        pathIndicator.setDrawableRes(style);
        pathIndicator.setIsBroadMode(true);
        pathIndicator.setIsLoading(true);

        pathIndicator.setOnAddressBarClickListener(new PathIndicatorView.OnAddressBarClickListener() {
            @Override
            public void onAddressBarClick(View v, int index, int total) {
                // The last segment is the current folder; only earlier ones navigate.
                if (index < total - 1) {
                    navigateToIndex(index);
                }
            }
        });
        // If initNavigation has not run yet, the stack is null and rootTitle is still empty;
        // refreshPathIndicator handles that by showing rootTitle.
        refreshPathIndicator();
    }

    /**
     * The order matters: cancel selection, then pop a folder level, and only after that let the
     * parent handle back.
     */
    @Override
    public boolean handleBack() {
        if (adapter.isSelectable()) {
            selectMode = false;
            adapter.setSelectable(false);
            adapter.deselectAll();
            return true;
        }
        if (popPath()) {
            return true;
        }
        return super.handleBack();
    }

    /**
     * Never pops the root entry. With a single entry it returns false, so back reaches the parent.
     */
    private boolean popPath() {
        if (pathStack == null || pathStack.isEmpty() || pathStack.size() == 1) {
            return false;
        }
        pathStack.pop();
        reloadData();
        return true;
    }

    /**
     * grouped picks a grid with a transparent header in mode 0, or a list with header mode 1. The
     * layout manager is set before super.updateList fills the list.
     */
    @Override
    protected void updateList() {
        adapter.clearItems();

        if (grouped) {
            headerView.setColor(getHostContext().getColor(android.R.color.transparent));
            headerView.setMode(0);
            applyGridLayout();
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            headerView.setMode(1);
            recyclerView.setLayoutManager(listLayoutManager);
        }

        super.updateList();
        refreshPathIndicator();
    }

    /**
     * Does nothing for list mode. gridMode chooses between the wide column count and width and the
     * normal ones.
     */
    private void applyGridLayout() {
        if (!grouped) return;
        if (gridMode) {
            gridLayoutManager.setSpanCount(wideSpanCount);
            adapter.setImageOptions(gridMode, wideSpanCount, wideItemWidth);
        } else {
            gridLayoutManager.setSpanCount(spanCount);
            adapter.setImageOptions(gridMode, spanCount, itemWidth);
        }
    }

    private FileRepository repository;
    private void pushFolder(FileItem2 file) {
        PathItem next = new PathItem();
        next.file = file;
        next.displayName = file.getName();
        setCurrentPath(next, true);
    }
    /**
     * Filled from a GroupedListing at the root. loadData and deleteItems look up a folder entry's
     * files here.
     */
    private Map<FolderItem, FileListing> groupMap;
    private List<FileItem2> sortedFiles;
    /**
     * Both flags are set true only when opening a folder entry in an image or video category;
     * every other load sets them false.
     */
    private boolean grouped = false;
    private boolean gridMode = true;
    private GridLayoutManager gridLayoutManager;
    private int spanCount;
    private int itemWidth;
    private int wideSpanCount;
    private int wideItemWidth;

    /**
     * Resets navigation to the root entry alone, then loads.
     */
    @Override
    protected void initNavigation() {
        rootTitle = getStringById(R.string.d5);
        pathStack = new Stack<PathItem>();
        PathItem root = new PathItem();
        root.file = null;
        root.displayName = rootTitle;
        pathStack.push(root);
        reloadData();
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        selectMode = false;
        adapter.setSelectable(false);
        adapter.setOnItemLongClickListener(this);
        adapter.setKeyword(categoryKey);

        // The grid starts with the portrait count, and updateGridSpan corrects it right away for
        // the real orientation.
        gridLayoutManager = new GridLayoutManager(getActivity(), portraitSpanCount);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        updateGridSpan(isPortrait);
    }

    /**
     * width is the short side and height the long side, whatever the current orientation. For a
     * 1080x2160 screen in portrait, itemWidth = 1080/4 = 270 and wideItemWidth = 540. In landscape
     * the ratio is 2.0, giving 8 and 4 columns, with itemWidth = 2160/8 = 270. The int cast
     * truncates, so a ratio of 1.78 gives 7 columns. The adapter always gets the normal column
     * count here.
     */
    private void updateGridSpan(boolean isPortrait) {
        int[] screenSize = ScreenUtils2.getScreenSize(getActivity());
        int width = Math.min(screenSize[0], screenSize[1]);
        int height = Math.max(screenSize[0], screenSize[1]);

        int columns = portraitSpanCount;
        int wideColumns = landscapeSpanCount;

        if (isPortrait) {
            itemWidth = width / columns;
            wideItemWidth = width / wideColumns;
        } else {
            // Scale the column counts by the screen aspect ratio in landscape.
            double ratio = (double) height / width;
            columns = (int) (portraitSpanCount * ratio);
            wideColumns = (int) (landscapeSpanCount * ratio);
            itemWidth = height / columns;
            wideItemWidth = height / wideColumns;
        }

        spanCount = columns;
        wideSpanCount = wideColumns;
        gridLayoutManager.setSpanCount(columns);
        adapter.setImageOptions(gridMode, columns, itemWidth);
    }

    /**
     * A null listing leaves an empty list and returns before showFiles, so nothing is pushed to
     * history. For a grouped listing, each folder's total size is set from its group and the
     * folders themselves become the entries. Any other listing shows its files directly.
     */
    private void loadFolderContents() {
        scanResult = ListingLoader.getListing(categoryKey, cardKey, filterKey);
        if (scanResult == null) {
            items = new ArrayList<>();
            grouped = false;
            gridMode = false;
            return;
        }

        if (scanResult instanceof GroupedListing) {
            groupMap = ((GroupedListing) scanResult).getGroups();
            if (groupMap == null) {
                sortedFiles = new ArrayList<>();
            } else {
                sortedFiles = new ArrayList<>();
                for (FolderItem dir : groupMap.keySet()) {
                    dir.setTotalSize(groupMap.get(dir).getTotalSize());
                    sortedFiles.add(dir);
                }
            }
            grouped = false;
            gridMode = false;
        } else {
            sortedFiles = scanResult.getFiles();
        }

        Collections.sort(sortedFiles, new FileSortComparator(true));
        showFiles(sortedFiles, true);
    }

    /**
     * The repository is fetched only on first use. A null file on top of the stack means the root,
     * which is loaded from the analysis listing.
     */
    @Override
    protected void loadData() {
        if (repository == null) {
            repository = FileRepository.getInstance();
        }
        FileItem2 currentFile = pathStack.peek().file;
        if (currentFile == null) {
            loadFolderContents();
            return;
        }
        // Children of a folder entry come from groupMap, not from disk, so the folder must be a
        // key from the root grouping.
        if (currentFile instanceof FolderItem) {
            grouped = FileTypeUtils.isImageCategory(categoryKey) || FileTypeUtils.isVideoCategory(categoryKey);
            gridMode = grouped;
            List<FileItem2> children = groupMap.get((FolderItem) currentFile).getFiles();
            showFiles(children, false);
        } else {
            // Any other file loads nothing here, and a failed listing is logged and shows an
            // empty list.
            if (FileTypeUtils.isImageCategory(categoryKey)
                    || ((FileTypeUtils.isMusicCategory(categoryKey) || FileTypeUtils.isVideoCategory(categoryKey))
                    && currentFile.getFileType() == FileType.FOLDER)) {
                grouped = false;
                gridMode = false;
                try {
                    List<FileItem2> children = repository.listFiles(currentFile.getPath());
                    showFiles(children, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    showFiles(null, false);
                }
            }
        }
    }

    protected boolean selectMode = false;

    /**
     * Ignored while already selecting. Otherwise it turns selection on, redraws every row, and
     * toggles the pressed item.
     */
    @Override
    public void onItemLongClick(int position, AbsAnalysisResultDetailFrament.ResultItem item) {
        if (adapter.isSelectable()) return;
        selectMode = true;
        adapter.setSelectable(true);
        adapter.notifyDataSetChanged();
        adapter.toggleItem(item, position);
    }

    /**
     * prepareDelete runs before the file list is built. For example, if deletedFiles is [F1, F2]
     * and both are folder entries, flatList holds only their files. For [F1, x], flatList holds
     * F1's files, then F1 and x.
     */
    @Override
    protected void deleteItems(Collection<AbsAnalysisResultDetailFrament.ResultItem> deleted, List<FileItem2> deletedFiles) {
        prepareDelete();
        ArrayList<FileItem2> flatList = new ArrayList<>();
        // Leading folder groups are expanded into their files; the original list
        // is only kept when not every entry is a folder group.
        boolean allFolders = false;
        for (FileItem2 file : deletedFiles) {
            if (!(file instanceof FolderItem)) {
                allFolders = false;
                break;
            }
            flatList.addAll(groupMap.get((FolderItem) file).getFiles());
            allFolders = true;
        }
        if (!allFolders) {
            flatList.addAll(deletedFiles);
        }
        super.deleteItems(deleted, flatList);
    }

    /**
     * updateGridSpan resets the grid to the normal columns; applyGridLayout then switches to the
     * wide ones when grouped and gridMode are both set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridSpan(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        applyGridLayout();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * The offset is applied only when the breadcrumb scroll view's on-screen Y differs from
     * anchorY.
     */
    @Override
    protected void onListScrolled(int scrollX, int scrollY) {
        super.onListScrolled(scrollX, scrollY);
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        float currentY = location[1];
        if (anchorY != currentY) {
            applyScrollOffset(scrollView, scrollY);
        }
    }

    /**
     * Resets the breadcrumb offset to 0 whenever the empty state is refreshed.
     */
    @Override
    protected void updateEmptyState() {
        super.updateEmptyState();
        applyScrollOffset(scrollView, 0);
    }

    /**
     * Items without a file are ignored, and in selection mode the parent handles the click. Folder
     * entries open by pushing a path. In image, music or video categories, real folders open the
     * same way. Anything else goes to the parent.
     */
    @Override
    public void onItemClick(AbsAnalysisResultDetailFrament.ResultItem item) {
        FileItem2 file = item.file;
        if (file == null) return;
        if (adapter.isSelectable()) {
            super.onItemClick(item);
            return;
        }
        if (file instanceof FolderItem
                || ((FileTypeUtils.isImageCategory(categoryKey) || FileTypeUtils.isMusicCategory(categoryKey) || FileTypeUtils.isVideoCategory(categoryKey))
                && file.getFileType() == FileType.FOLDER)) {
            pushFolder(file);
        } else {
            super.onItemClick(item);
        }
    }

    /**
     * file is null only for the root entry; displayName is the breadcrumb text.
     */
    private class PathItem {
        FileItem2 file;
        String displayName;
    }
}
