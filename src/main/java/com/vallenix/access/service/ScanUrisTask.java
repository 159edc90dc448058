/*
 * Scans each collected collection URI through the service one after another on a background
 * thread, then posts FinishJobTask to the service handler with a 3000 ms delay, so finishing runs
 * on that handler after the messages the scans already queued.
 */
package com.vallenix.access.service;

import android.app.job.JobParameters;
import android.net.Uri;

import java.util.Set;

class ScanUrisTask implements Runnable {
    final MediaUriObserveService service;
    final Set<Uri> uris;
    final Runnable task;
    final JobParameters params;

    ScanUrisTask(MediaUriObserveService service, Set<Uri> uris, Runnable r,
                 JobParameters params) {
        this.service = service;
        this.uris = uris;
        this.task = r;
        this.params = params;
    }

    @Override
    public void run() {
        for (Uri uri : uris) {
            MediaUriObserveService.scanUri(service, uri);
        }
        MediaUriObserveService.getHandler(service).postDelayed(new FinishJobTask(this),
                3000);
    }
}
