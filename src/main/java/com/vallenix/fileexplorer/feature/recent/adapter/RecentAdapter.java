/*
 * Feeds a RecyclerView with recent-file entries plus an optional trailing footer row. getItemCount
 * and getItemViewType add the footer as view type 100 after the last entry. onCreateViewHolder
 * maps each entry's type to a holder class. onBindViewHolder hands the loading flag to the footer,
 * or the entry to its holder. Callers fill the list through setItems and switch the footer text
 * through setLoading.
 */
package com.vallenix.fileexplorer.feature.recent.adapter;

import ace.FileUtils;
import ace.RecentEntry;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.recent.viewHolder.RecentApkViewHolder;
import com.vallenix.fileexplorer.feature.recent.viewHolder.RecentFooterViewHolder;
import com.vallenix.fileexplorer.feature.recent.viewHolder.RecentImgViewHolder;
import com.vallenix.fileexplorer.feature.recent.viewHolder.RecentNetDiskHolder;
import com.vallenix.fileexplorer.feature.recent.viewHolder.RecentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RecentEntry> items;
    /**
     * Set to true in the constructor; nothing here changes it afterwards.
     */
    private boolean showFooter;
    private boolean footerLoading;

    public RecentAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.showFooter = true;
        this.footerLoading = false;
    }

    /**
     * Copies the given entries into the adapter's own list, replacing the old ones; no change
     * notification is sent here.
     */
    public void setItems(List<RecentEntry> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setLoading(boolean loading) {
        this.footerLoading = loading;
    }

    @Override
    public int getItemCount() {
        // The footer is counted only when there is at least one entry, so 3 entries give 4 rows
        // and 0 entries give 0 rows.
        return showFooter && items.size() !=0 ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position != 0 keeps a lone first row from being taken for the footer; with 3 entries,
        // position 3 is the footer and positions 0 to 2 read each entry's type.
        if (showFooter && position != 0 && position == getItemCount() - 1) {
            return 100;
        }
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;

        if (holder instanceof RecentFooterViewHolder) {
            ((RecentViewHolder) holder).bind(footerLoading);
            return;
        }

        RecentEntry item = items.get(position);

        if (item != null) {
            // Cleared before binding, so the media holder draws the entry without the extra bottom
            // padding it gives highlighted entries.
            item.highlighted = false;

            ((RecentViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 3:
                // Types 1 and 3 use the image-strip holder only when FileUtils.isImageMode() is
                // true; otherwise they get the list-row holder.
                return FileUtils.isImageMode() ? new RecentImgViewHolder(context) : new RecentApkViewHolder(context);
            case 2:
            case 4:
            case 6:
                return new RecentApkViewHolder(context);
            case 50:
                return new RecentApkViewHolder(context);
            case 51:
            case 52:
                return new RecentNetDiskHolder(context);
            case 100:
                return new RecentFooterViewHolder(context);
        }
        // Any type not listed above falls back to the list-row holder.
        return new RecentApkViewHolder(context);
    }
}
