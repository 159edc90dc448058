package ace;

import java.util.List;

/**
 * Loads a native ad of a placement. No ad network SDK is linked in this build, so a load never
 * fills and no callback comes; the pages that wait for an ad show their cards without it.
 */
public class AdLoader {
    public interface Callback {
        void onAdLoaded(AdSource ad);

        void onAdFailedToLoad(int code);
    }

    private Callback callback;

    public void load(String priority, List<String> adIds, Callback callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }
}
