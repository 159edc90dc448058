package ace;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** File types by MIME type and by extension. */
public class MimeUtils {
    /** The extension of the MIME type with its dot (".zip"); "" for an unknown type. */
    public static String getExtension(String mimeType) {
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null && "application/x-zip-compressed".equalsIgnoreCase(mimeType)) {
            extension = "zip";
        }
        return extension == null ? "" : "." + extension;
    }

    /** An archive the listing reads: a zip file, by its extension. */
    public static boolean isArchive(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".zip");
    }

    /** The archive file the path is or lies in ("/x/a.zip/docs" gives "/x/a.zip"); null for none. */
    public static String getArchivePath(String path) {
        for (File file = new File(path); file != null; file = file.getParentFile()) {
            if (file.exists()) {
                return file.isFile() && isArchive(file.getPath()) ? file.getPath() : null;
            }
        }
        return null;
    }
}
