package ace;

/** Hears {@link BoostManager#stopApps}: each app stopped, then {@code finished} once. */
public interface BoostCallback {
    boolean isCanceled();

    void onAppStopped(String pkg, boolean finished);
}
