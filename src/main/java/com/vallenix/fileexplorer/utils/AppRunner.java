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

import ace.FileNameUtils;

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
        AppResolver.ResolveInfoItem[] apps = AppResolver.resolveApps(activity, intent);
        AppResolver.ComponentKey saved = AppResolver.loadPreferred(activity, FileNameUtils.getExtension(name));
        for (AppResolver.ResolveInfoItem app : apps) {
            if (saved != null && app.packageName.equals(saved.packageName) && app.className.equals(saved.className)) {
                // The app chosen "always" for the extension still takes the file: it opens it at once.
                intent.setClassName(saved.packageName, saved.className);
            }
        }
        if (intent.getComponent() == null && apps.length > 1) {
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
