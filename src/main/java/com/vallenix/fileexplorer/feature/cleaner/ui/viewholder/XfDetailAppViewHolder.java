/*
 * Binds one file entry of an analysis detail list into the views supplied by DetailFileViewHolder:
 * a read-only checkbox, thumbnail, name, size and left-aligned path. Which size is shown depends
 * on the display mode given at construction.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.FileItem;
import ace.FileSizeFormatter;
import ace.ImageLoader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;

public class XfDetailAppViewHolder extends DetailFileViewHolder {

    private Context context;

    public XfDetailAppViewHolder(Context context, View itemView, int displayMode) {
        super(itemView, displayMode);
        this.context = context;
    }

    public void bind(AbsAnalysisResultDetailFrament.ResultItem resultItem) {
        // resultItem.file must be a FileItem, or this cast throws ClassCastException.
        FileItem fileItem = (FileItem) resultItem.file;
        // The checkbox ignores its own taps and gets a custom button drawable.
        checkBox.setClickable(false);
        this.checkBox.setButtonDrawable(R.drawable.py);
        ImageLoader.loadInto(fileItem, this.thumbView);
        nameView.setText(fileItem.getName());
        long length = fileItem.length();
        // Mode 9 shows getTotalSize instead of length. Negative results are clamped, so -1 shows
        // as a formatted zero.
        if (displayMode == 9) {
            length = fileItem.getTotalSize();
        }
        if (length < 0) {
            length = 0;
        }
        sizeView.setText(FileSizeFormatter.formatSize(length));
        pathView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        pathView.setText(fileItem.getPath());
    }
}
