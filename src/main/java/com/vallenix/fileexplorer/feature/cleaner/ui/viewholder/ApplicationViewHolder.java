/*
 * Shows the card for application results: a title, an icon, an optional subtitle, an application
 * count and up to four rows with name, path and size. initViews finds the card views and
 * pre-inflates four hidden rows into the items container. bind hides those rows, fills the header,
 * and switches between the spinner and the rows by the item's loaded flag. It then binds the first
 * rows from appFiles. Once the item is loaded, the expand control opens AceAnalyzeResultActivity
 * for the item.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisItem;
import ace.ApplicationAnalysisItem;
import ace.FileItem2;
import ace.FileSizeFormatter;
import ace.ResourceUtils;
import ace.ThemeUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeResultActivity;

import np.NPFog;

/**
 * 应用程序分析结果 ViewHolder
 */
public class ApplicationViewHolder extends AnalysisViewHolder {
    private TextView titleView;       // 分析结果项标题
    private TextView subtitleView;    // 分析结果项描述
    private TextView countView;       // 应用程序数量
    private View expandView;          // 展开按钮
    private ImageView iconView;       // 分析结果项图标
    private ImageView arrowView;      // 展开/收缩图标

    private LinearLayout itemsContainer;    // 应用程序展示列表容器
    /**
     * Four rows are made once and reused by every bind. getMaxAppCount must not exceed four, or
     * the row index in bind runs past this array.
     */
    private View[] itemViews;               // 应用程序展示列表项
    private TextView actionView;      // 操作按钮

    public ApplicationViewHolder(Context context) {
        // Uses the same card layout, b1, as the package card, so both look up the same view ids.
        super(context, R.layout.b1);
    }

    /**
     * itemsContainer must be assigned before the loop, because createItemView adds each new row to
     * it.
     */
    @Override
    protected void initViews(View itemView) {
        itemViews = new View[4];
        titleView = itemView.findViewById(NPFog.d(2100545870));
        subtitleView = itemView.findViewById(NPFog.d(2100544043));
        countView = itemView.findViewById(NPFog.d(2100544123));
        expandView = itemView.findViewById(NPFog.d(2100544044));
        iconView = itemView.findViewById(NPFog.d(2100546250));
        itemsContainer = itemView.findViewById(NPFog.d(2100546252));
        arrowView = itemView.findViewById(NPFog.d(2100545617));
        actionView = itemView.findViewById(NPFog.d(2100544223));

        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i] = createItemView();
            itemViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Returns the card to its loading look: the spinner is shown, and the rows, subtitle, count
     * and expand control are hidden.
     */
    @Override
    public void resetState() {
        super.resetState();
        itemsContainer.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        expandView.setVisibility(View.GONE);
    }

    @Override
    public void bind(AnalysisItem analysisItem, Context context) {
        // Items of any other type leave the views as they were.
        if (analysisItem instanceof ApplicationAnalysisItem) {
            // 重置视图
            for (int i = 0; i < itemViews.length; i++) itemViews[i].setVisibility(View.GONE);

            ApplicationAnalysisItem _item = (ApplicationAnalysisItem) analysisItem;
            titleView.setText(_item.getTitle());
            // An icon resource of -1 means no icon, and the previously set image is kept.
            if (-1 != _item.getIconRes()) {
                iconView.setImageResource(_item.getIconRes());
            }
            // A null or empty subtitle hides the line, so a recycled card does not show the
            // previous item's subtitle.
            if (!TextUtils.isEmpty(_item.subtitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(_item.subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            // The arrow tint follows the theme, dc for dark and f0 for light. It is only set once
            // loading is done, which is when the arrow is shown.
            if (analysisItem.isLoaded()) {
                if (ThemeUtils.isDarkTheme()) {
                    arrowView.setImageDrawable(ResourceUtils.tintDrawable(R.drawable.ic_baseline_keyboard_arrow_right_24,context.getColor(R.color.dc)));
                } else {
                    arrowView.setImageDrawable(ResourceUtils.tintDrawable(R.drawable.ic_baseline_keyboard_arrow_right_24,context.getColor(R.color.f0)));
                }
            }

            // 设置 “应用程序” 图标展开控件
            updateExpandControls(_item);

            // 未加载完成时显示加载动画
            if (!_item.isLoaded()) {
                showSpinner();
                itemsContainer.setVisibility(View.GONE);
            } else {
                hideSpinner();
                itemsContainer.setVisibility(View.VISIBLE);
            }

            int i;
            // Rows are capped by both the list size and the maximum. For example, 9 apps with a
            // maximum of 4 bind rows 0 to 3. One app binds row 0, and rows 1 to 3 stay hidden.
            int itemCount = Math.min(_item.appFiles.size(), _item.getMaxAppCount());
            for (i = 0; i < itemCount; i++)
                bindFileItem(_item.appFiles.get(i), itemViews[i], _item.getAnalysisType());
        }
    }

    /**
     * 将 item 添加到 ApplicationViewHolder 容器中
     */
    private View createItemView() {
        // The row is inflated with no parent and added with full width (-1), wrapped height (-2)
        // and an iz top margin.
        View view = LayoutInflater.from(context).inflate(NPFog.d(2100612045), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.iz);
        itemsContainer.addView(view, lp);
        return view;
    }

    private void bindFileItem(FileItem2 fileItem, View itemView, int analysisType) {
        itemView.setVisibility(View.VISIBLE);

        ImageView iconView = itemView.findViewById(NPFog.d(2100545868));
        TextView titleView = itemView.findViewById(NPFog.d(2100545867));
        TextView pathView = itemView.findViewById(NPFog.d(2100545869));
        TextView sizeView = itemView.findViewById(NPFog.d(2100545864));

        // Text sizes are set in scaled pixels on every bind, overriding the row layout's own
        // sizes.
        titleView.setTextSize(14);
        pathView.setTextSize(12);
        sizeView.setTextSize(12);

        loadThumbnail(fileItem, iconView);
        titleView.setText(fileItem.getName());
        pathView.setText(fileItem.getAbsolutePath());
        sizeView.setText(FileSizeFormatter.formatSize(fileItem.length()));
    }

    private String buildCountText(ApplicationAnalysisItem _item) {
        Resources res = context.getResources();
        // The count reflects all entries in appFiles, not just the rows shown, so 9 apps read as 9
        // with four rows visible.
        return res.getString(NPFog.d(2099955950), String.valueOf(_item.appFiles.size()));
    }

    private void openAnalyzeResult(ApplicationAnalysisItem _item, View v) {
        // The cast requires the holder to have been built with an Activity context.
        AceAnalyzeResultActivity.start((Activity) context, _item);
    }

    private void updateExpandControls(ApplicationAnalysisItem _item) {
        // When loaded, the count, expand control and arrow are shown, and a fresh listener
        // captures this bind's item. Otherwise they are hidden, so the earlier listener cannot
        // receive clicks.
        if (_item.isLoaded()) {
            countView.setVisibility(View.VISIBLE);
            expandView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            countView.setText(buildCountText(_item));
            actionView.setText(R.string.aw1);
            expandView.setOnClickListener(v -> openAnalyzeResult(_item, v));
        } else {
            arrowView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
        }
    }
}
