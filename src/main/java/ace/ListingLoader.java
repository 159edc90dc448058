package ace;

import java.util.HashMap;
import java.util.Map;

/** Keeps the listing of each card of the last analysis of each path, for its detail screen. */
public class ListingLoader {
    private static final Map<String, FileListing> listings = new HashMap<>();

    public static synchronized void put(String path, int cardKey, FileListing listing) {
        listings.put(path + "#" + cardKey, listing);
    }

    public static synchronized FileListing load(String path, int cardKey, String option) {
        return listings.get(path + "#" + cardKey);
    }

    public static FileListing getListing(String path, int cardKey, String option) {
        return load(path, cardKey, option);
    }
}
