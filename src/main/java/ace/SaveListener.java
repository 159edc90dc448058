package ace;

/** Told when the editor's document has been written. */
public interface SaveListener {
    void onSaved();
}
