/*
 * Binds one file of a sensitive-permission group. It loads the file's icon through ImageLoader,
 * shows its name and makes the checkbox ignore its own taps, with the views looked up once in the
 * constructor.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.ImageLoader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;

import np.NPFog;

public class XfDetailSensitiveItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public AppCompatCheckBox checkBox;

    private Context context;

    public XfDetailSensitiveItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = itemView.findViewById(NPFog.d(2100546405));
        checkBox = itemView.findViewById(NPFog.d(2100546403));
        nameView = itemView.findViewById(NPFog.d(2100546404));

    }

    public void bind(AbsAnalysisResultDetailFrament.ResultItem resultItem) {
        ImageLoader.loadInto(resultItem.file, iconView);
        nameView.setText(resultItem.file.getName());
        // Only clickability is set here; the checked state is left unchanged, so other code
        // controls it.
        checkBox.setClickable(false);
    }
}
