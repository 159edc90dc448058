/*
 * Passes a click on a file card's action to the holder's static handler, along with the analysed
 * item this listener was made for.
 */
package ace;

import android.view.View;

import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.FileViewHolder;

/** The "view" button of a file card. */
public class FileClickListener implements View.OnClickListener {
    private final FileViewHolder holder;
    private final AnalysisFileItem item;

    public FileClickListener(FileViewHolder holder, AnalysisFileItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        FileViewHolder.handleActionClick(holder, item, v);
    }
}
