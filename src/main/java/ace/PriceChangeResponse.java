/*
 * Play billing calls onInAppMessageResponse when an in-app message closes. The result is passed to
 * SubscriptionManager.relayConnectivityEvent, together with the SubscriptionManager given to the
 * constructor.
 */
package ace;

import androidx.annotation.NonNull;

import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.vallenix.fileexplorer.billing.SubscriptionManager;

public class PriceChangeResponse implements InAppMessageResponseListener {
    private final SubscriptionManager manager;

    public PriceChangeResponse(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInAppMessageResponse(@NonNull InAppMessageResult result) {
        SubscriptionManager.relayConnectivityEvent(manager, result);
    }
}
