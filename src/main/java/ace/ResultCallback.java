package ace;

/** Hands back a result that the editor reads from its text area. */
public interface ResultCallback<T> {
    void onResult(T result);
}
