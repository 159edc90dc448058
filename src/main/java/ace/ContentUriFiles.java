package ace;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A file another app hands over as a content URI: its name and size as the provider tells them. */
public class ContentUriFiles extends FileObject {
    private final ContentResolver resolver;
    private final Uri uri;
    private final String name;

    private ContentUriFiles(ContentResolver resolver, Uri uri, String name, long size) {
        super(uri.toString(), FileType.FILE, size);
        this.resolver = resolver;
        this.uri = uri;
        this.name = name == null ? null : new File(name).getName();
    }

    /** The file of the URI; null when the resolver has no such item. */
    public static ContentUriFiles fromUri(ContentResolver resolver, Uri uri) {
        String[] columns = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        try (Cursor cursor = resolver.query(uri, columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = cursor.isNull(0) ? uri.getLastPathSegment() : cursor.getString(0);
            return new ContentUriFiles(resolver, uri, name, cursor.isNull(1) ? 0 : cursor.getLong(1));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public InputStream openInputStream() throws IOException {
        return resolver.openInputStream(uri);
    }
}
