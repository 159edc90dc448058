package ace;

/** Told when the editor view is shown or hidden (View.VISIBLE, INVISIBLE or GONE). */
public interface VisibilityChangedListener {
    void onVisibilityChanged(int visibility);
}
