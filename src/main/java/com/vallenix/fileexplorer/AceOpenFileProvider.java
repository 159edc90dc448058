package com.vallenix.fileexplorer;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands files to viewers as content URIs of this app. */
public class AceOpenFileProvider extends FileProvider {

    public static Uri getUriForFile(File file) {
        App app = App.getInstance();
        return getUriForFile(app, app.getPackageName() + ".files", file);
    }

    /** The file behind a content URI of this provider (its one path, "root", is the file system root); null for others. */
    public static File getFile(Uri uri) {
        String path = uri.getPath();
        boolean ours = (App.getInstance().getPackageName() + ".files").equals(uri.getAuthority());
        return ours && path != null && path.startsWith("/root/") ? new File(path.substring("/root".length())) : null;
    }
}
