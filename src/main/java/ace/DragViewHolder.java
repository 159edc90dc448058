package ace;

/** A view holder told when a drag picks it up and when it is put down. */
public interface DragViewHolder {
    void onItemSelected();

    void onItemClear();
}
