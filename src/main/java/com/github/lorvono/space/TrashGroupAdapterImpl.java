/*
 * Extends the junk list for the quick page, passing the change listener as the recycle-bin
 * listener too and no data. After the usual check handling, unchecking a system row of the
 * thumbnail type also hands the entry and its check box to the check listener.
 */
package com.github.lorvono.space;

import ace.ItemActionListener;
import ace.TrashActionListener;
import ace.TrashCache;
import ace.TrashCheckListener;
import ace.TrashEntry;

import android.app.Activity;
import android.widget.CheckBox;

import com.github.lorvono.trash.TrashType;

import java.util.List;

/** The quick page's junk list: clearing the thumbnails row asks the page first. */
public class TrashGroupAdapterImpl extends TrashGroupAdapter {
    private final TrashCheckListener checkListener;

    public TrashGroupAdapterImpl(Activity activity, List<TrashGroup> groups, TrashChangeListener changeListener,
                                 TrashActionListener actionListener, List<Integer> kinds,
                                 ItemActionListener itemActionListener, TrashCache cache, TrashCheckListener checkListener) {
        super(activity, groups, changeListener, actionListener, null, changeListener);
        this.checkListener = checkListener;
    }

    @Override
    void onChecked(TrashEntry entry, CheckBox checkBox, boolean checked) {
        super.onChecked(entry, checkBox, checked);
        // The base call runs first, so the row is already unselected and the size change reported
        // when the check listener is called.
        if (!checked && entry instanceof SysTrashGroup.SysTrashItem
                && ((SysTrashGroup.SysTrashItem) entry).trashType == TrashType.THUMBNAIL) {
            checkListener.onTrashItemChecked(entry, checkBox);
        }
    }
}
