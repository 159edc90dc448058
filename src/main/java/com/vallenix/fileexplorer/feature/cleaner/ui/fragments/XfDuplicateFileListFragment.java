/*
 * Shows a duplicate-file scan result as a flat list in which each group of identical files gets a
 * header row followed by its file rows. loadData fetches the listing, groupDuplicates orders the
 * groups by total size, and addGroup builds the header and file rows that become the adapter's
 * items. A toolbar item, hidden until updateMenuVisibility runs, opens a ListPopup over menuItems,
 * whose handlers reorder or deselect the adapter. Deletions go through deleteItems and end in
 * onItemsDeleted, which removes the rows and refreshes the empty state and navigation.
 * DividerDecoration draws a one-dip line under rows other than expandable headers.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.BackgroundExecutor;
import com.vallenix.fileexplorer.base.BaseActivity;
import ace.DrawableUtils;
import ace.DuplicateFileListing;
import ace.FileDeleteHelper;
import ace.FileEventManager;
import ace.FileItem2;
import ace.FileItem3;
import ace.ListingLoader;
import ace.MenuListPopup;
import ace.ViewImageUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 重复文件列表Fragment
 * - 按重复组分组显示（每组一个标题行）
 * - 组内文件按修改时间升序排列
 */
public class XfDuplicateFileListFragment extends AnalysisFileListFrament {
    /**
     * Six popup entries built in the instance initializer and shown by showSortPopup, listed in
     * the order they are added here.
     */
    private final List<FileItem3> menuItems;
    /**
     * Last popup created, kept so a tap while it is still showing does not open a second one.
     */
    private MenuListPopup popup;
    /**
     * Toolbar item created in addMenuItems; updateMenuVisibility and hideMenuItems act on it, so
     * addMenuItems must run before them.
     */
    private FileItem3 cleanItem;

    {
        menuItems = new ArrayList<>();
        FileItem3 fileItem;

        // Each entry pairs a drawable and a string resource with a handler, and each handler
        // returns true after acting on the adapter.
        fileItem = new FileItem3(R.drawable.a_o, 
                                R.string.be);
        fileItem.setOnMenuItemClickListener(this::selectAll);
        menuItems.add(fileItem);

        fileItem = new FileItem3(R.drawable.a_u, 
                                R.string.bf);
        fileItem.setOnMenuItemClickListener(this::deselectAll);
        menuItems.add(fileItem);

        fileItem = new FileItem3(R.drawable.a_t, 
                                R.string.yg);
        fileItem.setOnMenuItemClickListener(this::openSelected);
        menuItems.add(fileItem);

        fileItem = new FileItem3( R.drawable.a8r, 
                                R.string.a_2);
        fileItem.setOnMenuItemClickListener(this::clearSelected);
        menuItems.add(fileItem);

        fileItem = new FileItem3(R.drawable.a_q, 
                                R.string.zx);
        fileItem.setOnMenuItemClickListener(this::shareSelected);
        menuItems.add(fileItem);

        fileItem = new FileItem3(R.drawable.a_v, 
                                R.string.aqm);
        fileItem.setOnMenuItemClickListener(this::removeSelected);
        menuItems.add(fileItem);
    }

    @Override
    public void addMenuItems(List<FileItem3> list) {
        // Starts hidden with an empty title; tapping it opens the popup through showSortPopup.
        list.add(cleanItem = new FileItem3(loadDrawable(R.drawable.a9u), 
                                  "")
                .setOnMenuItemClickListener(this::showSortPopup)
                .setVisible(false));
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
    }

    @Override
    protected void addItemDecorations() {
        recyclerView.addItemDecoration(new DividerDecoration(requireActivity()));
    }

    @Override
    protected void updateList() {
        super.updateList();
        // Resets the selected size to zero after each list update.
        onSelectionSizeChanged(0L);
    }

    @Override
    protected void loadData() {
        // A null listing leaves an empty list, a duplicate listing is turned into header and file
        // rows here, and any other listing type falls back to the parent's loading.
        scanResult = ListingLoader.load(scanPath, resultType, scanExtra);
        if (scanResult == null) {
            items = new ArrayList<>();
            return;
        }
        List<ResultItem> list = new ArrayList<>();
        if (scanResult instanceof DuplicateFileListing duplicateListing) {
            Collection<List<FileItem2>> collection =
                    duplicateListing.getDuplicateGroups();
            // With no groups the list stays empty but is still installed as items.
            if (collection != null) {
                groupDuplicates(collection, list);
            }
            items = list;
            return;
        }
        super.loadData();
    }

    @Override
    protected void deleteItems(Collection<ResultItem> collection,
                                List<FileItem2> list) {
        // Only when resultType is 20 are files removed through FileDeleteHelper, whose callback
        // notifies FileEventManager before the rows are removed; other result types use the
        // parent's deletion.
        if (resultType == 20) {
            FileDeleteHelper.deleteFiles(
                    (BaseActivity) getActivity(), list, null, null,
                    deletedFiles -> {
                        FileEventManager.getInstance().notifyDeleted(deletedFiles, null);
                        onItemsDeleted(collection);
                    }
            );
        } else {
            super.deleteItems(collection, list);
        }
    }

    @Override
    public void refreshNavigation() {
        super.refreshNavigation();
    }

    @Override
    public void onItemsDeleted(Collection<ResultItem> collection) {
        // prepareRefresh and finishRefresh bracket the removals; removeItem returns the row's
        // adapter index, or -1 when the item is absent, in which case no removal is notified.
        prepareRefresh();
        for (ResultItem resultItem : collection) {
            int index = adapter.removeItem(resultItem);
            if (index != -1) {
                adapter.notifyItemRemoved(index);
            }
        }
        // After the removals the selection is cleared, and setHasItems gets false only when no
        // rows, headers included, remain in the adapter.
        adapter.clearSelection();
        updateEmptyState();
        setHasItems(adapter.getItemCount() != 0);
        finishRefresh();
        refreshNavigation();
    }

    @Override
    public void onSelectionSizeChanged(long size) {
        super.onSelectionSizeChanged(size);
    }

    @Override
    public boolean isSelectMode() {
        // Always reports select mode, so updateMenuVisibility always makes cleanItem visible.
        return true;
    }

    @Override
    public void updateMenuVisibility(boolean show) {
        if (!isSelectMode()) {
            cleanItem.setVisible(false);
        } else {
            cleanItem.setVisible(true);
        }
        // A menu redraw is requested only while a result activity is present; otherwise only the
        // item's flag changes.
        if (getResultActivity() != null) {
            getResultActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void hideMenuItems() {
        cleanItem.setVisible(false);
    }

    private boolean showSortPopup(MenuItem menuItem) {
        // A new ListPopup is built on each open, sized for the current orientation; while one is
        // showing, further taps do nothing.
        if (popup == null || !popup.isShowing()) {
            int orientation = getResources().getConfiguration().orientation;
            popup = new ListPopup(this,
                requireContext(), orientation == Configuration.ORIENTATION_PORTRAIT);
            popup.showItems(menuItems);
        }
        return false;
    }

    private boolean selectAll(MenuItem menuItem) {
        // Sorts by type only when the adapter exists and has rows; the same guard protects the
        // other sort handlers.
        if (adapter != null && adapter.getItemCount() != 0) {
            adapter.sortByType();
        }
        return true;
    }

    private boolean deselectAll(MenuItem menuItem) {
        if (adapter != null && adapter.getItemCount() != 0) {
            adapter.reverseSort();
        }
        return true;
    }

    private boolean openSelected(MenuItem menuItem) {
        if (adapter != null) {
            // Deselects without the row-count guard, so it also runs on an empty adapter.
            adapter.deselectAll();
        }
        return true;
    }

    private boolean clearSelected(MenuItem menuItem) {
        if (adapter != null && adapter.getItemCount() != 0) {
            adapter.sortByName();
        }
        return true;
    }

    private boolean shareSelected(MenuItem menuItem) {
        if (adapter != null && adapter.getItemCount() != 0) {
            adapter.sortByDate();
        }
        return true;
    }

    private boolean removeSelected(MenuItem menuItem) {
        if (adapter != null && adapter.getItemCount() != 0) {
            adapter.sortBySize();
        }
        return true;
    }


    /**
     * 将重复文件按组分组，每组第一项为标题，下面是组内文件
     */
    private void groupDuplicates(Collection<List<FileItem2>> groups,
                                 List<ResultItem> out) {
        // 转为列表并排序（按组大小降序）
        List<DuplicateGroup> sorted = new ArrayList<>();
        // groupIndex is 1-based and follows the source collection's iteration order, so it
        // survives the size sort below and tags the group's header and rows.
        int groupIndex = 0;
        for (List<FileItem2> group : groups) {
            groupIndex++;
            DuplicateGroup dg = new DuplicateGroup();
            dg.files = group;
            for (FileItem2 f : group) {
                // Negative lengths count as 0, so they cannot lower a group's total.
                dg.totalSize += Math.max(0, f.length());
            }
            dg.groupIndex = groupIndex;
            sorted.add(dg);
        }

        // 按总大小降序排
        Collections.sort(sorted, (a, b) -> {
            // Larger total first, and equal totals put the group with more files first; totals 500
            // (2 files), 300 (2 files) and 300 (3 files) come out as 500, then 300 with 3 files,
            // then 300 with 2 files.
            if (a.totalSize > b.totalSize) return -1;
            if (a.totalSize < b.totalSize) return 1;
            return -Integer.compare(a.files.size(), b.files.size());
        });

        // 生成带标题的列表
        for (DuplicateGroup dg : sorted) {
            // Rows are appended group by group, so each header is directly followed by its own
            // files; the selected-size reset after the loop is posted to the UI thread.
            addGroup(dg.files, out, dg.groupIndex);
        }

        // 重置已选大小
        BackgroundExecutor.runOnUiThread(() -> onSelectionSizeChanged(0L));
    }

    private void addGroup(List<FileItem2> files,
                          List<ResultItem> out, int groupIndex) {
        // A null or empty group adds nothing, not even a header.
        if (files == null || files.size() == 0) {
            return;
        }

        // 标题行
        DuplicateListItem header = new DuplicateListItem();
        header.isHeader = true;
        header.groupIndex = groupIndex;
        // fileCount and children cover every file of the group, even when the file rows themselves
        // are left out below.
        header.fileCount = files.size();
        header.children = new ArrayList<>();
        out.add(header);

        // 组内文件：按修改时间升序
        List<DuplicateListItem> groupItems = new ArrayList<>();
        // Positions start at the index just after the header and follow the source order before
        // sorting, so with a header at index 4 the files get 5, 6 and 7 even if the sort reorders
        // them.
        int position = out.size();
        for (FileItem2 file : files) {
            DuplicateListItem DuplicateListItem = new DuplicateListItem();
            DuplicateListItem.selected = false;
            DuplicateListItem.file = file;
            DuplicateListItem.groupIndex = groupIndex;
            DuplicateListItem.position = position;
            groupItems.add(DuplicateListItem);
            header.children.add(DuplicateListItem);
            header.totalSize += file.length();
            position++;
        }

        // Sorted by oldest modification time first, so the oldest copy leads each group.
        Collections.sort(groupItems, new FileComparator());

        // When resultType is 20, a single-file group keeps only its header; for other types every
        // file row is added.
        if (resultType == 20) {
            if (groupItems.size() > 1) {
                out.addAll(groupItems);
            }
        } else {
            out.addAll(groupItems);
        }

        // The whole group is passed on, including files whose rows were skipped.
        addScannedFiles(files);
    }

    /**
     * 重复文件分组数据
     */
    static class DuplicateGroup {
        /**
         * Sum of the clamped file lengths, the primary sort key in groupDuplicates.
         */
        long totalSize = 0;
        List<FileItem2> files = new ArrayList<>();
        int groupIndex;

        private DuplicateGroup() {}
    }

    /**
     * 重复列表项：标题或文件
     */
    public static class DuplicateListItem extends ResultItem {
        public int groupIndex;
        /**
         * Header rows carry groupIndex, fileCount, totalSize and children, while file rows carry
         * the file, position and groupIndex.
         */
        public boolean isHeader = false;
        /**
         * Defaults to true, and DividerDecoration skips the line under headers while it is set.
         */
        public boolean expandable = true;
        public int fileCount;
        public long totalSize;
        public int position;
        public List<DuplicateListItem> children;
    }

    /**
     * 分组标题行分隔线装饰器
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {

        private final Drawable divider;
        /**
         * One dip converted to pixels, used both as the offset reserved under each row and as the
         * drawn line's thickness.
         */
        private final int dividerHeight;

        DividerDecoration(Context context) {
            divider = new ColorDrawable(context.getResources().getColor(
                    DrawableUtils.getAttrResId(requireContext(), 
                                      R.attr.ns)
            ));
            dividerHeight =
                    ViewImageUtils.dip2px(context, 1);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // Space is reserved under every row, headers included, even where onDraw draws no
            // line.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                DuplicateListItem item = getItemAt(position);
                // Expandable headers get no line; every other row gets one drawn in the reserved
                // gap below its bottom margin.
                if (item != null && item.isHeader && item.expandable) {
                    continue;
                }
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        private DuplicateListItem getItemAt(int position) {
            // Casts the adapter's row to DuplicateListItem; a null result makes onDraw treat the
            // row as a non-header.
            return (DuplicateListItem) adapter.getItem(position);
        }
    }

    private static class FileComparator
        implements Comparator<DuplicateListItem> {
        @Override
        public int compare(DuplicateListItem a, DuplicateListItem b) {
            // Header items sort before non-headers, and between files the earlier lastModified
            // comes first.
            if (a.isHeader) {
                return -1;
            }
            if (b.isHeader) {
                return 1;
            }
            return Long.compare(a.file.lastModified(), b.file.lastModified());
        }
    }
}
