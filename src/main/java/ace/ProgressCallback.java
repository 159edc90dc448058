package ace;

/** Told of a listing's progress while it runs. */
public interface ProgressCallback {
}
