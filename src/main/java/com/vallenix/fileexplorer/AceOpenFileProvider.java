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

    /** The file a content URI of this provider names: its path after the root's name ("/root/..."). */
    public static File getFile(Uri uri) {
        String path = uri.getPath();
        return new File(path.substring(path.indexOf('/', 1)));
    }
}
