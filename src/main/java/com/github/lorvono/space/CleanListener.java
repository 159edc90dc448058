/*
 * Keeps the trash-clean screen's size and unit labels in step with cleaning callbacks.
 * onCleanStart shows the full size. Each onCleaned posts a UI-thread task that shrinks the labels
 * by the reported percentage. onCleanFinish stores the final size, closes any open dialogs, and
 * schedules a label reset and then a size refresh.
 */
package com.github.lorvono.space;

import ace.BackgroundExecutor;
import ace.CleanCallback;
import ace.CleanSession;
import ace.CleanState;
import ace.Logger;
import ace.Prefs;
import ace.ThreadUtils;

import com.github.lorvono.trash.TrashType;

import np.NPFog;

class CleanListener implements CleanCallback {

    private long startTime;
    final TrashCleanFragment fragment;

    CleanListener(TrashCleanFragment trashcleanfragment) {
        fragment = trashcleanfragment;
    }

    public static void resetState() {
        CleanSession.restore(CleanSession.getInstance().getState());
    }

    /**
     * Static bridge so other tasks can reach the private label update.
     */
    public static void forwardProgress(CleanListener listener, int progress) {
        listener.updateProgressText(progress);
    }

    // Shows the size still left to clean for the given progress percentage.
    private void updateProgressText(int progress) {
        // Scales the cleaned size by the fraction still left: a size of 200 at progress 25 gives
        // 200 * 75 / 100 = 150, and progress 100 gives 0.
        float size = TrashCleanFragment.getSizeCleaned(fragment) * ((float) (100 - progress) / 100F);
        fragment.sizeTv.setText(TrashCleanFragment.formatSize(size));
        fragment.unitTv.setText(TrashCleanFragment.formatSizeUnit(size));
    }

    @Override
    public void onCleaned(int progress, long size, TrashType trashType) {
        Logger.d("TrashCleanFragment", "onCleaned progress=" + progress + ",sizeCleaned=" + size + ",type=" + trashType);
        // Views must be touched on the UI thread, so the label update is posted there instead of
        // running in the callback.
        BackgroundExecutor.runOnUiThread(new ProgressUpdateTask(this, progress));
    }

    @Override
    public void onCleanStart() {
        Logger.d("TrashCleanFragment", "onCleanStart" + Thread.currentThread());
        CleanState.statusFlag = false;
        startTime = System.currentTimeMillis();
        TrashCleanFragment.getCleanButton(fragment).setBackgroundDrawable(fragment.getResources().getDrawable(NPFog.d(2100415319)));
        fragment.showCleaningContent();
        fragment.sizeTv.setText(TrashCleanFragment.formatSize(TrashCleanFragment.getSizeCleaned(fragment)));
        fragment.unitTv.setText(TrashCleanFragment.formatSizeUnit(TrashCleanFragment.getSizeCleaned(fragment)));
    }

    @Override
    public void onCleanFinish(long sizeCleaned) {
        Logger.d("TrashCleanFragment", "onCleanFinish sizeCleaned=" + sizeCleaned + Thread.currentThread());
        // Stored first so RefreshSizeTask, two seconds later, reads this final amount.
        TrashCleanFragment.setSizeCleaned(fragment, sizeCleaned);
        if (TrashCleanFragment.getScanDialog(fragment) != null) {
            TrashCleanFragment.getScanDialog(fragment).dismiss();
        }
        if (TrashCleanFragment.getCleanDialog(fragment) != null) {
            TrashCleanFragment.getCleanDialog(fragment).dismiss();
        }
        // The labels drop to zero one second before RefreshSizeTask runs.
        ThreadUtils.postDelayed(new ResetLabelsTask(this), 1000);
        ThreadUtils.postDelayed(new RefreshSizeTask(this), 2000);
        // The report runs unless this preference is false; a missing key counts as true.
        if (Prefs.getInstance().getBoolean("key_clean_path_report", true)) {
            BackgroundExecutor.execute(new CleanPathReportTask());
        }
    }
}
