/*
 * Draws the same folder icon for every folder; draw never reads the path passed to the base class.
 */
package ace;

import android.widget.ImageView;

import com.vallenix.ex.file.manager.R;

import java.io.File;

/** A folder's thumbnail: the folder icon. */
public class FolderThumbnailRequest extends ThumbnailRequest {
    public FolderThumbnailRequest(File folder) {
        super(folder.getAbsolutePath());
    }

    @Override
    protected void draw(ImageView view) {
        view.setImageResource(R.drawable.page_ic_folder);
    }
}
