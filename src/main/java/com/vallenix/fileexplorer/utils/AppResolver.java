/*
 * Lists the activities that can handle an intent as ResolveInfoItem rows with label and icon. It
 * also stores or reads, through Prefs, the component picked as the "always" choice for a file
 * extension. The choice is kept as one "package/class" string under a key made from the lowercased
 * extension.
 */
package com.vallenix.fileexplorer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import ace.Prefs;

import java.util.List;
import java.util.Locale;

/** The apps that take an intent, and the component chosen "always" for a file extension. */
public class AppResolver {
    private static final String KEY_PREFERRED = "key_preferred_app_";

    public static ResolveInfoItem[] resolveApps(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that take CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfoItem[] items = new ResolveInfoItem[infos.size()];
        for (int i = 0; i < items.length; i++) {
            ActivityInfo info = infos.get(i).activityInfo;
            // Rows get no action, and their usage fields start at 0.
            items[i] = new ResolveInfoItem(info.packageName, info.name, null);
            // Labels and icons are loaded at once for every match, on the calling thread.
            items[i].label = infos.get(i).loadLabel(pm);
            items[i].iconUrl = infos.get(i).loadIcon(pm);
        }
        return items;
    }

    public static void savePreferred(Context context, String ext, ComponentKey key) {
        // Lowercasing with a fixed locale makes "PDF" and "pdf" share one entry.
        Prefs.getInstance().putString(KEY_PREFERRED + ext.toLowerCase(Locale.ENGLISH), key.packageName + "/" + key.className);
    }

    /** The component saved for the extension, or null. */
    public static ComponentKey loadPreferred(Context context, String ext) {
        String value = Prefs.getInstance().getString(KEY_PREFERRED + ext.toLowerCase(Locale.ENGLISH), null);
        if (value == null) {
            return null;
        }
        // The limit of 2 splits only at the first slash, e.g. "pkg/pkg.Main" gives "pkg" and
        // "pkg.Main".
        String[] parts = value.split("/", 2);
        return new ComponentKey(parts[0], parts[1], null);
    }

    public static class ComponentKey {
        public final String packageName;
        public final String className;
        public final String action;

        public ComponentKey(String packageName, String className, String action) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
        }
    }

    /** One app of the list: its component, how often and when it opened the extension, its icon and label. */
    public static class ResolveInfoItem extends ComponentKey {
        public int usageCount;
        public long lastUsed;
        public Object iconUrl;
        public CharSequence label;
        private boolean checked;

        public ResolveInfoItem(String packageName, String className, String action) {
            super(packageName, className, action);
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
