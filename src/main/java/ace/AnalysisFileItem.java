package ace;

import java.util.ArrayList;
import java.util.List;

/** A card of files of one kind (large, new, duplicates, app folders...): a preview of its first files. */
public class AnalysisFileItem extends AnalysisItem {
    public String description;
    public List<FileItem2> files = new ArrayList<>();
    public List<FileItem2> folderFiles = files;
    public long size;
    public int count;

    public AnalysisFileItem(int key, int viewType, String title, int iconRes) {
        super(key, viewType, title, iconRes);
    }

    public int getType() {
        return getKey();
    }

    public int getAnalysisType() {
        return getKey();
    }

    public int getMaxChildCount() {
        return 4;
    }

    public int getMaxFileCount() {
        return 4;
    }

    @Override
    public boolean shouldRemove() {
        return completed && files.isEmpty();
    }
}
