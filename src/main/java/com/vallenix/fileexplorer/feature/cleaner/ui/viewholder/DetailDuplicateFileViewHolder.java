/*
 * Adds a creation date to the file detail row, reusing the parent's bind and view lookup.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;

import np.NPFog;

public class DetailDuplicateFileViewHolder extends DetailFileViewHolder {
    protected TextView dateView;

    public DetailDuplicateFileViewHolder(View itemView, int analysisType) {
        super(itemView, analysisType);
    }

    @Override
    public void bind(AbsAnalysisResultDetailFrament.ResultItem resultItem, boolean isEditing) {
        super.bind(resultItem, isEditing);
        // Runs after super.bind and formats the creation time with the inherited dateFormat.
        dateView.setText(dateFormat.format(resultItem.file.createdTime()));
    }

    @Override
    public void findViews() {
        // The parent lookup runs first so the inherited views are set before dateView.
        super.findViews();
        dateView = itemView.findViewById(NPFog.d(2100547042));
    }
}
