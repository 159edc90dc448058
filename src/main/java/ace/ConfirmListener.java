package ace;

/** Told when the user confirms a ConfirmDialog. */
public interface ConfirmListener {
    void onConfirm(ConfirmDialog dialog, int id, int flags);
}
