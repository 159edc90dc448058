package com.github.lorvono.space;

import ace.Analytics;
import ace.TrashDataCache;

/** After a clean, reports (to the log, as Analytics does) how much junk the last scan still lists. */
class CleanPathReportTask implements Runnable {
    @Override
    public void run() {
        Analytics.logEvent("clean_path_report", TrashDataCache.instance().getData() == null ? "0"
                : String.valueOf(TrashDataCache.instance().getData().getScannedSize(false)));
    }
}
