package com.vallenix.fileexplorer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.feature.activity.AceSelectInternalActivity;

import java.io.File;
import java.util.Locale;

/** Opens files with the viewer their type calls for. */
public class AppRunner {

    public static void openFile(Activity activity, String path, String name) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name)).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AceOpenFileProvider.getUriForFile(new File(path)), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (AppResolver.resolveApps(activity, intent).length > 1) {
            // Several apps take the file: the "open with" chooser lets the user pick one.
            AceSelectInternalActivity.start(activity, path, intent);
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.dw, Toast.LENGTH_SHORT).show();
        }
    }

    /** Another app's activity is started in a task of its own. */
    public static boolean needsNewTask(String packageName) {
        return !App.getAppContext().getPackageName().equals(packageName);
    }

    public static void addFlags(Intent intent, int flags) {
        intent.addFlags(flags);
    }
}
