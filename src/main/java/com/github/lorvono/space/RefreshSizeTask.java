/*
 * Runnable that onCleanFinish schedules two seconds after cleaning ends; it passes the fragment's
 * stored cleaned size, read twice, as both arguments of callCleanWithAd.
 */
package com.github.lorvono.space;

class RefreshSizeTask implements Runnable {
    final CleanListener listener;

    RefreshSizeTask(CleanListener cleanlistener) {
        listener = cleanlistener;
    }

    @Override
    public void run() {
        TrashCleanFragment fragment = listener.fragment;
        TrashCleanFragment.callCleanWithAd(fragment, TrashCleanFragment.getSizeCleaned(fragment),
                TrashCleanFragment.getSizeCleaned(listener.fragment));
    }
}
