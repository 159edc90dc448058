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

    /** The file behind one of these URIs (their one root is the file system's, "/root"). */
    public static File getFile(Uri uri) {
        return new File(uri.getPath().substring("/root".length()));
    }
}
