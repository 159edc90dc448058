/*
 * Drives a RecyclerView of analysis result rows: plain files, directories, image grid cells and
 * duplicate-file groups, where a header row stands for a group and its files follow it while the
 * group is open. Rows live in a copy-on-write list. The selection is kept twice: as each item's
 * selected flag, and as a position-keyed map plus a running total of file lengths. Bulk work
 * (select all, deselect all, per-group auto selection, header check box) runs on
 * BackgroundExecutor and then notifies on the UI thread. The loading flag lets only one such task
 * run at a time. The click listener hears every change of the selected total.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.adapter;

import ace.BackgroundExecutor;
import ace.DateComparator;
import ace.FileFilter;
import ace.FileItem2;
import ace.FileTypeUtils;
import ace.NameComparator;
import ace.ScreenUtils;
import ace.SizeComparator;
import ace.ThemeUtils;
import ace.TypeComparator;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfDuplicateFileListFragment.DuplicateListItem;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.DetailDirViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.DetailDuplicateFileViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.DetailFileViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.DetailImageViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.XfCategoryDuplicateHolder;
import com.vallenix.fileexplorer.utils.IconProvider;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DetailFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order. Copy-on-write lets background tasks iterate while the UI thread
     * reads. In the duplicate categories, an open group's files sit right after its header.
     */
    protected CopyOnWriteArrayList<AbsAnalysisResultDetailFrament.ResultItem> items;
    /**
     * Selected items. Group files are keyed by their DuplicateListItem.position, other rows by
     * list position. TreeMap keeps getSelectedItems in ascending key order.
     */
    protected SortedMap<Integer, AbsAnalysisResultDetailFrament.ResultItem> selectedItems;
    /**
     * Sum of the selected files' lengths, with negative lengths counted as zero. It is atomic
     * because background tasks update it.
     */
    protected AtomicLong selectedSize = new AtomicLong();
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    /**
     * 1 gives directory rows for every item. 2 enables the duplicate layouts in categories 20 and
     * 7. Any other value gives plain file rows.
     */
    protected int viewMode;
    protected int category;
    protected String keyword;
    protected boolean selectable = true;
    protected Context context;
    protected boolean showCheckBox = true;
    /**
     * View types that getItemViewType returns for group files and group headers.
     */
    public final int duplicateViewType = 4;
    public final int categoryViewType = 5;

    private int imageWidth;
    private int imageHeight;
    private boolean showThumbnail = false;

    /**
     * Set before each asynchronous selection task and each expand, and cleared by its completion
     * callback. While it is set, further filter, select, row check and group clicks are dropped.
     */
    private boolean loading = false;

    public DetailFileListAdapter(Context context, int viewMode, int category) {
        this.context = context;
        items = new CopyOnWriteArrayList<>();
        selectedItems = new TreeMap<>();
        this.viewMode = viewMode;
        this.category = category;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Through imageWidth and imageHeight, the second argument ends up in setColumnCount and the
     * third in setItemWidth on each DetailImageViewHolder. spaded becomes the square flag.
     */
    public void setImageOptions(boolean spaded, int columnCount, int itemWidth) {
        this.showThumbnail = spaded;
        this.imageWidth = columnCount;
        this.imageHeight = itemWidth;
    }

    public interface OnItemClickListener {
        void onSelectionSizeChanged(long size);

        void onItemClick(AbsAnalysisResultDetailFrament.ResultItem item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, AbsAnalysisResultDetailFrament.ResultItem item);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setShowCheckBox(boolean show) {
        showCheckBox = show;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItem gives null for an out-of-range position. The instanceof checks then fail, so
        // such a row falls back to type 0.
        AbsAnalysisResultDetailFrament.ResultItem item = getItem(position);
        // Example: viewMode 2 with category 20 gives 5 for a header and 4 for its files. In
        // category 7, headers give 5 and files give 0, the plain file row.
        if (viewMode == 1) {
            return 1;
        } else if (viewMode == 2) {
            if (category == 20) {
                if (item instanceof DuplicateListItem && ((DuplicateListItem) item).isHeader) {
                    return categoryViewType;
                }
                return 4;
            } else if (category == 7) {
                if (item instanceof DuplicateListItem && ((DuplicateListItem) item).isHeader) {
                    return categoryViewType;
                }
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AbsAnalysisResultDetailFrament.ResultItem item = getItem(position);
        View.OnClickListener cbListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropped while a selection task runs; its notify redraws the box.
                if (loading)
                    return;
                // The position is looked up at click time, because opening or closing a group
                // shifts rows after this bind.
                int pos = indexOfItem(item);
                toggleItem(item, pos);
            }
        };
        if (holder instanceof DetailImageViewHolder) {
            DetailImageViewHolder vh = (DetailImageViewHolder) holder;
            vh.setItemWidth(imageHeight);
            vh.setColumnCount(imageWidth);
            vh.setSquare(showThumbnail);
            vh.bindGridItem(position, item, isSelectable());
            vh.checkBox.setOnClickListener(cbListener);
        } else if (holder instanceof DetailDirViewHolder) {
            DetailDirViewHolder vh = (DetailDirViewHolder) holder;
            // The second flag is true when check boxes are hidden or when selection is allowed.
            vh.bind(item, !isShowCheckBox() || isSelectable());
            vh.checkBox.setOnClickListener(cbListener);
        } else if (holder instanceof DetailFileViewHolder) {
            DetailFileViewHolder vh = (DetailFileViewHolder) holder;
            vh.bind(item, isSelectable());
            vh.checkBox.setOnClickListener(cbListener);
        } else if (holder instanceof XfCategoryDuplicateHolder) {
            XfCategoryDuplicateHolder vh = (XfCategoryDuplicateHolder) holder;
            DuplicateListItem mitem = (DuplicateListItem) item;
            vh.bind(mitem);
            // The header box selects or clears the whole group on a background thread.
            vh.checkBox.setOnClickListener(v -> onGroupCheckClick(this, mitem, v));
            vh.checkBox.setChecked(mitem.selected);
            // The position read at bind time is where addChildren inserts the group's files. The
            // early return below means header rows get no item click or long-click handler.
            int position1 = vh.getAdapterPosition();
            vh.itemView.setOnClickListener(v -> onGroupExpandClick(this, mitem, vh, position1, v));
            // expandable true means the group is open and its files are in the list.
            if (mitem.expandable) {
                vh.arrowView.setRotation(-90);
            } else {
                vh.arrowView.setRotation(90);
            }
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    int pos = indexOfItem(item);
                    itemLongClickListener.onItemLongClick(pos, item);
                }
                // When selection is off, returning false leaves the long press unconsumed.
                return isSelectable();
            }
        });
    }

    /**
     * Given to each plain file row, so that a thumbnail update redraws the whole list.
     */
    private IconProvider.OnDataChangedListener changeListener = new IconProvider.OnDataChangedListener() {
        @Override
        public void onDataChanged() {
            notifyDataSetChanged();
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 4, 5 and the default come from getItemViewType. Group file rows and header rows
        // get a background colour chosen by the current theme.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.b_, parent, false);
            return new DetailDirViewHolder(view, category);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.gc, parent, false);
            return new DetailImageViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.gd, parent, false);
            return new DetailImageViewHolder(view);
        } else if (viewType == duplicateViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.bc, parent, false);
            if (ThemeUtils.isDarkTheme()) {
                view.setBackgroundColor(Color.parseColor("#121212"));
            } else {
                view.setBackgroundColor(Color.parseColor("#F0F3F6"));
            }
            return new DetailDuplicateFileViewHolder(view, category);
        } else if (viewType == categoryViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ba, parent, false);
            if (ThemeUtils.isDarkTheme()) {
                view.setBackgroundColor(Color.parseColor("#333333"));
            } else {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return new XfCategoryDuplicateHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.bb, parent, false);
        DetailFileViewHolder holder = new DetailFileViewHolder(view, category);
        holder.setThumbnailCallback(changeListener);
        return holder;
    }

    // In every group, selects the children accepted by the filter except the first one in comparator order.
    private static void refreshSelection(DetailFileListAdapter adapter, FileFilter filter, Comparator c) {
        // Runs on a background thread from startFilter. Every row is cast to DuplicateListItem, so
        // the list must hold only group rows.
        adapter.selectedSize.set(0);
        adapter.selectedItems.clear();
        for (int i = 0; i < adapter.items.size(); i++) {
            DuplicateListItem item = (DuplicateListItem) adapter.items.get(i);
            if (!item.isHeader) {
                continue;
            }
            // Header flags are always cleared. One file per group stays unselected, so no group is
            // marked fully selected here.
            item.selected = false;
            DuplicateListItem earliestItem = null;
            for (DuplicateListItem child : item.children) {
                child.selected = false;
                if (filter != null && !filter.accept(child.file)) {
                    continue;
                }
                child.selected = true;
                adapter.selectedItems.put(child.position, child);
                long size = child.file.length();
                if (size < 0) {
                    size = 0;
                }
                adapter.selectedSize.addAndGet(size);
                // The child becomes the keeper only when the comparator returns a positive number.
                // With an ascending comparator, the smallest accepted child is kept, and the first
                // one among ties. Example with values 5, 3, 3: the keeper goes from 5 to the first
                // 3, and the second 3 does not replace it. So 5 and the second 3 stay selected.
                if (earliestItem == null || c.compare(earliestItem.file, child.file) > 0) {
                    earliestItem = child;
                }
            }
            // The keeper was added to the map and to the total inside the loop, so it is taken
            // back out here.
            if (earliestItem != null) {
                earliestItem.selected = false;
                adapter.selectedItems.remove(earliestItem.position);
                long size = earliestItem.file.length();
                if (size < 0) {
                    size = 0;
                }
                adapter.selectedSize.addAndGet(-size);
            }
            // children of an expanded group follow the header in the list
            if (item.expandable) {
                i += item.children.size();
            }
        }
        // Selection state is written on this thread. Only the notify and the listener call go to
        // the UI thread, which also clears loading.
        BackgroundExecutor.runOnUiThread(() -> afterSelectionFinished(adapter));
    }

    private static void toggleCheck(DetailFileListAdapter adapter, View view, DuplicateListItem item) {
        CheckBox checkBox = (CheckBox) view;
        // The box has already flipped when the click arrives, so its new state is the target for
        // all of the group's files, whether the group is open or closed.
        item.selected = checkBox.isChecked();
        for (DuplicateListItem child : item.children) {
            // Children already in the target state are skipped, so their size is neither added nor
            // removed twice.
            if (child.selected == checkBox.isChecked()) {
                continue;
            }
            child.selected = checkBox.isChecked();
            long size = child.file.length();
            if (size < 0) {
                size = 0;
            }
            if (child.selected) {
                adapter.selectedItems.put(child.position, child);
                adapter.selectedSize.addAndGet(size);
            } else {
                adapter.selectedItems.remove(child.position);
                adapter.selectedSize.addAndGet(-size);
            }
        }
        // Redraw, report the total and clear loading on the UI thread.
        ScreenUtils.postToUiThread(() -> afterSelectionChange(adapter));
    }

    private static void onGroupCheckClick(DetailFileListAdapter adapter, DuplicateListItem item, View checkView) {
        if (adapter.loading)
            return;

        // Cleared in afterSelectionChange once the background toggle has finished.
        adapter.loading = true;

        adapter.indexOfItem(item);
        BackgroundExecutor.execute(() -> toggleCheck(adapter, checkView, item));
    }

    private static void addChildren(DetailFileListAdapter adapter, DuplicateListItem item, int pos) {
        // pos is the header's adapter position from bind. Files are inserted right after it, in
        // children order. Closing the group removes each child by equality.
        if (item.expandable) {
            for (int i = 0; i < item.children.size(); i++) {
                adapter.items.add(pos + i + 1, item.children.get(i));
            }
        } else {
            for (DuplicateListItem child : item.children) {
                adapter.items.remove(child);
            }
        }
        refreshData(adapter);
    }

    private static void onGroupExpandClick(DetailFileListAdapter adapter, DuplicateListItem item, XfCategoryDuplicateHolder holder, int position, View view) {
        if (adapter.loading)
            return;

        adapter.loading = true;

        // The open state and the arrow are flipped before the rows are rebuilt. -90 means open.
        if (item.expandable) {
            item.expandable = false;
            holder.arrowView.setRotation(90);
        } else {
            item.expandable = true;
            holder.arrowView.setRotation(-90);
        }
        // The rows change and are notified in one step on the main thread, so no layout sees a
        // changed count before the notify.
        addChildren(adapter, item, position);
    }

    private static void refreshData(DetailFileListAdapter adapter) {
        // Re-enables group clicks once the rows have been redrawn.
        adapter.notifyDataSetChanged();
        adapter.loading = false;
    }

    private static void afterSelectionFinished(DetailFileListAdapter adapter) {
        // Both after-selection callbacks run on the UI thread. This one clears loading before
        // notifying; afterSelectionChange clears it after the listener call.
        adapter.loading = false;
        adapter.notifyDataSetChanged();
        OnItemClickListener listener = adapter.itemClickListener;
        if (listener != null) {
            listener.onSelectionSizeChanged(adapter.getSelectedSize());
        }
    }

    private static void afterSelectionChange(DetailFileListAdapter adapter) {
        adapter.notifyDataSetChanged();
        OnItemClickListener listener = adapter.itemClickListener;
        if (listener != null) {
            listener.onSelectionSizeChanged(adapter.getSelectedSize());
        }
        adapter.loading = false;
    }

    /**
     * Gives only 0 or 1. As refreshSelection's comparator, a 1 makes the right file the keeper, so
     * the oldest file stays unselected, and the last one among equal times. Example: times 100,
     * 50, 50 keep the second 50.
     */
    public static int compareModifiedDesc(FileItem2 left, FileItem2 right) {
        return left.lastModified() < right.lastModified() ? 0 : 1;
    }

    /**
     * Gives 1 unless left is newer, so the newest file stays unselected, and the last one among
     * equal times. Example: times 50, 100, 100 keep the second 100.
     */
    public static int compareModifiedAsc(FileItem2 left, FileItem2 right) {
        return left.lastModified() > right.lastModified() ? 0 : 1;
    }

    /**
     * Used in refreshSelection, it leaves unselected the file with the largest FileTypeUtils.getFileKind
     * value, and the newest file among equal values.
     */
    public static int compareByKindThenDate(FileItem2 left, FileItem2 right) {
        int leftKind = FileTypeUtils.getFileKind(left.getAbsolutePath());
        int rightKind = FileTypeUtils.getFileKind(right.getAbsolutePath());
        return leftKind < rightKind ?
                    1 :
                (leftKind == rightKind && left.lastModified() < right.lastModified() ?
                    1 : 0);
    }

    /**
     * Used in refreshSelection, it leaves unselected the file with the smallest FileTypeUtils.getFileKind
     * value, and the newest file among equal values.
     */
    public static int compareByKindThenDateDesc(FileItem2 left, FileItem2 right) {
        int leftKind = FileTypeUtils.getFileKind(left.getAbsolutePath());
        int rightKind = FileTypeUtils.getFileKind(right.getAbsolutePath());
        return leftKind > rightKind ?
                    1 :
                (leftKind == rightKind && left.lastModified() < right.lastModified() ?
                    1 : 0);
    }

    /**
     * No rows are reordered. The comparator and the optional filter only decide which files
     * refreshSelection selects. A call made while another task runs is ignored.
     */
    public void startFilter(Comparator<FileItem2> c, FileFilter filter) {
        if (loading)
            return;

        loading = true;

        BackgroundExecutor.execute(() -> refreshSelection(this, filter, c));
    }

    /**
     * The sort methods pass no filter, so every file is a candidate. In each group, only the first
     * file by the given comparator stays unselected.
     */
    public void sortByName() {
        startFilter(new NameComparator(), null);
    }

    public void sortBySize() {
        startFilter(new SizeComparator(), null);
    }

    public void sortByDate() {
        startFilter(new DateComparator(), null);
    }

    public void sortByType() {
        startFilter(new TypeComparator(), null);
    }

    /**
     * The reversed type order keeps the file that TypeComparator places last.
     */
    public void reverseSort() {
        startFilter(new TypeComparator().reversed(), null);
    }

    /**
     * Only the map and the total are reset. The items' selected flags stay as they are, and
     * nothing is redrawn.
     */
    public void clearSelection() {
        selectedItems.clear();
        selectedSize.set(0);
        if (itemClickListener != null)
            itemClickListener.onSelectionSizeChanged(0L);
    }

    public int removeItem(AbsAnalysisResultDetailFrament.ResultItem item) {
        // indexOf returns -1 for an absent item, and removeItemAt then does nothing.
        int pos = items.indexOf(item);
        removeItemAt(pos);
        return pos;
    }

    public void removeItemAt(int pos) {
        if (pos == -1 || pos >= getItemCount()) {
            return;
        }
        // The removed file's length, clamped at zero, is taken off selectedSize. The selection map
        // and the view are not updated here.
        AbsAnalysisResultDetailFrament.ResultItem item = items.remove(pos);
        long size = item.file.length();
        if (size <= 0) size = 0;
        selectedSize.addAndGet(-size);
    }

    public void selectAll() {
        if (loading)
            return;

        loading = true;


        // The map and the total are rebuilt from scratch off the UI thread. loading stays set
        // until the posted runnable runs.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                selectedSize.set(0);
                selectedItems.clear();
                // Non-group rows are keyed by a running count of such rows. This count equals
                // their list index when the list holds no group rows.
                int position = 0;
                for (AbsAnalysisResultDetailFrament.ResultItem item : items) {
                    item.selected = true;
                    int key;
                    if (item instanceof DuplicateListItem) {
                        DuplicateListItem mitem = (DuplicateListItem) item;
                        // Headers are flagged selected but are not stored and add no size. A collapsed
                        // group's files are not in the list, so they are selected here.
                        if (mitem.isHeader) {
                            if (!mitem.expandable) {
                                for (DuplicateListItem child : mitem.children) {
                                    child.selected = true;
                                    selectedItems.put(child.position, child);
                                    selectedSize.addAndGet(Math.max(child.file.length(), 0));
                                }
                            }
                            continue;
                        }
                        // Files of open groups are met as rows and keyed by their own position, as
                        // in toggleItem.
                        key = mitem.position;
                    } else {
                        key = position++;
                    }
                    long size = item.file.length();
                    if (size <= 0) size = 0;
                    selectedItems.put(key, item);
                    selectedSize.addAndGet(size);
                }
                // Redraw and report the new total on the UI thread, then allow the next task.
                BackgroundExecutor.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        DetailFileListAdapter.this.notifyDataSetChanged();
                        if (DetailFileListAdapter.this.itemClickListener != null) {
                            DetailFileListAdapter.this.itemClickListener.onSelectionSizeChanged(DetailFileListAdapter.this.getSelectedSize());
                        }
                        DetailFileListAdapter.this.loading = false;
                    }
                });
            }
        });
    }

    public void deselectAll() {
        if (loading)
            return;

        loading = true;

        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The total is zero after this, so the listener gets 0.
                selectedItems.clear();
                selectedSize.set(0);
                for (AbsAnalysisResultDetailFrament.ResultItem item : items) {
                    item.selected = false;
                    // A collapsed group's files are not in the list.
                    if (item instanceof DuplicateListItem && ((DuplicateListItem) item).isHeader) {
                        for (DuplicateListItem child : ((DuplicateListItem) item).children) {
                            child.selected = false;
                        }
                    }
                }
                // Same finish as selectAll: notify, report, then clear loading.
                BackgroundExecutor.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        DetailFileListAdapter.this.notifyDataSetChanged();
                        if (DetailFileListAdapter.this.itemClickListener != null) {
                            DetailFileListAdapter.this.itemClickListener.onSelectionSizeChanged(DetailFileListAdapter.this.getSelectedSize());
                        }
                        DetailFileListAdapter.this.loading = false;
                    }
                });
            }
        });
    }

    /**
     * pos is the list index used for the redraw. Group files are keyed by their own position
     * instead, matching refreshSelection and toggleCheck.
     */
    public void toggleItem(AbsAnalysisResultDetailFrament.ResultItem item, int pos) {
        item.selected = !item.selected;
        long size = item.file.length();
        if (size <= 0) size = 0;
        int position;
        if (item instanceof DuplicateListItem) {
            DuplicateListItem mitem = (DuplicateListItem) item;
            position = mitem.position;
        } else {
            position = pos;
        }
        if (item.selected) {
            selectedItems.put(position, item);
            selectedSize.addAndGet(size);
            if (item instanceof DuplicateListItem) {
                // select the group header once all of its files are selected
                DuplicateListItem mitem = (DuplicateListItem) item;
                // Counts the group's selected files that are present as rows and compares the
                // count with the header's fileCount. Example: with fileCount 3 and two siblings
                // already selected, count reaches 3, so the header is checked and redrawn.
                int group = mitem.groupIndex;
                int count = 0;
                int fileCount = 0;
                int mpos = -1;
                // Every row is cast, so toggling a group file requires a list made only of group
                // rows.
                for (int i = 0; i < items.size(); i++) {
                    DuplicateListItem child = (DuplicateListItem) items.get(i);
                    if (child.groupIndex != group)
                        continue;
                    if (child.isHeader) {
                        fileCount = child.fileCount;
                        mpos = i;
                    } else {
                        if (child.selected)
                            count++;
                    }
                }
                if (mpos != -1 && count == fileCount) {
                    DuplicateListItem parent = (DuplicateListItem) items.get(mpos);
                    parent.selected = true;
                    notifyItemChanged(mpos);
                }
            }
        } else {
            selectedItems.remove(position);
            selectedSize.addAndGet(-size);
            if (item instanceof DuplicateListItem) {
                DuplicateListItem mitem = (DuplicateListItem) item;
                int group = mitem.groupIndex;
                // Clearing any file unchecks its group's header, the first header with the same
                // groupIndex.
                for (int i = 0; i < items.size(); i++) {
                    DuplicateListItem child = (DuplicateListItem) items.get(i);
                    if (child.isHeader) {
                        if (child.groupIndex == group) {
                            child.selected = false;
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
        // The listener hears the new total before this row is redrawn.
        if (itemClickListener != null)
            itemClickListener.onSelectionSizeChanged(getSelectedSize());
        notifyItemChanged(pos);
    }

    public void addItem(AbsAnalysisResultDetailFrament.ResultItem item) {
        items.add(item);
    }

    /**
     * A null list leaves the rows unchanged. The selection is not touched and no notify is sent.
     */
    public void replaceItems(List<AbsAnalysisResultDetailFrament.ResultItem> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
    }

    public void clearItems() {

        // Rows and the selection map are emptied, and the whole view is redrawn.
        items.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int countFiles() {
        int count = 0;
        for (AbsAnalysisResultDetailFrament.ResultItem item :
                items) {
            // Counts only group files present as rows. Files of closed groups and non-group items
            // are not counted.
            if (item instanceof DuplicateListItem && !((DuplicateListItem) item).isHeader) {
                count++;
            }
        }
        return count;
    }

    public AbsAnalysisResultDetailFrament.ResultItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public int indexOfItem(AbsAnalysisResultDetailFrament.ResultItem item) {
        return items.indexOf(item);
    }

    public long getSelectedSize() {
        return selectedSize.get();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * TreeMap's values view is ordered by key and backed by the map, so later selection changes
     * show through it.
     */
    public Collection<AbsAnalysisResultDetailFrament.ResultItem> getSelectedItems() {
        return selectedItems.values();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }
}
