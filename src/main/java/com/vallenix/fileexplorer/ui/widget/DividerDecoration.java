/*
 * Draws a horizontal divider below each RecyclerView item, and optionally above the first one, by
 * reserving space in getItemOffsets and painting a drawable into that space in onDraw. The divider
 * starts as a ColorDrawable of a resource colour and 1 px high. The setters change the drawable
 * and height that later layout and draw passes read.
 */
package com.vallenix.fileexplorer.ui.widget;

import ace.ViewImageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    private Drawable defaultDivider;
    private Drawable divider;

    private int dividerHeight;
    /**
     * Used in pixels as is, unlike setDividerHeight, which converts from dp.
     */
    private int defaultHeight = 1;
    private boolean showFirstDivider = false;

    public DividerDecoration(Context context) {
        this.context = context;

        defaultDivider = new ColorDrawable(context.getResources().getColor(NPFog.d(2101332946)));
        divider = defaultDivider;
        dividerHeight = defaultHeight;
    }

    /**
     * 设置分隔线颜色
     *
     * @param color 颜色
     */
    public void setDividerColor(int color) {
        // Only replaces the drawable without invalidating, so the new colour appears on the next
        // draw pass.
        divider = new ColorDrawable(color);
    }


    /**
     * 设置分割线高度
     *
     * @param dividerHeight 高度(dp)
     */
    public void setDividerHeight(int dividerHeight) {
        if (dividerHeight >= 0) {
            // Converted to pixels once here; a negative value is ignored and keeps the previous
            // height.
            this.dividerHeight = ViewImageUtils.dip2px(context, dividerHeight);
        }
    }

    /**
     * 设置是否在第一个item上方也显示分割线
     *
     */
    public void setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Uses the adapter position, so the extra top gap goes only to adapter item 0, not to
        // whichever child is first on screen.
        if (showFirstDivider && position == 0) {
            //第一个item
            outRect.set(0, dividerHeight, 0, dividerHeight);
        } else {
            //其他item
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the list's width inside its start and end padding.
        int left = parent.getPaddingStart();
        int right = parent.getWidth() - parent.getPaddingEnd();

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            //first item
            if (showFirstDivider && i == 0) {
                divider.setBounds(left, child.getTop() - dividerHeight, right, child.getTop());
                divider.draw(c);
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and is dividerHeight tall.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }


}
