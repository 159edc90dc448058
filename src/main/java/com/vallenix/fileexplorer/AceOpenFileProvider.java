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

    public static boolean isProviderUri(Uri uri) {
        return uri != null && getFile(uri) != null;
    }

    /**
     * The file a content URI of this provider stands for (the inverse of getUriForFile: "root" is the
     * root-path name of open_file_paths.xml); null for other URIs.
     */
    public static File getFile(Uri uri) {
        String path = uri.getPath();
        if (!"content".equals(uri.getScheme()) || !(App.getInstance().getPackageName() + ".files").equals(uri.getAuthority())
                || path == null || !path.startsWith("/root/")) {
            return null;
        }
        return new File(path.substring("/root".length()));
    }
}
