package ace;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.vallenix.fileexplorer.AceOpenFileProvider;

import java.io.File;

/** The PDF an intent points to, read and checked (see PdfFactory), with its title and author. */
public class PdfDocument {
    private final Uri uri;
    private final byte[] data;
    private final String password;
    private final String title;
    private final String author;

    PdfDocument(Uri uri, byte[] data, String password, String title, String author) {
        this.uri = uri;
        this.data = data;
        this.password = password;
        this.title = title;
        this.author = author;
    }

    /** The document for the PDF view, opened with the password it was checked with. */
    public DocumentSource openFile(Context context) {
        return (ctx, core, pw) -> core.newDocument(data, pw != null ? pw : password);
    }

    /** The file's last modification, 0 where the URI names no file of this device. */
    public long getLastModified(Context context) {
        File file = null;
        if ("file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else if ((context.getPackageName() + ".files").equals(uri.getAuthority())) {
            file = AceOpenFileProvider.getFile(uri);
        }
        return file != null ? file.lastModified() : 0;
    }

    /** The document's title, else the file's name. */
    public String getName(Context context) {
        if (title != null && !title.trim().isEmpty()) {
            return title;
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no provider answers for the name: the URI's last segment below
        }
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "";
    }

    public String getAuthor(Context context) {
        return author != null ? author : "";
    }
}
