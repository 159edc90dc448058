/*
 * Flattens a map of groups to child lists into one RecyclerView list in which each group row is
 * followed by its children only while that group is expanded. `items` holds the rows currently
 * shown, in order, while `itemsByGroup` keeps every group's full child list, and expand and
 * collapse move children between the two, renumbering each row's `index` field. Clicking a group
 * row toggles it and then informs the optional listener. When attached with the sticky header on,
 * the adapter wraps the RecyclerView in a FrameLayout and overlays a group holder, rebinding it on
 * each scroll to the group of the first visible row. Subclasses supply holder creation and
 * binding.
 */
package com.vallenix.fileexplorer.feature.cleaner.cards;

import ace.GroupComparator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ExpandableAdapter<G extends Comparator<G>, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type returned for group rows; every other position, including one out of range, gets
     * `childViewType`. Both fields are static, so every adapter instance shares them.
     */
    public static int groupViewType = 0;
    public static int childViewType = 1;
    protected Context context;

    // region [item classes]

    public static class GroupItem extends ListItem {
    }

    /**
     * Public handle given to listeners and binders. For rows built by `addGroup`, `group` is
     * always an `ExpandableGroup`, and the casts in the sticky code rely on that.
     */
    public static class ChildItem extends ListItem {
        public GroupItem group;
    }

    /**
     * `index` is set when a row is created or inserted, and is renumbered when `expandGroup` or
     * `collapseGroup` shifts rows.
     */
    private static abstract class ListItem {
        public int index;
    }

    /**
     * Concrete group row and the key of `itemsByGroup`. It does not override `equals` or
     * `hashCode`, so map lookups and `indexOf` match by identity. `expanded` tells whether its
     * children are currently in `items`.
     */
    private class ExpandableGroup extends GroupItem {
        public boolean expanded;
        public G data;
    }

    private class ChildEntry extends ChildItem {
        public C data;
    }

    // endregion

    // region [events]

    public interface OnItemClickListener<G, C> {
        /**
         * `i` is the child's position found with `indexOf` at click time, not at bind time.
         */
        void onChildClick(int i, ChildItem child, C data);

        /**
         * For a row click, `i` is looked up after the toggle. For a sticky click, it is looked up
         * before. The group's own position is the same either way, since toggling only moves rows
         * below it.
         */
        void onGroupClick(int i, GroupItem group, G data);
    }

    /**
     * May be null, in which case clicks only expand or collapse.
     */
    private OnItemClickListener<G, C> listener;
    // endregion

    private CopyOnWriteArrayList<ListItem> items = new CopyOnWriteArrayList<>();
    /**
     * Insertion order follows the sorted order used in `setData`. Children of collapsed groups
     * live only here.
     */
    private Map<ExpandableGroup, CopyOnWriteArrayList<ChildEntry>> itemsByGroup = Collections.synchronizedMap(new LinkedHashMap<>());
    private boolean expandOnClick = true;

    // region [sticky]

    private final String tag = "ExpandableAdapter";
    /**
     * Read when attaching, to decide whether to wrap the list, and on group clicks.
     */
    private boolean stickyHeader = true;
    private View stickyView;
    private RecyclerView.ViewHolder stickyHolder;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private FrameLayout container;
    /**
     * Assigned only by the scroll listener, so it stays null until the first scroll with a
     * `LinearLayoutManager`. Group clicks check for this before calling `updateSticky`.
     */
    private LinearLayoutManager layoutManager;
    // endregion
    public ExpandableAdapter(Context context) {
        // The context is later used to build the FrameLayout that wraps the list.
        this.context = context;
    }

    // region [updateSticky]

    private void updateSticky() {
        // On an empty list the first visible position is `NO_POSITION`, so `getItem` returns null
        // and the sticky view is hidden. Otherwise only the binding changes, not the visibility or
        // translation.
        ListItem item = getItem(layoutManager.findFirstVisibleItemPosition());
        if (item == null) {
            if (stickyView != null) {
                stickyView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        ExpandableGroup group = item instanceof GroupItem ? (ExpandableGroup) item : (ExpandableGroup) ((ChildItem) item).group;
        bindStickyGroup(group, group.data, group.expanded);
    }

    private void updateStickyOnScroll(int dy) {
        // The second attached child's top is measured below, so at least two rows must be laid
        // out.
        if (recyclerView.getChildCount() < 2) {
            return;
        }

        View firstView = recyclerView.getChildAt(0);
        View childView = recyclerView.getChildAt(1);

        int adapterPosition = recyclerView.getChildAdapterPosition(firstView);
        int nextAdapterPosition = adapterPosition + 1;
        // A view that is being removed can report `NO_POSITION`. Skipping it avoids binding a null
        // item.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        ListItem item = getItem(adapterPosition);
        boolean isGroupHeader = item instanceof GroupItem;
        ExpandableGroup group = item instanceof GroupItem ? (ExpandableGroup) item : (ExpandableGroup) ((ChildItem) item).group;

        // With a group row on top, the sticky copy is shown only while that row has partly
        // scrolled off and the group is expanded. Example: with sticky height 48, a next row at
        // y=30 shows it, while y=60 hides it because the real header is fully visible. A collapsed
        // group never shows it.
        if (isGroupHeader) {
            float y = childView.getY();
            int stickyViewTopOffset = stickyView.getHeight();

            if (group.expanded) {
                stickyView.setVisibility(y < stickyViewTopOffset ? View.VISIBLE : View.INVISIBLE);
            } else {
                stickyView.setVisibility(View.INVISIBLE);
            }

            stickyView.bringToFront();
            stickyView.setTranslationY(0);
        } else {
            // With a child row on top, the sticky view is always shown. The only question is
            // whether the next row is a group header that should push it up.
            if (nextAdapterPosition < getItemCount()) {
                if (getItem(nextAdapterPosition) instanceof GroupItem) {
                    // the next group header pushes the sticky header up
                    stickyView.setVisibility(View.VISIBLE);
                    stickyView.bringToFront();

                    // The translation lifts the sticky view so its bottom meets the incoming
                    // header. Example: height 48, bottom decoration 0, next header at y=20 gives
                    // 20-48-0 = -28. The translation is changed only while y ≤ 48.
                    int height = layoutManager.getBottomDecorationHeight(firstView);
                    float y = childView.getY();
                    float stickyViewTopOffset = stickyView.getHeight();
                    if (y <= stickyViewTopOffset) {
                        stickyView.setTranslationY(y - stickyViewTopOffset - height);
                    }
                } else {
                    stickyView.setVisibility(View.VISIBLE);
                    stickyView.bringToFront();
                    stickyView.setTranslationY(0);
                }
            } else {
                // The last row has no following header to push against, so the sticky view stays
                // in place.
                stickyView.setVisibility(View.VISIBLE);
                stickyView.bringToFront();
                stickyView.setTranslationY(0);
            }
        }

        // Runs on every scroll event, so `bindGroupHolder` and `finishStickyHolder` must be cheap
        // and repeatable.
        bindStickyGroup(group, group.data, group.expanded);
    }

    // endregion

    // region [comparators]

    // equal groups are ordered by descending child count
    public static int compareGroups(Map itemsByGroup, Comparator a, Comparator b) {
        // The ordering itself comes from `a`'s own `compare`. On a tie, the group with more
        // children comes first. Example: sizes 3 and 5 give `Integer.compare(5, 3) = 1`, so `b`
        // sorts first. If either group is absent from the map, the raw result is returned.
        int cGroup = a.compare(a, b);
        List sa = (List) itemsByGroup.get(a);
        List sb = (List) itemsByGroup.get(b);
        if (cGroup == 0 && sa != null && sb != null) {
            return Integer.compare(sb.size(), sa.size());
        }
        return cGroup;
    }

    // endregion

    // region [data]

    private ExpandableGroup addGroup(G group, List<C> data) {
        // A group starts collapsed, so only its row enters `items`. `items.size()` is therefore
        // its position, because `setData` appends groups one by one. `data` must not be null,
        // since it is iterated.
        ExpandableGroup parentGroup = new ExpandableGroup();
        parentGroup.expanded = false;
        parentGroup.index = items.size();
        parentGroup.data = group;

        CopyOnWriteArrayList<ChildEntry> children = new CopyOnWriteArrayList<>();

        for (C childData : data) {
            ChildEntry childEntry = new ChildEntry();
            childEntry.data = childData;
            childEntry.group = parentGroup;
            children.add(childEntry);
        }

        itemsByGroup.put(parentGroup, children);
        items.add(parentGroup);
        return parentGroup;
    }

    private void collapseGroup(ExpandableGroup group) {
        // Groups without children return early, before `expanded` is touched.
        CopyOnWriteArrayList<ChildEntry> childList = itemsByGroup.get(group);
        int i = items.indexOf(group);
        group.index = i;
        int childCount = childList == null ? 0 : childList.size();
        if (childCount <= 0) {
            return;
        }

        // Removes by identity all the group's children in one pass. Every later row is then
        // renumbered. Example: a group at 2 with rows 3..5 shown leaves the old row 6 at position
        // 3.
        items.removeAll(childList);
        int index = i + 1;
        while (index < items.size()) {
            items.get(index).index = index;
            ++index;
        }

        notifyItemRangeRemoved(i + 1, childCount);
        // The flag is set before the deferred rebind from `notifyItemChanged` runs, so the group
        // row redraws as collapsed.
        group.expanded = false;
        notifyItemChanged(i);
    }

    private void expandGroup(ExpandableGroup group) {
        // Every group created by `addGroup` has a list in the map, so `children` is non-null here.
        CopyOnWriteArrayList<ChildEntry> children = itemsByGroup.get(group);
        int i = items.indexOf(group);
        group.index = i;

        int childCount = children.size();
        if (childCount <= 0) {
            return;
        }

        // Children go right after the group. Example: a group at 2 with 3 children inserts them at
        // 3, 4 and 5.
        for (int j = 0, index = i + 1; j < childCount; j++, index++) {
            children.get(j).index = index;
            items.add(children.get(j).index, children.get(j));
        }

        // Renumbering from the last inserted child onward covers every row pushed down by
        // `childCount`.
        int idx = i + childCount;
        while (idx < items.size()) {
            items.get(idx).index = idx;
            ++idx;
        }
        notifyItemRangeInserted(i + 1, childCount);
        group.expanded = true;
        notifyItemChanged(i);
    }

    /**
     * Returns null out of range, so callers can pass `NO_POSITION` or a stale position without a
     * bounds check.
     */
    private ListItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    // endregion

    // region [sticky]

    private RecyclerView.ViewHolder ensureStickyHolder() {
        // The holder is built with a null parent, so `createGroupHolder` must accept that.
        // `container` must already exist, which means this runs only after
        // `onAttachedToRecyclerView` has wrapped the list. The view starts invisible, and only
        // `updateStickyOnScroll` ever shows it.
        if (stickyView == null || stickyHolder == null) {
            stickyHolder = createGroupHolder(null);
            stickyView = stickyHolder.itemView;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            if (stickyView != null) {
                container.removeView(stickyView);
            }
            container.addView(stickyView, layoutParams);
            stickyView.bringToFront();
            stickyView.setVisibility(View.INVISIBLE);
        }
        return stickyHolder;
    }

    // endregion

    // region [sync]

    private void notifyNeighbors(int index) {
        // Rebinds the row above the removed slot and the row that moved into it. The bounds checks
        // skip positions that no longer exist when the first or last row was removed.
        if (index - 1 >= 0) {
            notifyItemChanged(index - 1);
        }
        if (index < getItemCount()) {
            notifyItemChanged(index);
        }
    }

    public void removeChild(ChildItem child) {
        if (child == null) {
            return;
        }

        GroupItem group = child.group;
        // The child leaves its group's full list even when that group is collapsed. In that case
        // it was not in `items`, so no row is notified.
        itemsByGroup.get(group).remove(child);
        int i = items.indexOf(child);
        if (i != -1) {
            items.remove(i);
            notifyItemRemoved(i);
            notifyNeighbors(i);
        }
    }

    // endregion

    // region [abstract]

    abstract public void bindGroupHolder(RecyclerView.ViewHolder holder, GroupItem group, G data, boolean expanded);

    abstract public void bindChildHolder(RecyclerView.ViewHolder holder, ChildItem child, C data, int i);

    abstract public void finishStickyHolder(RecyclerView.ViewHolder holder);

    abstract public RecyclerView.ViewHolder createGroupHolder(ViewGroup parent);

    abstract public RecyclerView.ViewHolder createChildHolder(ViewGroup parent);

    // endregion

    // region [overrides]

    public void setData(Map<G, List<C>> input) {
        // Rebuilds from scratch with every group collapsed. A null map yields an empty list. The
        // full `notifyDataSetChanged` is used because every position may change.
        itemsByGroup.clear();
        items.clear();
        if (input != null) {
            ArrayList<G> sorted_keys = new ArrayList<>(input.keySet());
            Collections.sort(sorted_keys, new GroupComparator(input));
            for (G group : sorted_keys) {
                addGroup(group, input.get(group));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        // The exact-class test means only `ExpandableGroup` rows count as groups.
        return item != null && item.getClass() == ExpandableGroup.class ? groupViewType : childViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (!stickyHeader) {
            return;
        }

        // wrap the RecyclerView in a FrameLayout so the sticky header can overlay it
        ViewGroup root = (ViewGroup) recyclerView.getParent();
        // The container takes the list's old slot and layout params, so the surrounding layout is
        // unchanged while the list fills the container.
        int i = root.indexOfChild(this.recyclerView);
        ViewGroup.LayoutParams params = this.recyclerView.getLayoutParams();
        container = new FrameLayout(context);
        root.removeView(this.recyclerView);
        container.addView(this.recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(container, i, params);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The manager is re-read on each scroll, since it may be replaced. Managers that
                // are not linear get no sticky updates.
                RecyclerView.LayoutManager layoutManager = ExpandableAdapter.this.recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ExpandableAdapter.this.layoutManager = (LinearLayoutManager) layoutManager;
                    updateStickyOnScroll(dy);
                }
            }
        };
        this.recyclerView.addOnScrollListener(scrollListener);
        ensureStickyHolder();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Reverses the wrapping by putting the list back at the container's index with the
        // container's params. The sticky fields are cleared so the next attach builds a fresh
        // holder in the new container.
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        if (container != null) {
            ViewGroup root = (ViewGroup) container.getParent();
            if (root != null) {
                int i = root.indexOfChild(container);
                ViewGroup.LayoutParams params = container.getLayoutParams();
                root.removeView(container);
                container.removeView(recyclerView);
                root.addView(recyclerView, i, params);
            }
            container = null;
            stickyView = null;
            stickyHolder = null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        final ListItem item = getItem(index);
        if (item == null) {
            return;
        }
        // Click listeners are reset on every bind and capture the item object rather than its
        // position.
        final boolean isGroup = getItemViewType(index) == groupViewType;

        if (isGroup) {
            final ExpandableGroup group = (ExpandableGroup) item;
            bindGroupHolder(holder, group, group.data, group.expanded);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, since an expand or collapse above
                    // this row can move it without a rebind.
                    if (expandOnClick) {
                        if (group.expanded) {
                            collapseGroup(group);
                        } else {
                            expandGroup(group);
                        }
                    }
                    if (stickyHeader && layoutManager != null) {
                        updateSticky();
                    }
                    if (listener != null) {
                        listener.onGroupClick(items.indexOf(group), group, group.data);
                    }
                }
            });
        } else {
            final ChildEntry child = (ChildEntry) item;
            // The `i` passed here is the bind-time position, which expanding or collapsing a group
            // above can change without a rebind.
            bindChildHolder(holder, child, child.data, index);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(items.indexOf(child), child, child.data);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Here the holder gets the real parent, unlike the sticky holder built in
        // `ensureStickyHolder`.
        return viewType == groupViewType ? createGroupHolder(parent) : createChildHolder(parent);
    }

    // endregion

    public void setOnItemClickListener(OnItemClickListener<G, C> listener) {
        this.listener = listener;
    }

    protected void bindStickyGroup(GroupItem parentItem, G group, boolean expanded) {
        // Binding goes through the same `bindGroupHolder` as list rows, and `finishStickyHolder`
        // always runs last.
        RecyclerView.ViewHolder holder = ensureStickyHolder();
        bindGroupHolder(holder, parentItem, group, expanded);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableGroup g = (ExpandableGroup) parentItem;
                // The position is read before the toggle. It stays valid afterwards, because a
                // group's own expand or collapse moves only the rows below it.
                int i = items.indexOf(g);
                if (expandOnClick) {
                    if (g.expanded) {
                        collapseGroup(g);
                    } else {
                        expandGroup(g);
                    }
                }
                if (listener != null) {
                    listener.onGroupClick(i, g, g.data);
                }
                // `layoutManager` is non-null here: the sticky view only becomes visible in
                // `updateStickyOnScroll`, which runs after the scroll listener has set it.
                layoutManager.scrollToPosition(i);
            }
        });
        finishStickyHolder(holder);
    }
}
