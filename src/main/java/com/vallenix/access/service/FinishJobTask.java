/*
 * Ends a media scan job on the service handler: drops any pending finish runnable, reschedules the
 * job with a fresh snapshot, then reports completion.
 */
package com.vallenix.access.service;

class FinishJobTask implements Runnable {
    final ScanUrisTask task;

    FinishJobTask(ScanUrisTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MediaUriObserveService.getHandler(task.service).removeCallbacks(task.task);
        MediaUriObserveService.scheduleJob(task.service, false);
        task.service.jobFinished(task.params, false);
    }
}
