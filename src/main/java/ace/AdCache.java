package ace;

/** The ad unit an app-open ad is loaded for. */
public interface AdCache {
    String getAdUnitId();
}
