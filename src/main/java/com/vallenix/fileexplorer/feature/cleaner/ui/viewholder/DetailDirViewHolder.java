/*
 * Fills a directory detail row with an icon, a name, a size, a selection box and the file's share
 * of a total size as a percentage. bind expects the result item to be an
 * AnalysisDirListFragment.FileItem, whose totalSize is the divisor. findViews assigns the
 * inherited views as well as percentView.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.FileItem2;
import ace.FileSizeFormatter;
import ace.ImageLoader;
import ace.LoadableFileNode;
import ace.PlainFileNode;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AnalysisDirListFragment;
import com.vallenix.fileexplorer.ui.view.AceCornerImageView;
import com.vallenix.fileexplorer.utils.IconProvider;

import android.widget.TextView;

import java.text.DecimalFormat;

import np.NPFog;

public class DetailDirViewHolder extends DetailFileViewHolder {
    public TextView percentView;
    /**
     * A DecimalFormat pattern ending in a percent sign multiplies by 100, so 0.25 formats as
     * 25.00%.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("0.00%");

    public DetailDirViewHolder(View itemView, int analysisType) {
        super(itemView, analysisType);
    }

    @Override
    public void bind(AbsAnalysisResultDetailFrament.ResultItem resultItem, boolean isEditing) {
        // The cast requires every item bound to this holder to be an
        // AnalysisDirListFragment.FileItem.
        AnalysisDirListFragment.FileItem fileItem = (AnalysisDirListFragment.FileItem) resultItem;
        FileItem2 file = resultItem.file;

        // Nodes that load lazily are loaded before their name and length are read.
        if (file instanceof LoadableFileNode) {
            ((LoadableFileNode) file).load();
        }

        // 加载缩略图
        ImageLoader.loadFileIcon(file, thumbView);
        nameView.setText(file.getName());

        // A negative length is shown as size 0.
        long sizeValue = file.length();

        // 设置实际显示的大小
        sizeValue = sizeValue > 0 ? sizeValue : 0;

        // 设置 “选择” 控件状态
        checkBox.setClickable( false);
        // The box does not take clicks itself. Its state comes only from resultItem.selected.
        checkBox.setChecked(resultItem.selected);
        checkBox.setVisibility(isEditing ? View.VISIBLE : View.GONE);

        sizeView.setText(FileSizeFormatter.formatSize(sizeValue));

        // The share uses file.length() directly, not the clamped size. For example, 512 bytes of
        // 2048 gives 0.25, shown as 25.00%.
        float realPercent = computePercent(file, fileItem.totalSize);
        percentView.setText(formatPercent(realPercent));

        // 非普通文件时尝试使用专用图标
        if (!(file instanceof PlainFileNode)) {
            // For nodes other than PlainFileNode, a drawable from IconProvider is set on thumbView
            // with the default corner. This cast requires thumbView to be an AceCornerImageView.
            Drawable icon = IconProvider.getInstance().getIcon(itemView.getContext(), file, null);
            if (null != icon) {
                ((AceCornerImageView) thumbView).setCornerDrawable(icon, AceCornerImageView.DEFAULT_CORNER);
            }
        }
    }

    /**
     * Assigns every inherited view itself without calling the parent lookup, and adds percentView.
     */
    @Override
    public void findViews() {
        thumbView = itemView.findViewById(NPFog.d(2100546410));
        nameView = itemView.findViewById(NPFog.d(2100546409));
        checkBox = itemView.findViewById(NPFog.d(2100546411));
        sizeView = itemView.findViewById(NPFog.d(2100546423));
        percentView = itemView.findViewById(NPFog.d(2100546408));
    }

    private float computePercent(FileItem2 file, long totalSize) {
        // This is float division, so a zero totalSize is returned as 0 before dividing.
        // Only negative results are clamped to 0.
        if (totalSize == 0) {
            return 0;
        }
        float percent = (float) file.length() / totalSize;
        return percent < 0 ? 0 : percent;
    }

    private String formatPercent(float percent) {
        return percentFormat.format(percent);
    }
}
