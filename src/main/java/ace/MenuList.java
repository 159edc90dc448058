package ace;

/** The entries of a popup menu (PopupMenuView.getMenuList). */
public interface MenuList {
    void clear();

    boolean add(FileItem3 item);
}
