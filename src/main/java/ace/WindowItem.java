package ace;

import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.page.FileGridViewPage;

import java.io.File;

/** One window of the main screen: the page it shows, and whether it is locked against closing. */
public class WindowItem {
    private final FileGridViewPage page;
    private boolean locked;

    public WindowItem(FileGridViewPage page) {
        this.page = page;
    }

    public FileGridViewPage getPage() {
        return page;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The name of the folder the window shows. */
    public CharSequence getTitle(MainActivity activity) {
        return new File(page.getCurrentPath()).getName();
    }
}
