/*
 * TrashScanner posts these calls from its worker thread to the main thread. Once cancelled it
 * posts none of them, except onScanStop when cancelScan is asked to notify.
 */
package ace;

import com.github.lorvono.trash.TrashType;

/** Hears a junk scan, on the main thread. */
public interface TrashScanListener {
    void onScanTypeStart(TrashType type);

    void onScanFinish(boolean deep);

    void onScanStop(boolean deep);

    void onScanProgress(boolean deep, String appName, int progress, long size);

    void onTypeScanFinish(boolean deep, TrashType type, long size);

    void onScanIdle();

    void onScanStateChanged(boolean scanning);
}
