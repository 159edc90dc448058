/*
 * Shows a list of items in a RecyclerView grid, tracks which positions the user has selected, and
 * switches between the loading, message, empty and content states. A subclass reloads content
 * through prepareContent and hands the result to setItems. An ItemDelegate builds and binds each
 * cell, and GridAdapter routes clicks back to handleItemClick. That method either forwards the
 * click to the click listener or, in selection mode, toggles the position through updateSelection.
 * Selection lives in two places that must stay in step: a sorted map from position to item, and
 * selectedStates keyed by keyOf. The column count comes from gridMode and the screen size, and
 * setGridMode pushes it into the layout manager.
 */
package com.vallenix.fileexplorer.page;

import ace.ImageLoader;
import ace.ResourceUtils;
import ace.ScreenUtils;
import ace.ScreenUtils2;
import ace.SelectionState;
import ace.ViewImageUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.drag.DragController;
import com.vallenix.fileexplorer.ui.drag.DragGrid;
import com.vallenix.fileexplorer.ui.layoutmanager.CatchGridLayoutManager;
import com.vallenix.fileexplorer.ui.view.AceVerticalViewScroller;
import com.vallenix.icon.loader.ExImageLoadPauseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import np.NPFog;

/**
 * Subclasses must implement prepareContent and install an ItemDelegate before the first layout,
 * because the adapter calls the delegate without a null check.
 */
public abstract class SortGridViewPage<T> extends FileGridViewPageBase {
    private TextView progressText;
    private OnItemClickListener itemClickListener;
    private OnSelectionListener<T> selectionListener;

    /**
     * Wall-clock time in milliseconds at which this page was constructed.
     */
    public final long createdAt = System.currentTimeMillis();
    public final int defaultMode = -2;
    public final int maxSpanCount = 11;
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    /**
     * When true, a click toggles selection instead of reaching itemClickListener, and
     * pull-to-refresh is turned off.
     */
    protected boolean selectionMode = false;
    /**
     * Values 0, 1 and 2 select the three grid densities in computeSpanCount; any other value,
     * defaultMode included, gives the one- or two-column layout.
     */
    protected int gridMode;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected OnItemLongClickListener itemLongClickListener;
    protected DragController dragController;
    /**
     * Set by onContentLoaded; until then an empty adapter does not bring up the empty view.
     */
    protected boolean contentLoaded = false;

    LinearLayout progressView = null;
    AceVerticalViewScroller scroller;
    ViewGroup emptyView;
    View emptyLayout;
    ImageView emptyImage;
    protected SortGridViewPage<T>.GridAdapter adapter;
    /**
     * Selected positions mapped to their items, separate from the adapter's own list. A TreeMap is
     * used so firstKey and lastKey give the bounds of the selection and values come out in
     * position order.
     */
    private SortedMap<Integer, T> items;
    /**
     * Pixel width of one cell, rewritten on every computeSpanCount call.
     */
    private float itemSize = 0;
    /**
     * Extra data for each selected cell, such as the drag view and its snapshot, keyed by
     * keyOf(position).
     */
    protected Map<String, SelectionState> selectedStates = new HashMap<>();
    public SortGridViewPage(Context context) {
        super(context);
        items = new TreeMap<Integer, T>();
        // init calls the overridable createRecyclerView, createLayoutManager and onInit from this
        // constructor, so subclass overrides run before the subclass's own field initializers and
        // must not depend on them.
        init();
    }

    /**
     * Returns the lowest and highest selected positions, or null when fewer than two are selected.
     */
    private int[] getKeyRange() {
        if (items.size() < 2) {
            return null;
        }
        return new int[] { items.firstKey(), items.lastKey() };
    }

    /**
     * Pull-to-refresh path: asks the subclass to reload, then hides the progress view.
     */
    private void resetContent() {
        prepareContent();
        progressView.setVisibility(View.GONE);
    }

    private void postCallback() {
        // Queues the reload on the refresh layout's message queue instead of running it inside the
        // refresh callback.
        swipeRefreshLayout.post(this::resetContent);
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * By default the key is the position as a decimal string, so 7 gives "7". Overrides must
     * return the same key for the same position, or entries in selectedStates cannot be found
     * again.
     */
    public String keyOf(int position) {

        return position + "";
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public Map<String, SelectionState> getSelectedStates() {
        return selectedStates;
    }

    /**
     * Builds a new list of the selected items in ascending position order; changing that list does
     * not change the selection.
     */
    public List<T> getItems() {
        return new ArrayList<T>(items.values());
    }

    /**
     * Returns a column count for the current gridMode and stores the matching cell width in
     * itemSize. Large-screen devices get a fixed count per mode. Portrait phones get one of three
     * counts chosen by width in millimetres. Landscape phones divide the width by a minimum cell
     * width, round to the nearest whole number, then drop one or two columns.
     */
    public int computeSpanCount() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        /**
         * grid view support small / medium / large layout
         */
        boolean isLargeScreenDevice = ScreenUtils2.isLargeScreenDevice(context);
        final boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        float screenWidthDI = 0;
        int spanCount;
        switch (gridMode) {
            case 0:
                /**
                 * 13mm is the smallest width of every item.
                 */
                if (isLargeScreenDevice) {
                    spanCount = 4;
                }
                else {
                    // Turns the pixel width into inches through densityDpi, then into millimetres
                    // at 25.4 per inch.
                    screenWidthDI = (displayMetrics.widthPixels / displayMetrics.densityDpi) * 25.4f;
                    if (isPortrait) {
                        // Under 50 mm gives 3 columns, over 60 mm gives 5, and 50 to 60 inclusive
                        // gives 4. Modes 1 and 2 use the same thresholds with one and two more
                        // columns.
                        if (screenWidthDI < 50) {
                            spanCount = 3;
                        }
                        else if (screenWidthDI > 60) {
                            spanCount = 5;
                        }
                        else {
                            spanCount = 4;
                        }
                    }
                    else {
                        // Rounds to nearest: 120 mm gives 120 / 13 = 9.23, plus 0.5 is 9.73,
                        // truncated to 9, then 8 or 7 depending on reduceSpanByOne.
                        spanCount = (int) ((screenWidthDI / 13f) + 0.5f);
                        spanCount = ResourceUtils.reduceSpanByOne() ? spanCount - 1 : spanCount - 2;
                    }
                }
                break;
            case 1:
                if(isLargeScreenDevice){
                    spanCount = 5;
                }
                else {
                    screenWidthDI = (displayMetrics.widthPixels / displayMetrics.densityDpi) * 25.4f;
                    /**
                     * 10mm is the smallest width of every item.
                     */
                    if (isPortrait){
                        if (screenWidthDI < 50){
                            spanCount = 4;
                        }
                        else if (screenWidthDI > 60) {
                            spanCount = 6;
                        }
                        else {
                            spanCount = 5;
                        }
                    }
                    else {
                        // Same rounding with 10 mm cells: 120 mm gives 12 + 0.5 = 12.5, truncated
                        // to 12, then 11 or 10.
                        spanCount = (int) ((screenWidthDI / 10f) + 0.5f);
                        spanCount = ResourceUtils.reduceSpanByOne() ? spanCount - 1 : spanCount - 2;
                    }
                }
                break;
            case 2:
                if(isLargeScreenDevice){
                    spanCount = 6;
                }
                else {
                    screenWidthDI = (displayMetrics.widthPixels / displayMetrics.densityDpi) * 25.4f;
                    /**
                     * 8mm is the smallest width of every item.
                     */
                    if (isPortrait) {
                        if (screenWidthDI < 50){
                            spanCount = 5;
                        }
                        else if(screenWidthDI > 60) {
                            spanCount = 7;
                        }
                        else {
                            spanCount = 6;
                        }
                    }
                    else {
                        // With 8 mm cells, 120 mm gives 15 + 0.5 = 15.5, truncated to 15, then 14
                        // or 13.
                        spanCount = (int) ((screenWidthDI / 8f) + 0.5f);
                        spanCount = ResourceUtils.reduceSpanByOne() ? spanCount - 1 : spanCount - 2;
                    }
                }
                break;
            // Reached by every gridMode other than 0, 1 and 2, giving one column, or two on a
            // large device in landscape.
            default:
                if (isLargeScreenDevice) {
                    spanCount = isPortrait ? 1 : 2;
                }
                else {
                    spanCount = 1;
                }
                break;
        }

        float mRealSpace = displayMetrics.widthPixels;
        // Cell width is the screen width minus 8 dp (plus half a pixel), split over the columns,
        // minus 12 dp (plus half a pixel) per cell. At density 3 with 1080 px and 4 columns this
        // is (1080 - 24.5) / 4 - 36.5 = 227.375, stored as 227.
        itemSize = (int)((mRealSpace- ((8*displayMetrics.density) + 0.5f)) / (float)spanCount
                            - ((12*displayMetrics.density) + 0.5f));
        return spanCount;
    }

    public int getGridMode() {
        return gridMode;
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public abstract void prepareContent();

    protected void setupAdapter() {
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        // Only onChanged is overridden, so the empty view is checked after full refreshes such as
        // setItems or notifyDataChanged, and not after range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // An empty adapter shows the empty view only once content has loaded, so a page
                // that is still loading is not shown as empty.
                if (adapter.getItemCount() == 0 && contentLoaded) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
    }
    /**
     * The RecyclerView and its layout manager must exist before setupAdapter attaches the adapter.
     * onInit runs after the empty and progress views are looked up, but before the refresh layout
     * is wired.
     */
    protected void init(){
        recyclerView = createRecyclerView();
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        setupAdapter();
        scroller = (AceVerticalViewScroller) findView(R.id.view_scroller);
        // When the layout has the custom scroller, it drives scroll indication, so the built-in
        // vertical scrollbar is turned off and the scroller starts hidden.
        if (scroller != null) {
            scroller.setRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(scroller.getOnScrollListener());
            scroller.setVisibility(View.INVISIBLE);
            recyclerView.setVerticalScrollBarEnabled(false);
        }
        // draw the scrollbar over the content, outside the padding
        recyclerView.setScrollBarStyle(RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY);
        emptyView = (ViewGroup) findView(android.R.id.empty);
        emptyLayout = findView(R.id.content_empty_layout);
        emptyImage = (ImageView) findView(R.id.content_empty_image);
        hideEmptyView();
        progressView = (LinearLayout) findView(R.id.progress_view);
        // progressView is used here without a null check, so the layout must contain
        // R.id.progress_view.
        progressText = (TextView) progressView.findViewById(NPFog.d(2100546783));
        progressView.setVisibility(View.GONE);
        onInit();

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        if (swipeRefreshLayout != null) {
            // Pages implementing NonRefreshablePage keep pull-to-refresh disabled, here and in
            // setSelectionMode.
            if (this instanceof NonRefreshablePage) {
                swipeRefreshLayout.setEnabled(false);
            }
            else {
                swipeRefreshLayout.setEnabled(true);
            }
            swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(NPFog.d(2101332969)));
            swipeRefreshLayout.setOnRefreshListener(() -> {
                postCallback();
            });
        }
    }

    protected void onInit() {}

    /**
     * Checks the selection map, not the cell's checkbox.
     */
    public boolean isSelected(int position) {
        return items.containsKey(position);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Hides progress and shows the grid; a running refresh spinner is stopped 600 ms later rather
     * than at once.
     */
    public void onContentLoaded() {
        contentLoaded = true;
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.postDelayed(this::stopRefreshing, 600);
        }
    }

    /**
     * In selection mode, flips the checkbox and toggles the position, then copies the result into
     * selectedStates. A newly selected position gets a SelectionState, which also carries the cell
     * and a captured image of it when drag is supported and the cell is a DragGrid. A deselected
     * position loses its entry and its background. Outside selection mode, the click goes to
     * itemClickListener if one is set.
     */
    protected void handleItemClick(BaseViewHolder holder, View v, int position) {
        CheckBox checkBox;
        if (selectionMode) {
            checkBox = holder.checkBox;
            checkBox.setChecked(!checkBox.isChecked());
            updateSelection(position);
            // Read after updateSelection, so this reflects the state after the toggle.
            if (isSelected(position)) {
                SelectionState state = new SelectionState();
                state.setPosition(position);
                if (supportsDrag()) {
                    if (holder.gridItem instanceof DragGrid) {
                        state.setDragGrid((DragGrid) holder.gridItem);
                        state.setSnapshot(ViewImageUtils.captureView(holder.gridItem));
                    }
                }
                holder.gridItem.setBackgroundResource(R.drawable.eh);
                selectedStates.put(keyOf(position), state);
                holder.gridItem.setBackgroundColor(context.getResources().getColor(NPFog.d(2101333748)));
            } else {
                selectedStates.remove(keyOf(position));
                holder.gridItem.setBackground(null);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, holder.itemView, position);
            }
        }
    }

    @Nullable
    public T getItem(int position) {
        return adapter != null ? adapter.getItem(position) : null;
    }

    public void notifyDataChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * The drag controller is handed over before the items, because setItems triggers a rebind and
     * onBindViewHolder registers each cell with the controller.
     */
    public void setItems(List<T> items) {
        if (dragController != null) {
            adapter.setDragController(dragController);
        }
        adapter.setItems(items);
    }

    public void hideProgress() {
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    /**
     * -1 selects all items, -2 clears the selection, -4 selects every item between
     * the first and the last selected one; any other value toggles that position.
     */
    public void updateSelection(int position) {
        // The adapter's list is indexed with get below; a LinkedList is copied into an ArrayList
        // first so each lookup takes constant time.
        List<T> selectableItems = getItemsList();
        if (selectableItems instanceof LinkedList) {
            List<T> copy = new ArrayList<T>(selectableItems.size());
            copy.addAll(selectableItems);
            selectableItems = copy;
        }
        int n = 0;
        int[] keyRange;
        // The listener fires only when the number of selected items changes, so selecting all when
        // everything is already selected sends no event.
        int preSize = items.size();
        if (position == -1) {
            // Select-all rebuilds the map as index to item for every adapter item and empties
            // selectedStates; with no adapter list it only redraws.
            if (selectableItems != null) {
                items.clear();
                selectedStates.clear();
                for (T item : selectableItems) {
                    items.put(n++, item);
                }
            }
            notifyDataChanged();
        } else if (position == -2) {
            clearSelection();
            notifyDataChanged();
        } else if (position == -4) {
            // With positions 2 and 5 selected, keys 2 through 5 are filled, the count goes from 2
            // to 4 and the listener fires. With fewer than two selected, nothing changes and
            // nothing is redrawn.
            keyRange = getKeyRange();
            if (keyRange != null) {
                items.clear();
                for (int i = keyRange[0]; i <= keyRange[1]; ++i) {
                    items.put(i, selectableItems.get(i));
                }
                notifyDataChanged();
            }
        } else if (position < 0 || position >= selectableItems.size()) {

        } else if (!isSelected(position)) {
            // A single toggle does not redraw anything; the caller updates the cell itself, as
            // handleItemClick does.
            items.put(position, selectableItems.get(position));
        } else {
            items.remove(position);
        }

        if (selectionListener != null && preSize != items.size()) {
            selectionListener.onSelectionChanged(getItems());
        }
    }

    void setItemDelegate(ItemDelegate delegate) {
        adapter.setDelegate(delegate);
    }

    void showLoading() {
        hideEmptyView();
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    void showMessage(String message) {
        hideEmptyView();
        progressText.setText(message);
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    void showNoContent() {
        hideEmptyView();
        progressView.setVisibility(View.VISIBLE);
        progressText.setText(R.string.ano);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Leaving selection mode clears the whole selection through code -2; entering it only redraws.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            updateSelection(-2);
        }
        else {
            notifyDataChanged();
        }
        if (swipeRefreshLayout != null && !(this instanceof NonRefreshablePage)) {
            swipeRefreshLayout.setEnabled(!this.selectionMode);
        }
    }

    /**
     * Needs layoutManager, so it can only be called after init; it recomputes both the span count
     * and itemSize.
     */
    public void setGridMode(int mode) {
        gridMode = mode;
        int spanCount = computeSpanCount();
        layoutManager.setSpanCount(spanCount);
        notifyDataChanged();
    }

    protected void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m6;
    }

    public boolean isAllSelected() {
        // False for an empty selection, even when the adapter is empty too.
        return !items.isEmpty() && items.size() == getItemCount();
    }

    /**
     * Empties the position map, then releases and drops every SelectionState.
     */
    void clearSelection() {
        items.clear();
        updateSelectedStates(true);
    }

    protected void updateSelectedStates(boolean deleteAll) {
        if (deleteAll) {
            for (SelectionState state : selectedStates.values()) {
                state.release();
            }
            selectedStates.clear();
        } else {
            // With deleteAll false, only the entry for position 0 is rebuilt, as a fresh
            // SelectionState reusing the old drag view and snapshot. Other entries stay as they
            // are, and nothing happens if position 0 had no entry.
            if (keyOf(0) != null) {
                SelectionState old = selectedStates.remove(keyOf(0));
                if (old != null) {
                    SelectionState state = new SelectionState();
                    state.setPosition(0);
                    state.setDragGrid(old.getDragGrid());
                    state.setSnapshot(old.getSnapshot());

                    selectedStates.put(keyOf(0), state);
                }
            }
        }
    }

    protected GridLayoutManager createLayoutManager() {
        // Starts with 4 columns until setGridMode applies a computed count.
        return new CatchGridLayoutManager(context, 4);
    }

    protected boolean supportsDrag() {
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnSelectionListener(OnSelectionListener<T> l) {
        this.selectionListener = l;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOnTouchListener(View.OnTouchListener listener) {
        // The same listener goes on the grid, the empty view and the progress view, so touches
        // reach it whichever one is showing.
        recyclerView.setOnTouchListener(listener);
        if (emptyView != null) {
            emptyView.setOnTouchListener(listener);
        }
        progressView.setOnTouchListener(listener);
    }

    float getItemSize() {
        return itemSize;
    }

    public List<T> getItemsList() {
        // Returns the adapter's own list, not a copy; null only when no adapter exists.
        return adapter != null ? adapter.getItems() : null;
    }

    public int getItemCount() {
        return getItemsList() != null ? getItemsList().size() : 0;
    }

    public AceVerticalViewScroller getScroller() {
        return scroller;
    }

    protected RecyclerView createRecyclerView() {
        RecyclerView v = (RecyclerView) findView(R.id.grid_view);
        if (v != null) {
            // Scrolling reports to an image-load pause listener. Returns null when the layout has
            // no R.id.grid_view.
            v.addOnScrollListener(new ExImageLoadPauseListener());
        }
        return v;
    }

    /**
     * handleItemClick reads gridItem and checkBox, so holders used in selection mode need both
     * set. When clickable is false, onBindViewHolder installs no click listeners.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        View gridItem;
        public Object data;
        public ImageView iconView;
        public ImageView pictureView;
        public CheckBox checkBox;
        public TextView nameView;
        public boolean clickable = true;
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, boolean selected, boolean dragging);
    }

    public interface OnSelectionListener<T> {
        void onSelectionChanged(List<T> selectedItems);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    public interface ItemDelegate {
        int getItemViewType(int position);
        View createItemView(View parent, int viewType);
        BaseViewHolder createViewHolder(View itemView, int viewType);
        void bindViewHolder(BaseViewHolder vh, int i);
    }

    /**
     * An inner class, so it can reach the page's listeners and handleItemClick. getItemViewType,
     * onCreateViewHolder and onBindViewHolder call the delegate without a check.
     */
    public class GridAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        protected DragController dragController;
        List<T> items = new ArrayList<T>();
        ItemDelegate delegate;

        public static void setItemFocusBackground(BaseViewHolder vh, View v, boolean hasFocus) {
            if (hasFocus) {
                vh.itemView.setBackgroundResource(R.color.cu);
            } else {
                vh.itemView.setBackgroundResource(R.drawable.eh);
            }
        }

        private void onItemClick(BaseViewHolder holder, int position, View v) {
            handleItemClick(holder, v, position);
        }

        private boolean onItemLongClick(int position, View v) {
            // Installed only when itemLongClickListener is non-null; it always reports selected as
            // false and dragging as true, and consumes the long press.
            itemLongClickListener.onItemLongClick(recyclerView, v, position, false, true);
            return true;
        }

        public List<T> getItems() {
            return items;
        }

        @Nullable
        public T getItem(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // The background is reset on every bind, because a recycled view keeps the one from
            // its earlier item.
            holder.itemView.setBackgroundResource(R.drawable.e1);
            if (ScreenUtils.needsFocusHighlight()) {
                holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setItemFocusBackground(holder, v, hasFocus));
            }
            holder.data = getItem(position);
            // With a drag controller set, every cell view must be a DragGrid or the cast fails;
            // each bind registers the view with the controller again.
            if (dragController != null) {
                DragGrid itemView = (DragGrid) holder.itemView;
                itemView.setDragController(dragController);
                dragController.register(itemView);
            }
            this.delegate.bindViewHolder(holder, position);
            holder.itemView.setFocusable(true);
            // The listeners capture the position from bind time. A holder with clickable false
            // keeps whatever listeners its view got from earlier bindings.
            if (holder.clickable) {
                holder.itemView.setOnClickListener((v) -> {
                    onItemClick(holder, position, v);
                });
                if (itemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener((v)-> onItemLongClick(position, v));
                } else {
                    holder.itemView.setOnLongClickListener(null);
                }
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
            View v = delegate.createItemView(parent, viewType);
            return delegate.createViewHolder(v, viewType);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // The cell at adapter position 0 requests focus every time it is attached, including
            // when it scrolls back into view.
            if (holder.getAdapterPosition() == 0) {
                holder.itemView.requestFocus();
            }
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            if(holder.pictureView != null) {
                // Cancels a pending image load for the recycled view, so an old result does not
                // land in a reused cell.
                ImageLoader.getInstance().cancel(holder.pictureView);
            }
            super.onViewRecycled(holder);
        }

        public void setItems(List<T> items) {
            // Keeps the caller's list itself rather than a copy, so later changes to that list
            // appear after the next notify.
            this.items = items;
            notifyDataSetChanged();
        }

        public void setDragController(DragController dragController) {
            this.dragController = dragController;
        }

        void setDelegate(ItemDelegate delegate) {
            this.delegate = delegate;
        }
    }
}
