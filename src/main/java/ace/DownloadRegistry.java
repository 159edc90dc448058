package ace;

import java.util.HashMap;
import java.util.Map;

/** The notification observers of running downloads, one per download id. */
public class DownloadRegistry {
    public static final Map<Long, DownloadObserver> observers = new HashMap<>();
}
