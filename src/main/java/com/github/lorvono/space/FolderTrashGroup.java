package com.github.lorvono.space;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;

import java.util.List;

/** Group 4: ad folders, one row per folder (no list of ad folders ships, so it stays empty). */
public class FolderTrashGroup extends TrashGroup {
    FolderTrashGroup() {
        super(R.string.trash_group_ad, TrashType.AD_TRASH_FILE);
    }

    @Override
    void addItems(TrashType type, List<TrashItem> items) {
        for (TrashItem item : items) addChild(new FolderTrashItem(item));
    }

    public static class FolderTrashItem extends TrashChildItem {
        FolderTrashItem(TrashItem item) {
            super(item);
        }

        @Override
        public String getTitle() {
            return item.appName != null ? item.appName : super.getTitle();
        }
    }
}
