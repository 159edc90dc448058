package ace;

/** A junk row that the user can take into the clean or leave out. */
public abstract class TrashEntry extends CleanItem {
    public abstract boolean isChecked();

    public abstract void setSelected(boolean selected);
}
