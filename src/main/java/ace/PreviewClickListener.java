package ace;

/** Told which cell of the gallery's thumbnail strip was tapped. */
public interface PreviewClickListener {
    void onItemClick(int position);
}
