/*
 * Puts all recycle-bin items under one folder child, giving the group a single row.
 */
package com.github.lorvono.space;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;

import java.util.List;

/** Group 6: the recycle bin, one row for its folder. */
public class FileTrashGroup extends TrashGroup {
    FileTrashGroup() {
        super(R.string.trash_group_recycle, TrashType.RECYCLE_BIN);
    }

    @Override
    void addItems(TrashType type, List<TrashItem> items) {
        FileTrashItem folder = new FileTrashItem();
        // Calls TrashGroup's addItems, which FileTrashItem inherits unchanged.
        folder.addItems(type, items);
        addChild(folder);
    }

    /** The recycle bin's files. */
    public static class FileTrashItem extends TrashGroup {
        FileTrashItem() {
            super(R.string.trash_group_recycle);
        }

        /**
         * Always true, marking this row as the recycle folder for callers that check it.
         */
        public boolean isRecycleFolder() {
            return true;
        }
    }
}
