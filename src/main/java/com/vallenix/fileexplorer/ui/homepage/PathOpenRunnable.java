/*
 * Acts on the UI thread on the access answer from PathCheckTask, using that task's activity and
 * path.
 */
package com.vallenix.fileexplorer.ui.homepage;

import ace.AccessPolicy;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

class PathOpenRunnable implements Runnable {
    final PathCheckTask pathCheckTask;
    final boolean needsSpecialAccess;

    PathOpenRunnable(PathCheckTask pathCheckTask, boolean needsSpecialAccess) {
        this.pathCheckTask = pathCheckTask;
        this.needsSpecialAccess = needsSpecialAccess;
    }

    @Override
    public void run() {
        if (pathCheckTask.activity == null) {
            return;
        }
        if (needsSpecialAccess) {
            // Below LEVEL_ALL_FILES access for the path is requested; at or above it a message is
            // shown and nothing opens, as in FavoriteAdapter's direct branch.
            if (pathCheckTask.activity.getAccessPolicy().getLevel() < AccessPolicy.LEVEL_ALL_FILES) {
                pathCheckTask.activity.requestPathAccess(pathCheckTask.path);
            } else {
                pathCheckTask.activity.showMessage(R.string.a63);
            }
        } else {
            pathCheckTask.activity.openLocation(null, pathCheckTask.path);
        }
    }
}
