/*
 * Renders one filter group as a title followed by its items in a grid of horizontal rows inside
 * contentLayout. The cell widget is chosen by the group type. bind stores the group and its
 * adapter position and then rebuilds every cell. A click goes through handleItemClick to
 * toggleItem, which updates the group's checked state and reports the group and position to the
 * adapter's listener. Cells are not redrawn after a toggle, so what they show reflects the state
 * at the last bind.
 */
package com.vallenix.fileexplorer.feature.filter.viewHolder;

import ace.ViewUtils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.filter.adapter.FilterAdapter;
import com.vallenix.fileexplorer.feature.filter.data.AbsFilterData;
import com.vallenix.fileexplorer.feature.filter.data.FilterGroupData;
import com.vallenix.fileexplorer.feature.filter.data.FilterItemData;
import com.vallenix.fileexplorer.feature.filter.type.FilterGroupType;

import java.util.Collection;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private TextView titleView;
    private LinearLayout contentLayout;
    /**
     * Pixel margin applied on all four sides of every cell, including the padding cells.
     */
    private int itemPadding;
    private int spacing;
    private FilterGroupData groupData;
    /**
     * Adapter position captured at bind and passed back to the listener on click.
     */
    private int position;
    private FilterAdapter.OnItemListener onItemListener;

    public FilterViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        initViews();
    }

    /**
     * Static entry used by the anonymous click listeners; it forwards the click to the holder's
     * toggleItem.
     */
    static void handleItemClick(FilterViewHolder filterViewHolder, FilterItemData finderItem) {
        filterViewHolder.toggleItem(finderItem);
    }

    /**
     * Clears old cells first, so rebinding a recycled holder never stacks views from a previous
     * group. An empty collection leaves the content area empty.
     */
    private void fillItems(Collection<FilterItemData> items, int gridCount, FilterGroupType groupType) {
        contentLayout.removeAllViews();
        LinearLayout currentRow = null;
        int index = 0;
        for (FilterItemData item : items) {
            // A new row starts every gridCount items. For example, with 5 items and gridCount 3
            // the rows hold items 0 to 2 and 3 to 4.
            boolean isNewRow = (index % gridCount == 0);
            if (isNewRow) {
                currentRow = new LinearLayout(context);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
            }
            switch (groupType) {
                case Time:
                case Size:
                    addTextItem(item, currentRow);
                    break;
                case Additional:
                    addCheckBoxItem(item, currentRow);
                    break;
                case Type:
                    addTextItem(item, currentRow);
                    break;
                case AppCreated:
                    addImageItem(item, currentRow);
                    break;
                default:
                    addTextItem(item, currentRow);
            }
            // On the last item, the row still being filled is padded; in the 5-item example one
            // empty cell completes the second row.
            if (index == items.size() - 1) {
                fillEmptyCells(currentRow, gridCount);
            }
            // A row is attached when its first cell is added; later cells go into the already
            // attached row.
            if (isNewRow) {
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(currentRow, rowParams);
            }
            index++;
        }

    }

    private void addTextItem(final FilterItemData item, LinearLayout row) {
        View itemContainer = View.inflate(this.context, R.layout.fz, null);
        TextView tvItem = (TextView) ViewUtils.findView(itemContainer, R.id.filter_popview_content_item_tv);
        tvItem.setText(getDisplayName(item));
        // Zero width with weight 1 makes the cells in a row share its width equally.
        ViewGroup.MarginLayoutParams margin = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        margin.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterViewHolder.handleItemClick(FilterViewHolder.this, item);
            }
        });
        // Clickable maps to enabled, and checked maps to the selected state that the layout uses
        // to show the choice.
        tvItem.setEnabled(item.isClickable());
        tvItem.setSelected(item.isChecked());
        row.addView(itemContainer, margin);
    }

    private void addCheckBoxItem(final FilterItemData item, LinearLayout row) {
        View itemContainer = View.inflate(this.context, R.layout.fy, null);
        AppCompatCheckBox tvItem = (AppCompatCheckBox) ViewUtils.findView(itemContainer, R.id.filter_popview_content_item_acb);
        tvItem.setText(getDisplayName(item));
        ViewGroup.MarginLayoutParams margin = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        margin.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterViewHolder.handleItemClick(FilterViewHolder.this, item);
            }
        });
        tvItem.setEnabled(item.isClickable());
        tvItem.setChecked(item.isChecked());
        row.addView(itemContainer, margin);
    }

    private void addImageItem(final FilterItemData item, LinearLayout row) {
        View itemContainer = View.inflate(this.context, R.layout.fx, null);
        AppCompatCheckBox tvItem = (AppCompatCheckBox) ViewUtils.findView(itemContainer, R.id.filter_popview_content_item_image_checkbox);
        ImageView ivPackageIcon = (ImageView) ViewUtils.findView(itemContainer, R.id.filter_popview_content_item_image_icon_iv);
        TextView tvPackageName = (TextView) ViewUtils.findView(itemContainer, R.id.filter_popview_content_item_image_message);
        tvPackageName.setText(getDisplayName(item));
        ViewGroup.MarginLayoutParams margin =
                new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        margin.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterViewHolder.handleItemClick(FilterViewHolder.this, item);
            }
        });
        // Unlike the other cell kinds, clickability is set with setClickable rather than
        // setEnabled.
        tvItem.setClickable(item.isClickable());
        tvItem.setChecked(item.isChecked());
        row.addView(itemContainer, margin);
    }

    // pad the last row with empty cells so every cell keeps the same width
    private void fillEmptyCells(LinearLayout row, int gridCount) {
        // A single-column row never needs padding. A full row is left as it is, so only the short
        // final row gains empty views, each weighted like a real cell.
        int itemCount = row.getChildCount();
        if (gridCount == 1) {
            return;
        } else if (itemCount < gridCount) {
            for (int i = 0; i < gridCount - itemCount; i++) {
                View emptyView = new View(this.context);
                ViewGroup.MarginLayoutParams emptyParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                emptyParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
                row.addView(emptyView, emptyParams);
            }
        }
    }

    /**
     * Without a listener the click is ignored entirely, and the group state is not changed either.
     */
    private void toggleItem(FilterItemData finderItem) {
        if (onItemListener != null) {
            groupData.switchCheckedState(finderItem);
            // The listener receives the whole group and its row position; the cells are not
            // rebuilt here.
            onItemListener.onItemClick(groupData, position);
        }
    }

    public int dimenToPixel(int dimenRid) {
        Resources res = this.context.getResources();
        return res.getDimensionPixelOffset(dimenRid);
    }

    public String getDisplayName(AbsFilterData finderOriginItem) {
        // Literal text takes precedence over the resource id, matching the choice made in
        // FilterItemData.getKey.
        return finderOriginItem.nameText != null ? finderOriginItem.nameText : getStringById(finderOriginItem.nameResId);
    }

    public void initViews() {
        titleView = (TextView) ViewUtils.findView(itemView, R.id.filter_popview_item_title_tv);
        contentLayout = (LinearLayout) ViewUtils.findView(itemView, R.id.filter_popview_content_root_ll);
        // Resolved once per holder, because the dimension lookup goes through Resources.
        itemPadding = dimenToPixel(R.dimen.k2);
        spacing = dimenToPixel(R.dimen.iu);
    }

    public String getStringById(int stringId) {
        return this.context.getString(stringId);
    }

    public void bind(FilterGroupData finderGroup, int position) {
        this.groupData = finderGroup;
        this.position = position;
        titleView.setText(getDisplayName(finderGroup));
        // Needs gridCount of at least 1; the group's live item view is walked in insertion order.
        fillItems(finderGroup.getItemList(), finderGroup.gridCount, finderGroup.groupType);
    }

    public void setOnItemListener(FilterAdapter.OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


}
