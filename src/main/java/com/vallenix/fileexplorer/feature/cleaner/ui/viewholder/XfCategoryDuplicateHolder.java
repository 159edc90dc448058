/*
 * Holds one row of a duplicate-file category list: the group's total size and file count, plus a
 * checkbox and a right arrow. The views are looked up once in the constructor. bind fills only the
 * texts and the arrow image and leaves the checkbox state to code using the public fields.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.FileSizeFormatter;
import ace.ResourceUtils;
import ace.ThemeUtils;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfDuplicateFileListFragment;

import np.NPFog;

public class XfCategoryDuplicateHolder extends RecyclerView.ViewHolder {

    private TextView sizeView;
    private TextView countView;

    public CheckBox checkBox;
    public ImageView arrowView;

    public XfCategoryDuplicateHolder(@NonNull View itemView) {
        super(itemView);
        sizeView = itemView.findViewById(NPFog.d(2100544239));
        countView = itemView.findViewById(NPFog.d(2100545643));
        checkBox = itemView.findViewById(NPFog.d(2100546102));
        arrowView = itemView.findViewById(NPFog.d(2100545905));

    }

    @SuppressLint("SetTextI18n")
    public void bind(XfDuplicateFileListFragment.DuplicateListItem xfDuplicateListItem) {
        // FileSizeFormatter turns the byte total into readable text.
        sizeView.setText(FileSizeFormatter.formatSize(xfDuplicateListItem.totalSize));
        // fileCount is passed as a String argument into the localized pattern.
        countView.setText(itemView.getContext().getString(NPFog.d(2099955950), String.valueOf(xfDuplicateListItem.fileCount)));
        // The same arrow drawable is tinted with one of two colors, chosen by whether the dark
        // theme is active.
        if (ThemeUtils.isDarkTheme()){
            arrowView.setImageDrawable(ResourceUtils.tintDrawable(R.drawable.ic_baseline_keyboard_arrow_right_24, itemView.getContext().getColor(R.color.dc)));
        } else {
            arrowView.setImageDrawable(ResourceUtils.tintDrawable(R.drawable.ic_baseline_keyboard_arrow_right_24, itemView.getContext().getColor(R.color.f0)));
        }
    }
}
