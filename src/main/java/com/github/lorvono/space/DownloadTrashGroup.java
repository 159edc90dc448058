/*
 * Puts every download item into one folder child, so the group shows a single row whatever the
 * item count.
 */
package com.github.lorvono.space;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;

import java.util.List;

/** Group 7: the files in Download, one row for the folder. */
public class DownloadTrashGroup extends TrashGroup {
    DownloadTrashGroup() {
        super(R.string.downloads, TrashType.DOWNLOAD_FILE);
    }

    @Override
    void addItems(TrashType type, List<TrashItem> items) {
        DownloadTrashItem folder = new DownloadTrashItem();
        // This is TrashGroup's own addItems, since DownloadTrashItem does not override it.
        folder.addItems(type, items);
        addChild(folder);
    }

    /** The Download folder's files. */
    public static class DownloadTrashItem extends TrashGroup {
        DownloadTrashItem() {
            super(R.string.downloads);
        }

        /**
         * Fixed to DOWNLOAD_FILE, so callers can tell this folder row apart from other rows.
         */
        public TrashType getType() {
            return TrashType.DOWNLOAD_FILE;
        }
    }
}
