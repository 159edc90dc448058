/*
 * Wraps one TrashItem as a list row, reading its title, size and check state from the item and
 * writing selection back into it.
 */
package com.github.lorvono.space;

import ace.TrashEntry;

import com.github.lorvono.trash.TrashItem;

import java.io.File;

/** One junk item as a row of the list. */
public class TrashChildItem extends TrashEntry {
    public final TrashItem trashItem;
    /**
     * Refers to the same object as trashItem; both fields are set from the one constructor
     * argument.
     */
    public final TrashItem item;

    TrashChildItem(TrashItem item) {
        this.trashItem = item;
        this.item = item;
    }

    public TrashItem getTrashItem() {
        return trashItem;
    }

    @Override
    public String getTitle() {
        return new File(item.filePath).getName();
    }

    @Override
    public long getTotalSize() {
        return item.size;
    }

    @Override
    public boolean isChecked() {
        return item.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        item.selected = selected;
    }
}
