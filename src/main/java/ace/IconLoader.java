package ace;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

/** Icons of files: a picture of the file itself where it has one. */
public class IconLoader {
    public static void loadResource(int resId, ImageView view) {
        view.setImageResource(resId);
    }

    /** The picture embedded in an audio file (its cover), else the fallback resource. */
    public static void loadFile(LocalFileEntry entry, ImageView view, int fallbackRes) {
        Bitmap cover = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(entry.getFile().getAbsolutePath());
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                cover = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }
        } catch (RuntimeException e) {
            // not a media file this device can read: no cover
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (cover != null) {
            view.setImageBitmap(cover);
        } else {
            view.setImageResource(fallbackRes);
        }
    }
}
