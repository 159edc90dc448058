/*
 * Groups the app-cache items by package, one subgroup per app, each titled by the app name of the
 * first item seen for that package.
 */
package com.github.lorvono.space;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Group 1: the caches of installed apps, one group per app under it. */
public class CleanCallback extends TrashGroup {
    CleanCallback() {
        super(R.string.trash_group_app, TrashType.APP_TRASH_FILE);
    }

    @Override
    void addItems(TrashType type, List<TrashItem> items) {
        // LinkedHashMap keeps the apps in the order their first item arrives. Items whose pkgName
        // is null share a single subgroup, since the map accepts a null key.
        Map<String, CleanCallbackGroup> apps = new LinkedHashMap<>();
        for (TrashItem item : items) {
            CleanCallbackGroup app = apps.get(item.pkgName);
            if (app == null) apps.put(item.pkgName, app = new CleanCallbackGroup(item.appName));
            app.addChild(new TrashChildItem(item));
        }
        for (CleanCallbackGroup app : apps.values()) addChild(app);
    }

    /** One app's cache items. */
    public static class CleanCallbackGroup extends TrashGroup {
        CleanCallbackGroup(String appName) {
            super(appName);
        }

        public TrashGroup getGroup() {
            return parent;
        }
    }
}
