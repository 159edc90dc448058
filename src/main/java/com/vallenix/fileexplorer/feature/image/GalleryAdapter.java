/*
 * Supplies a ViewPager2 with one GalleryFragment per item of a GalleryItemSource, and gives each
 * page a stable long ID. The ID comes from the item's path, or from its position when the item or
 * its path is null. rebuildItemIds fills a cached ID list using the same rule as getItemId, and
 * containsItem answers from that list, so the list must be rebuilt whenever the source changes if
 * the pager is to keep or drop the right fragments. On each bind it finds the page's fragment by
 * its "f"+ID tag and resets its image container.
 */
package com.vallenix.fileexplorer.feature.image;

import ace.GalleryItem;
import ace.GalleryItemSource;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends FragmentStateAdapter {
    private FragmentManager fragmentManager;
    private GalleryItemSource source;
    /**
     * IDs in source order, written only by rebuildItemIds, which the constructor calls once.
     */
    private List<Long> itemIds = new ArrayList<>();

    public GalleryAdapter(@NonNull FragmentActivity fragmentActivity, GalleryItemSource source) {
        super(fragmentActivity);
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        this.source = source;
        rebuildItemIds();
    }

    /**
     * 使用与 {@link #getItemId(int)} 一致的规则，计算单个条目的稳定 ID。
     */
    private long computeStableId(GalleryItem treeNode, int position) {
        if (treeNode == null) {
            // With no item there is no path, so the position becomes the ID.
            return toLongFromInt(position);
        }
        String key = treeNode.getPath();
        if (key == null) {
            return toLongFromInt(position);
        }
        return toLongFromString(key);
    }

    /**
     * 将位置索引（负数按 0 处理）映射为从 Long.MIN_VALUE 开始的 long ID。
     */
    private long toLongFromInt(int value) {
        // Position 3 gives Long.MIN_VALUE + 3, and any negative position gives Long.MIN_VALUE
        // itself.
        return Math.max(value, 0) + Long.MIN_VALUE;
    }

    /**
     * 根据字符串内容生成稳定的 long ID（以固定基数开始的乘 31 哈希）。
     */
    private long toLongFromString(String value) {
        long seed = 1125899906842597L;
        long result = seed;
        for (int i = 0; i < value.length(); i++) {
            // For the path "a" this gives 1125899906842597 * 31 + 97 = 34902897112120604; longer
            // strings wrap around on overflow, which does not matter because only equality of IDs
            // is used.
            result = result * 31 + value.charAt(i);
        }
        // 结果不能为 -1，遇到时改用 -2。
        return (result == -1L) ? -2L : result;
    }

    @Override
    public boolean containsItem(long itemId) {
        // FragmentStateAdapter asks this when deciding whether a saved fragment still belongs to
        // the data, so it sees only the IDs from the last rebuildItemIds call.
        return itemIds.contains(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setGalleryItem(source.getItem(position));
        return fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (position >= 0 && position < getItemCount()) {
            // FragmentStateAdapter tags each fragment it adds with "f" followed by the item ID, so
            // this lookup finds the fragment bound to this holder.
            String fragmentTag = "f" + holder.getItemId();
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment instanceof GalleryFragment) {
                ((GalleryFragment) fragment).resetImageContainer();
            }
        }
    }

    /**
     * 基于当前数据源重新生成所有条目的稳定 ID。
     */
    public void rebuildItemIds() {
        itemIds.clear();
        int count = source.getCount();
        for (int i = 0; i < count; i++) {
            GalleryItem item = source.getItem(i);
            itemIds.add(computeStableId(item, i));
        }
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    @Override
    public long getItemId(int position) {
        // This must follow the same rule as rebuildItemIds, or containsItem would reject IDs that
        // this method hands out.
        GalleryItem item = source.getItem(position);
        return computeStableId(item, position);
    }
}
