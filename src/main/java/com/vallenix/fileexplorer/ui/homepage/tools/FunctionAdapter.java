/*
 * Shows the home tool grid as a list of sections, each pairing a title string resource with a list
 * of tool items and bound to its own nested four-column adapter. The section at position 0 is the
 * selection: its list becomes selectedItems, which every nested adapter reads and edits. In edit
 * mode a tap adds an item to that list or removes it, and a long press in the selection starts a
 * drag reorder through an ItemTouchHelper. Outside edit mode a tap opens a screen or a path chosen
 * by the item's id, and VIP badges depend on premium state. The purchase listener registered in
 * the constructor stays in place until unregister() is called.
 */
package com.vallenix.fileexplorer.ui.homepage.tools;

import ace.FileTypeUtils;
import ace.FinderLauncher;
import ace.FunctionItem;
import ace.HiddenFilesLauncher;
import ace.AppSettings;
import ace.DragAdapter;
import ace.SafeClickListener;
import ace.DrawableUtils;
import ace.ToastUtils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeActivity;
import com.vallenix.fileexplorer.feature.activity.AceCamouflageActivity;
import com.vallenix.fileexplorer.feature.activity.AceSubscriptionActivity;
import com.vallenix.fileexplorer.feature.download.AceDownloadActivity;
import com.vallenix.fileexplorer.ui.homepage.ItemDragHelperCallback;
import com.github.lorvono.space.AceTrashCleanActivity;
import com.rennenia.editor.v2.ui.NoteEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ItemViewHolder2> implements SubscriptionManager.PurchaseStateListener {

    /**
     * Set in onCreateViewHolder. Nested adapters use it to inflate views and cast it to
     * MainActivity, so it is only valid once the first outer holder has been created.
     */
    private Context context;
    private List<Pair<Integer, List<FunctionItem>>> sections;
    private boolean editMode;
    /**
     * Holds the same list object as section 0's items, assigned when position 0 is bound, so edits
     * here change that section's data directly. It stays null until that bind happens.
     */
    private List<FunctionItem> selectedItems;
    /**
     * Overwritten on every outer bind, so it holds the adapter of whichever section was bound
     * last.
     */
    private SectionAdapter toolAdapter;

    public FunctionAdapter(List<Pair<Integer, List<FunctionItem>>> data) {
        this.sections = data;
        // Registers this adapter as a purchase listener. It stays registered until unregister() is
        // called.
        SubscriptionManager.getInstance().registerPurchaseListener(this);
    }

    /**
     * Rebinding every section builds fresh nested adapters, so the add/remove badges in the other
     * sections pick up the change too.
     */
    private void addItem(FunctionItem item) {
        selectedItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Uses List.remove(Object), so the first element equal to item is removed.
     */
    private void removeItem(FunctionItem item) {
        selectedItems.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Only a change to premium triggers a rebind that hides VIP badges. A false value leaves the
     * current badges as they are until something else rebinds.
     */
    @Override
    public void onPurchaseStateChanged(boolean isVip) {
        if (isVip) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Keys come out in the selection's current order, including any drag reorders. The result is
     * an empty list while section 0 has not yet been bound.
     */
    public List<String> getSelectedKeys() {
        List<String> result = new ArrayList<>();
        if (selectedItems != null) {
            for (FunctionItem item : selectedItems) {
                result.add(item.key);
            }
        }
        return result;

    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder2 holder, int position) {

        Pair<Integer, List<FunctionItem>> pair = sections.get(position);
        int titleRes = (pair.first);
        List<FunctionItem> items = pair.second;

        holder.title.setText(titleRes);

        // A new nested adapter is built on every bind. The resolved title text is kept because
        // edit mode checks it for emptiness to decide between drag-with-remove and the add/remove
        // toggle.
        toolAdapter = new SectionAdapter(holder.itemView.getContext().getString(titleRes), items);

        holder.recycler.setAdapter(toolAdapter);
        holder.recycler.setLayoutManager(new GridLayoutManager(context, 4));

        // The first section holds the selected tools, which can be reordered by dragging
        if (position == 0) {
            // Aliases section 0's list rather than copying it, so toggles and drag moves write
            // straight into the section data.
            this.selectedItems = items;
            holder.itemRoot.setBackgroundResource(R.color.a6a);
            holder.title.setVisibility(View.GONE);

            // The helper is created once per holder and reused on later binds of position 0.
            // ItemTouchHelper ignores a repeated attach to the same RecyclerView, so rebinding
            // does not stack helpers.
            ItemTouchHelper helper = holder.touchHelper;
            if (helper == null) {
                ItemDragHelperCallback callback = new ItemDragHelperCallback();
                helper = new ItemTouchHelper(callback);
                holder.touchHelper = helper;
            }
            helper.attachToRecyclerView(holder.recycler);
            // Only the first section's nested adapter receives a helper, and its startDrag relies
            // on it.
            toolAdapter.setTouchHelper(helper);
        } else {
            // The other sections get a pressed-state selector background and a visible title
            // instead of the selection's flat colour.
            StateListDrawable drawable = DrawableUtils.createSelector(holder.itemRoot.getContext(), new int[]{R.attr.de, 10}, new int[]{R.attr.dd, 10});
            holder.itemRoot.setBackground(drawable);
            holder.title.setVisibility(View.VISIBLE);
            // Holders are recycled, so a holder that once showed section 0 detaches its helper
            // here to stop drags in other sections.
            if (holder.touchHelper != null) {
                holder.touchHelper.attachToRecyclerView(null);
            }
        }
    }

    @NonNull
    @Override
    public ItemViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(np.NPFog.d(2100611732), parent, false);
        return new ItemViewHolder2(view);
    }

    public void unregister() {
        SubscriptionManager.getInstance().unregisterPurchaseListener(this);
    }

    public void setSections(List<Pair<Integer, List<FunctionItem>>> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * Nested adapters read editMode when they bind. The full rebind makes every visible tool
     * switch between badge-and-toggle and normal click behaviour.
     */
    public void setEditMode(boolean enabled) {
        this.editMode = enabled;
        notifyDataSetChanged();
    }

    static class ItemViewHolder2 extends RecyclerView.ViewHolder {

        View itemRoot;
        TextView title;

        RecyclerView recycler;

        /**
         * Created lazily the first time this holder shows section 0, then kept for later rebinds.
         */
        ItemTouchHelper touchHelper;

        public ItemViewHolder2(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(np.NPFog.d(2100544416));
            title = itemView.findViewById(np.NPFog.d(2100544125));
            recycler = itemView.findViewById(np.NPFog.d(2100544432));
        }
    }

    /**
     * An inner, non-static class, so it reads the outer adapter's context, editMode and
     * selectedItems directly.
     */
    class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ToolViewHolder> implements DragAdapter {

        private String title;
        private List<FunctionItem> items;
        /**
         * Set only for the first section's adapter.
         */
        private ItemTouchHelper touchHelper;

        public SectionAdapter(String title, List<FunctionItem> items) {
            this.title = title;
            this.items = items;
        }

        // The selected section keeps between 7 and 15 tools
        private void toggleSelection(FunctionItem item, View view) {
            if (selectedItems.contains(item)) {
                if (selectedItems.size() > 7) {
                    removeItem(item);
                } else  {
                    ToastUtils.show(R.string.gu);
                }
            } else {
                if (selectedItems.size() < 15) {
                    addItem(item);
                } else {
                    ToastUtils.show(R.string.gv);
                }
            }
        }

        /**
         * Normal-mode click. It first clears a "new" marker, then dispatches on the id; the first
         * matching branch wins.
         */
        private void bindClick(View itemView, FunctionItem item) {
            MainActivity activity = (MainActivity) context;

            itemView.setOnClickListener(new SafeClickListener(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity) context;
                    // Clearing the marker also persists a setting: the finder id turns on its
                    // display flag, and any id other than the net one stores the tag's value as a
                    // path.
                    if (item.tag != null && item.tag.isNew) {
                        item.tag.isNew = false;

                        if ("finder://".equals(item.id)) {
                            AppSettings.getInstance().setShowFinder(true);
                        } else if (!"net://".equals(item.id)) {
                            AppSettings.getInstance().setPath(item.tag.value);
                        }
                    }

                    // Checks run in order: fixed tool ids first, then the three camouflage kinds,
                    // then the hidden list and finder ids. Any other id falls through to be opened
                    // as a path.
                    String id = item.id;
                    if ("fileanalyze".equals(id)) {
                        AceAnalyzeActivity.start(activity, "edit_func");
                        return;
                    }
                    if ("filecleaner".equals(id)) {
                        AceTrashCleanActivity.start(activity, "edit_func");
                        return;
                    }

                    if ("noteeditor".equals(id)) {
                        NoteEditorActivity.start(activity);
                        return;
                    }

                    if ("downloader".equals(id)) {
                        AceDownloadActivity.start(activity);
                        return;
                    }

                    if (FileTypeUtils.isPictureCamouflage(id)) {
                        AceCamouflageActivity.start(activity, "cleaner_camouflage_picture://");
                        return;
                    }

                    if (FileTypeUtils.isVideoCamouflage(id)) {
                        AceCamouflageActivity.start(activity, "cleaner_camouflage_video://");
                        return;
                    }

                    // Only the media camouflage kind is gated behind premium here; picture and
                    // video camouflage open regardless of subscription.
                    if(FileTypeUtils.isMediaCamouflage(id)) {
                        if (!SubscriptionManager.getInstance().isPremium()) {
                            AceSubscriptionActivity.start(activity, "from_clean_no_media");
                            return;
                        }
                        AceCamouflageActivity.start(activity, item.id);
                        return;
                    }

                    if(!TextUtils.isEmpty(id) && id.equals("hideList")) {
                        HiddenFilesLauncher.open(activity);
                        return;
                    }

                    if (!TextUtils.isEmpty(id) && id.equals("finder://")) {
                        FinderLauncher.getInstance().launch(activity);
                        return;
                    }

                    // A null or empty id ends the click without any action.
                    if (!TextUtils.isEmpty(id)) {
                        activity.openPath(id);
                    }
                }
            }));
        }

        /**
         * Static forwarders used by the anonymous listeners in onBindViewHolder.
         */
        public static void onItemClick(SectionAdapter adapter, FunctionItem item, View view) {
            adapter.toggleSelection(item, view);
        }

        public static boolean onItemLongClick(SectionAdapter adapter, ToolViewHolder holder, View view) {
            return adapter.startDrag(holder, view);
        }

        /**
         * Returns false, so the long click is reported to the view as not consumed.
         */
        private boolean startDrag(ToolViewHolder holder, View view) {
            touchHelper.startDrag(holder);
            return false;
        }

        /**
         * Moves within selectedItems, which is this adapter's items list only for the first
         * section. For example, [A,B,C] moved from 0 to 2 becomes [B,C] after the remove and
         * [B,C,A] after the insert.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            FunctionItem item = selectedItems.get(fromPosition);
            selectedItems.remove(fromPosition);
            selectedItems.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
            FunctionItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.titleRes);

            // In edit mode every item gets a visible badge and a tap that toggles its selection.
            // Only an empty section title also enables long-press dragging.
            if (editMode) {

                if (TextUtils.isEmpty(title)) {
                    holder.badge.setImageResource(R.drawable.ic_remove);
                    holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return SectionAdapter.onItemLongClick(SectionAdapter.this, holder, v);
                        }
                    });
                } else {
                    // In titled sections the badge shows whether tapping will remove the item from
                    // the selection or add it.
                    if (selectedItems.contains(item)) {
                        holder.badge.setImageResource(R.drawable.ic_remove);
                    } else {
                        holder.badge.setImageResource(R.drawable.ic_add);
                    }
                }

                holder.badge.setVisibility(View.VISIBLE);
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SectionAdapter.onItemClick(SectionAdapter.this, item, v);
                    }
                });

            } else {

                // In normal mode the tap dispatches by id through bindClick, and the badge marks
                // only VIP-only tools.
                bindClick(holder.root, item);

                boolean isVip = SubscriptionManager.getInstance().isPremium();
                // && binds tighter than ||, so the badge is hidden when the item is none of the
                // four restricted kinds, or when the user is premium. Otherwise it shows the VIP
                // tag.
                if (!FileTypeUtils.isVipTool(item.id) && !FileTypeUtils.isPictureCamouflage(item.id) && !FileTypeUtils.isVideoCamouflage(item.id) && !FileTypeUtils.isMediaCamouflage(item.id) || isVip) {
                    holder.badge.setVisibility(View.GONE);
                } else {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setImageResource(R.drawable.ic_vip_tag);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(np.NPFog.d(2100611746), parent, false);
            return new ToolViewHolder(view);
        }

        public void setTouchHelper(ItemTouchHelper helper) {
            this.touchHelper = helper;
        }

        class ToolViewHolder extends RecyclerView.ViewHolder {

            public View root;
            public ImageView icon;
            public ImageView badge;
            public TextView label;

            public ToolViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(np.NPFog.d(2100545615));
                icon = itemView.findViewById(np.NPFog.d(2100545577));
                badge = itemView.findViewById(np.NPFog.d(2100545673));
                label = itemView.findViewById(np.NPFog.d(2100546838));
            }
        }
    }
}
