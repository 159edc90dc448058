/*
 * Handles the delete menu item: resolves the playing URI to a local path and asks for
 * confirmation. On confirm it stops playback and runs a DeleteTask in the background, which
 * finishes the activity when done. Non-local URIs are ignored.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.BackgroundExecutor;
import ace.FileSystemManager;
import ace.FileNameUtils;
import ace.StorageTypes;

import android.net.Uri;
import android.view.MenuItem;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

class DeleteMenuListener implements MenuItem.OnMenuItemClickListener {
    final AceVideoPlayerActivity activity;
    DeleteMenuListener(AceVideoPlayerActivity activity) {
        this.activity = activity;
    }
    private Unit deleteFile(String path, boolean doTrash, MaterialDialog d) {
        // Playback is stopped before deletion starts. If building the file object fails, the
        // player closes right away.
        if (AceVideoPlayerActivity.getVideoView(activity).isPlaying()) {
            AceVideoPlayerActivity.getVideoView(activity).stopPlayback();
        }
        try {
            FileSystemManager provider = FileSystemManager.getInstance(activity);
            List resources = new ArrayList<>(1);
            resources.add(provider.getFileObject(path));
            BackgroundExecutor.execute(new DeleteTask(this, provider, resources, doTrash));
        } catch (Exception ex) {
            ex.printStackTrace();
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Uri uri = AceVideoPlayerActivity.getVideoUri(activity);
        String path = AceVideoPlayerActivity.resolveLocalPathFor(activity, uri);
        // With no local path there is nothing to delete, so the click is consumed with no dialog.
        if (path == null) {
            return true;
        }
        // Trash is used only when recycling is enabled and the file is on local storage. For
        // example, a local file with recycling on goes to trash, while one on another storage type
        // is deleted outright.
        boolean moveToTrash = (AceSettingActivity.isRecycleEnabled() && StorageTypes.getStorageType(path) == StorageTypes.LOCAL);
        final int titleId = moveToTrash ? R.string.b2 : R.string.aj;
        String confirmMessage = moveToTrash
                ? activity.getString(R.string.a9p, FileNameUtils.getFileName(path))
                : activity.getText(R.string.af4)
                + " " + FileNameUtils.getFileName(path);
        MaterialDialogUtil.Companion.getInstance().showPositiveLifecycleDialog(activity, activity.getString(titleId), confirmMessage,
                dialog ->
                    deleteFile(path, moveToTrash, dialog));
        AceVideoPlayerActivity.getPopupMenu(activity).hideMenu();
        return true;
    }
}
