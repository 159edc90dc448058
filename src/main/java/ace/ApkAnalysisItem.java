/*
 * Holds the APK files a scan found for one result card of view type 17, and reports the card's key
 * as its analysis type.
 */
package ace;

import java.util.ArrayList;
import java.util.List;

/** The card of the APK files found. */
public class ApkAnalysisItem extends AnalysisItem {
    public String description;
    public List<FileItem2> apkFiles = new ArrayList<>();

    public ApkAnalysisItem(int key, String title, int iconRes) {
        super(key, 17, title, iconRes);
    }

    public int getAnalysisType() {
        return getKey();
    }

    public int getMaxApkCount() {
        return 4;
    }

    @Override
    public boolean shouldRemove() {
        // Only a finished scan with no APK drops the card; while the scan runs, an empty card
        // stays.
        return completed && apkFiles.isEmpty();
    }
}
