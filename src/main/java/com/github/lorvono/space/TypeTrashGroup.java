package com.github.lorvono.space;

import android.graphics.drawable.Drawable;

import com.github.lorvono.trash.AppTrashItem;
import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.util.List;

/** Group 2: what apps no longer installed left in Android/data and Android/obb, one row per folder. */
public class TypeTrashGroup extends TrashGroup {
    TypeTrashGroup() {
        super(R.string.trash_group_residue, TrashType.UNINSTALLED_APP);
    }

    @Override
    void addItems(TrashType type, List<TrashItem> items) {
        for (TrashItem item : items) addChild(new AppTrashGroup((AppTrashItem) item));
    }

    /** One left-over folder. */
    public static class AppTrashGroup extends TrashGroup {
        public final AppTrashItem appItem;
        public final AppTrashItem appTrashItem;

        AppTrashGroup(AppTrashItem item) {
            super(item.appName);
            appItem = item;
            appTrashItem = item;
            addChild(new TrashChildItem(item));
        }

        /** The app is gone, so its folder shows the system's default app icon. */
        public Drawable getIcon() {
            return App.getAppContext().getPackageManager().getDefaultActivityIcon();
        }
    }
}
