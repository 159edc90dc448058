package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A card of the recent list: files of one kind (type: 1 pictures, 2 apps, 3 folders, 4 videos,
 * 6 other files, 50 locations, 51 and 52 cloud files) from one folder (path).
 */
public class RecentEntry {
    public int type;
    public boolean highlighted;
    public CharSequence title;
    public String path;
    public List<RecentFileItem> files = new ArrayList<>();
    public OnEntryClickListener clickListener;
    public OnFileCheckListener checkListener;

    public RecentEntry(int type, CharSequence title, String path) {
        this.type = type;
        this.title = title;
        this.path = path;
    }

    /** How many files the card holds. */
    public CharSequence getSubtitle(Context context) {
        return context.getString(R.string.recent_count, files.size());
    }

    public interface OnEntryClickListener {
        void onEntryClicked(RecentEntry entry, boolean byUser);
    }

    public interface OnFileCheckListener {
        void onFileChecked(RecentFileItem item, boolean checked);
    }
}
