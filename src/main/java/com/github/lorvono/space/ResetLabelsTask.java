/*
 * Runnable that onCleanFinish schedules one second after cleaning ends, setting the fragment's
 * size and unit labels to their zero form.
 */
package com.github.lorvono.space;

class ResetLabelsTask implements Runnable {
    final CleanListener listener;

    ResetLabelsTask(CleanListener cleanlistener) {
        listener = cleanlistener;
    }

    @Override
    public void run() {
        listener.fragment.sizeTv.setText(TrashCleanFragment.formatSize(0.0F));
        listener.fragment.unitTv.setText(TrashCleanFragment.formatSizeUnit(0.0F));
    }
}
