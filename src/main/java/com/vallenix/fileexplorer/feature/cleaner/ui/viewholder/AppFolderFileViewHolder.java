/*
 * Shows a card of up to four file rows, each with an icon and a name, for either a folder result
 * (AnalysisFileItem) or an application result (ApplicationAnalysisItem). initViews finds the card
 * views and pre-inflates four hidden rows into the items container. bind then picks the file list
 * and the row limit by the item's type. Until the item is loaded only the spinner shows. After
 * loading, the title, icon, rows and detail control appear.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisFileItem;
import ace.AnalysisItem;
import ace.ApplicationAnalysisItem;
import ace.FileItem2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import np.NPFog;

/**
 * 应用程序子目录分析结果 ViewHolder
 */
public class AppFolderFileViewHolder extends AnalysisViewHolder {
    private TextView titleView;       // 分析结果项标题
    private View detailView;          // 展开按钮
    private ImageView iconView;       // 分析结果项图标

    private LinearLayout itemsContainer;    // 应用程序子目录展示列表容器
    /**
     * Four rows are made once and reused. getMaxFileCount and getMaxAppCount must not exceed four,
     * or bind indexes past this array.
     */
    private View[] itemViews;               // 应用程序子目录展示列表项
    private TextView actionView;      // 操作按钮

    public AppFolderFileViewHolder(Context context) {
        super(context, R.layout.ax);
    }

    /**
     * itemsContainer is looked up before the loop because createItemView adds each row to it.
     */
    @Override
    protected void initViews(View itemView) {
        itemViews = new View[4];
        titleView = itemView.findViewById(NPFog.d(2100545870));
        detailView = itemView.findViewById(NPFog.d(2100544044));
        iconView = itemView.findViewById(NPFog.d(2100546250));
        itemsContainer = itemView.findViewById(NPFog.d(2100546252));
        actionView = itemView.findViewById(NPFog.d(2100544223));

        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i] = createItemView();
            itemViews[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        itemsContainer.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
    }

    @Override
    public void bind(AnalysisItem analysisItem, Context context) {
        // AnalysisFileItem is tested first. An item of neither type leaves the card unchanged.
        if (analysisItem instanceof AnalysisFileItem) {
            // 重置视图
            for (int i = 0; i < itemViews.length; i++) itemViews[i].setVisibility(View.GONE);

            AnalysisFileItem _item = (AnalysisFileItem) analysisItem;
            titleView.setText(_item.getTitle());
            if (-1 != _item.getIconRes()) {
                iconView.setImageResource(_item.getIconRes());
            }

            // 未加载完成时显示加载动画并隐藏内容
            if (!_item.isLoaded()) {
                // The title and icon are hidden too while loading, so the card shows only the
                // spinner.
                showSpinner();
                itemsContainer.setVisibility(View.GONE);
                detailView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            } else {
                hideSpinner();
                itemsContainer.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);

                // The action label is set only once the item is loaded; while loading, the earlier
                // label stays.
                actionView.setText(R.string.aw1);
            }

            int i;
            // For example, 7 folder files with a maximum of 4 bind rows 0 to 3. One file binds row
            // 0, and the other rows stay hidden from the reset above.
            int itemCount = Math.min(_item.folderFiles.size(), _item.getMaxFileCount());
            for (i = 0; i < itemCount; i++)
                bindFileItem(_item.folderFiles.get(i), itemViews[i], _item.getAnalysisType());

        } else if (analysisItem instanceof ApplicationAnalysisItem) {
            // 重置视图
            for (int i = 0; i < itemViews.length; i++) itemViews[i].setVisibility(View.GONE);

            // Follows the same flow as the folder branch, but over appFiles limited by
            // getMaxAppCount.
            ApplicationAnalysisItem _item = (ApplicationAnalysisItem) analysisItem;
            titleView.setText(_item.getTitle());
            if (-1 != _item.getIconRes()) {
                iconView.setImageResource(_item.getIconRes());
            }

            // 未加载完成时显示加载动画并隐藏内容
            if (!_item.isLoaded()) {
                showSpinner();
                itemsContainer.setVisibility(View.GONE);
                detailView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);

            } else {
                hideSpinner();
                itemsContainer.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);

                actionView.setText(R.string.aw1);
            }

            int i;
            int itemCount = Math.min(_item.appFiles.size(), _item.getMaxAppCount());
            for (i = 0; i < itemCount; i++)
                bindFileItem(_item.appFiles.get(i), itemViews[i], _item.getAnalysisType());
        }
    }

    /**
     * 将 item 添加到 AppFolderFileViewHolder 容器中
     */
    private View createItemView() {
        // Uses a different row layout from the package cards. Rows get full width, wrapped height
        // and an iz top margin.
        View view = LayoutInflater.from(context).inflate(NPFog.d(2100612046), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.iz);
        itemsContainer.addView(view, lp);
        return view;
    }

    /**
     * Only the icon and the name are filled in for each row.
     */
    private void bindFileItem(FileItem2 fileItem, View itemView, int analysisType) {
        itemView.setVisibility(View.VISIBLE);

        ImageView iconView = itemView.findViewById(NPFog.d(2100545868));
        TextView titleView = itemView.findViewById(NPFog.d(2100545867));

        loadThumbnail(fileItem, iconView);
        titleView.setText(fileItem.getName());
        fileItem.getAbsolutePath();
    }
}
