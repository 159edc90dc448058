package com.github.lorvono.space;

import ace.ConfirmDialog;
import ace.TrashScanner;

import android.view.View;

import com.vallenix.ex.file.manager.R;
import com.github.lorvono.trash.TrashItem;

import java.util.List;

class TrashCleanQuickFragmentClickListener implements View.OnClickListener {
    final TrashCleanQuickFragment quickFragment;
    final SysTrashGroup.SysTrashItem sysItem;
    final TrashGroup group;


    TrashCleanQuickFragmentClickListener(TrashCleanQuickFragment quickFragment, SysTrashGroup.SysTrashItem sysItem, TrashGroup group) {
        this.quickFragment = quickFragment;
        this.sysItem = sysItem;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        // Cache entries are removed only once the confirm dialog is accepted. Cancelling only
        // deselects the item.
        // The first callback deselects the item. The second removes its cache entries, removes it
        // from the list and refreshes the totals.
        ConfirmDialog.show(quickFragment.cleanActivity, R.string.jm, () -> sysItem.setSelected(false),
                () -> {
                    TrashScanner manager = quickFragment.trashScanner;
                    if (manager != null) {
                        List<TrashItem> trashItems = sysItem.getTrashItems();
                        if (trashItems != null) {
                            for (TrashItem item : trashItems) {
                                manager.getCache().remove(item);
                            }
                        }
                    }
                    removeAndRefresh(group, sysItem);
                });
    }

    private void removeAndRefresh(TrashGroup trashGroup, SysTrashGroup.SysTrashItem sysItem) {
        TrashGroup sysGroup = trashGroup;
        sysGroup.removeChild(sysItem);
        // Cascade as elsewhere: an emptied group is removed from the top-level list. Its position
        // is read before removal and handed to onGroupRemoved.
        if (sysGroup.getChildren().size() == 0) {
            List<TrashGroup> groups = quickFragment.trashAdapter.getGroups();
            int position = groups.indexOf(sysGroup);
            groups.remove(sysGroup);
            quickFragment.onGroupRemoved(position);
        } else if (sysGroup.isAllSelected()) {
            //highlight parent
            sysGroup.refreshSelection();
        }

        quickFragment.trashAdapter.notifyDataSetChanged();
        quickFragment.onTrashSizeChanged(false);
    }
}
