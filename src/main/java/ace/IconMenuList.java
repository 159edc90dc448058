package ace;

import java.util.ArrayList;

/** Menu entries whose rows may show the entries' icons. */
public class IconMenuList extends ArrayList<FileItem3> implements MenuList {
    boolean showIcons;

    public void setShowIcons(boolean show) {
        showIcons = show;
    }
}
