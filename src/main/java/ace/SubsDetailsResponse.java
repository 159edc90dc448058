/*
 * Receives the billing library's product-details answer and passes the result and details on to
 * SubscriptionManager.relaySubsDetailsResult, together with the manager, the caller's callback and
 * the retry count. All three are fixed at construction, so each request needs its own listener.
 */
package ace;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.vallenix.fileexplorer.billing.SubscriptionManager;

import java.util.List;

public class SubsDetailsResponse implements ProductDetailsResponseListener {
    private final SubscriptionManager manager;
    private final SubscriptionManager.ProductsCallback callback;
    private final int retryCount;

    public SubsDetailsResponse(SubscriptionManager manager, SubscriptionManager.ProductsCallback callback, int retryCount) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> details) {
        SubscriptionManager.relaySubsDetailsResult(manager, callback, retryCount, result, details);
    }
}
