package com.vallenix.fileexplorer.utils;

import ace.BackgroundExecutor;
import ace.FileItem2;
import ace.PathFileItem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The icons of the apps that own folders: a folder under Android/media/PACKAGE or
 * Android/data/PACKAGE of a storage belongs to that app, when it is installed. The owners of a
 * listing are found when it is cached; icons are loaded in the background.
 */
public class IconProvider {
    /** Told when an icon asked for has been loaded. */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private static final Pattern OWNED = Pattern.compile(".*/Android/(?:media|data)/([^/]+)(?:/.*)?");
    private static final IconProvider INSTANCE = new IconProvider();

    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Drawable> icons = new HashMap<>();

    public static IconProvider getInstance() {
        return INSTANCE;
    }

    /** Notes the owning app of each folder of the listing shown under key. */
    public void cacheItems(String key, List<FileItem2> items) {
        for (FileItem2 item : items) {
            if (!item.getFileType().isDirectory()) {
                continue;
            }
            Matcher matcher = OWNED.matcher(item.getAbsolutePath());
            if (matcher.matches()) {
                synchronized (this) {
                    owners.put(item.getAbsolutePath(), matcher.group(1));
                }
            }
        }
    }

    public synchronized boolean hasIcon(FileItem2 item) {
        return owners.containsKey(item.getAbsolutePath());
    }

    /** The app that owns the folder, as an "app://PACKAGE" item. */
    public synchronized FileItem2 getIconSource(FileItem2 item) {
        return new PathFileItem("app://" + owners.get(item.getAbsolutePath()));
    }

    /**
     * The icon of the app item; null while it loads (the listener hears when it is there) or when
     * the app is not installed.
     */
    public Drawable getIcon(Context context, FileItem2 app, OnDataChangedListener listener) {
        String pkg = app.getPath().substring("app://".length());
        synchronized (this) {
            if (icons.containsKey(pkg)) {
                return icons.get(pkg);
            }
        }
        Context appContext = context.getApplicationContext();
        BackgroundExecutor.execute(() -> {
            Drawable icon;
            try {
                icon = appContext.getPackageManager().getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                icon = null;
            }
            synchronized (IconProvider.this) {
                icons.put(pkg, icon);
            }
            BackgroundExecutor.runOnUiThread(listener::onDataChanged);
        });
        return null;
    }
}
