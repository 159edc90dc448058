/*
 * Puts one expandable header in front of the items of the adapter already set on a content
 * RecyclerView. Position 0 is the header, with view type -1, and each later position p goes to the
 * content adapter as p - 1 for type, creation and binding. The header is built in
 * onCreateViewHolder from the CategoryItem found by categoryKey, which is then bound to the page.
 */
package com.vallenix.fileexplorer.ui.category;

import ace.CategoryItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.page.FileGridViewPage;

import java.util.List;

import np.NPFog;

public class CategoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int[] titleResIds = {R.string.dh, R.string.dg, R.string.df};
    private RecyclerView.Adapter<RecyclerView.ViewHolder> contentAdapter;
    private GridLayoutManager gridLayoutManager;
    private Context context;
    private String categoryKey;
    private final FileGridViewPage page;

    public CategoryGroupAdapter(Context context, final RecyclerView rvContent, String categoryKey, FileGridViewPage page) {
        // The content adapter and layout manager are read once here, so the RecyclerView must
        // already have both set when this is constructed.
        this.contentAdapter = rvContent.getAdapter();
        this.gridLayoutManager = (GridLayoutManager) rvContent.getLayoutManager();
        this.context = context;
        this.categoryKey = categoryKey;
        this.page = page;
    }

    @Override
    public int getItemCount() {
        // An empty content list yields 0 rather than 1, so the header never shows alone; e.g. 4
        // content items give 5 positions.
        int realCount = contentAdapter.getItemCount();
        if (realCount > 0) {
            realCount = realCount + 1;
        } else {
            realCount = 0;
        }
        return realCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // -1 marks the header, so content view types must not use -1 or their items would be
            // treated as the header.
            return -1;
        }
        return contentAdapter.getItemViewType(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to rebind; its contents are set once when its holder is created.
        if (getItemViewType(position) == -1) {  //分组标题
            return;
        }
        contentAdapter.onBindViewHolder(holder, position - 1);   //减去标题部分
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type != -1) {
            return contentAdapter.onCreateViewHolder(parent, type);
        } else {   //分组标题
            View headerView = LayoutInflater.from(context).inflate(NPFog.d(2100611378), parent, false);
            View expandHeader = (LinearLayout) headerView.findViewById(NPFog.d(2100547524));
            final ExpandableLayout el = (ExpandableLayout) headerView.findViewById(NPFog.d(2100545850));
            el.setSwitcher((ImageView) headerView.findViewById(NPFog.d(2100547469)));
            // The cast requires the context to be a MainActivity; if no item exists for
            // categoryKey, the header is returned without expand setup or page binding.
            CategoryItem categoryItem = ((MainActivity)context).getCategoryManager().getCategoryItem(categoryKey);
            if (categoryItem != null) {

                final List<View> showViews = categoryItem.getViews();
                el.setShowViews(showViews);

                // A null view list also shows the expand button; e.g. 3 views show it, 2 hide it.
                if (showViews != null && showViews.size() <= 2) {  //展开的内容不超过2个时，隐藏展开的按钮
                    expandHeader.setVisibility(View.GONE);
                } else {
                    expandHeader.setVisibility(View.VISIBLE);
                }
                expandHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        el.toggle();
                    }
                });

                headerView.findViewById(NPFog.d(2100546053)).setVisibility(View.VISIBLE);
                categoryItem.bindPage(page, headerView.findViewById(NPFog.d(2100544395)));
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header view.
            return new RecyclerView.ViewHolder(headerView) {};
        }
    }
}
