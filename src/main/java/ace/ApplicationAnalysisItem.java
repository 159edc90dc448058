package ace;

import java.util.ArrayList;
import java.util.List;

/** A card about apps: the apps asking sensitive permissions, or the folders apps keep. */
public class ApplicationAnalysisItem extends AnalysisItem {
    public String title;
    public String subtitle;
    public String summary;
    public String detail;
    public List<FileItem2> appFiles = new ArrayList<>();
    public int fileCount;
    public int totalSize;
    public int iconRes;
    public int secondaryIconRes;

    public ApplicationAnalysisItem(int key, int viewType, String title, int iconRes) {
        super(key, viewType, title, iconRes);
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getName() {
        return getTitle();
    }

    public int getAnalysisType() {
        return getKey();
    }

    public int getMaxAppCount() {
        return 4;
    }

    public int getTypeIconRes() {
        return getIconRes();
    }

    /** The card shows its count and list while the scan still runs. */
    public boolean isExpandable() {
        return !completed;
    }

    @Override
    public boolean shouldRemove() {
        return completed && appFiles.isEmpty();
    }
}
