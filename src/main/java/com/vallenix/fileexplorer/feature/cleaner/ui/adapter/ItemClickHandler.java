/*
 * Handles a tap on one CamouflageAdapter row; a new handler is made on each bind with the adapter,
 * the holder and that bind's file. In edit mode it toggles the holder's current position in the
 * adapter's selection map and byte total, then rebinds the row and reports the new total. Outside
 * edit mode it shows a confirmation dialog and opens the file if the user accepts.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.adapter;

import ace.ConfirmDialog;
import ace.FileObject;
import ace.ViewClickListener;

import android.app.Activity;
import android.view.View;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.utils.AppRunner;

class ItemClickHandler extends ViewClickListener {
    final CamouflageAdapter adapter;
    final CamouflageAdapter.CamouflageViewHolder viewHolder;
    final FileObject item;

    ItemClickHandler(CamouflageAdapter adapter, CamouflageAdapter.CamouflageViewHolder viewHolder, FileObject item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onViewClicked(View v) {
        // Keyed by the holder's current position, which is also the key onBindViewHolder checks
        // when drawing the check image. Example: tapping a 40-byte file that is not picked adds it
        // and raises the total by 40; a second tap removes it and lowers the total by 40.
        if (CamouflageAdapter.isEditMode(adapter)) {
            synchronized (adapter.selectedItems) {
                if (adapter.selectedItems.containsKey(viewHolder.getAdapterPosition())) {
                    adapter.selectedItems.remove(viewHolder.getAdapterPosition());
                    adapter.selectedBytes.addAndGet(-item.length());
                } else {
                    adapter.selectedItems.put(viewHolder.getAdapterPosition(), item);
                    adapter.selectedBytes.addAndGet(item.length());
                }
            }
            adapter.notifyItemChanged(viewHolder.getAdapterPosition());
            if (adapter.selectionListener != null) {
                adapter.selectionListener.onSelectionChanged(adapter.selectedBytes.get());
            }
        } else {
            // The dialog shows the file path, and the holder's context must be an Activity. The
            // negative button only closes the dialog; the positive button closes it and then opens
            // the file, passing the path as both arguments.
            ConfirmDialog dialog = new ConfirmDialog((Activity) viewHolder.itemView.getContext(), item.getPath(), true);
            dialog.setCancelable(true);
            dialog.setNegativeButton(R.string.k6,(di, i) -> di.dismiss() );
            dialog.setPositiveButton(R.string.b0, (di, i) -> {
                di.dismiss();
                AppRunner.openFile((Activity) viewHolder.itemView.getContext(), item.getPath(), item.getPath());
            });
            dialog.show();
        }
    }
}
