/*
 * Collects four system junk types, adding each as its own child row that holds that type's items.
 */
package com.github.lorvono.space;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;

import java.util.List;

/** Group 3: temp files, log files, empty folders and thumbnails, one row per type. */
public class SysTrashGroup extends TrashGroup {
    SysTrashGroup() {
        super(R.string.trash_group_system, TrashType.TEMP_FILE, TrashType.LOG_FILE, TrashType.EMPTY_FOLDER,
                TrashType.THUMBNAIL);
    }

    @Override
    void addItems(TrashType type, List<TrashItem> items) {
        // Each call adds a new row for the given type, so a type passed twice yields two rows.
        addChild(new SysTrashItem(type, items));
    }

    /** The items of one type. */
    public static class SysTrashItem extends TrashGroup {
        public final TrashType trashType;

        SysTrashItem(TrashType type, List<TrashItem> items) {
            // The title is chosen by type; any type other than the first three gets the last
            // string.
            super(type == TrashType.TEMP_FILE ? R.string.arx : type == TrashType.LOG_FILE ? R.string.arw
                    : type == TrashType.EMPTY_FOLDER ? R.string.arv : R.string.au2);
            trashType = type;
            // Uses TrashGroup's addItems, not the outer group's override, so the items become this
            // row's children.
            super.addItems(type, items);
        }

        public int getItemCount() {
            return getChildren().size();
        }
    }
}
