package ace;

/** The combined answer of a permission request: true when every permission asked for was granted. */
public interface PermissionResultCallback {
    void onResult(boolean allowed);
}
