/*
 * Carries the state of one lifetime product-details query across the Play Billing callback: the
 * manager, the caller's products callback and the retry count, all fixed at construction. When
 * details arrive, it hands them with that state to SubscriptionManager.relayLifetimeDetailsResult.
 */
package ace;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.vallenix.fileexplorer.billing.SubscriptionManager;

import java.util.List;

public class LifetimeDetailsResponse implements ProductDetailsResponseListener {
    private final SubscriptionManager manager;
    private final SubscriptionManager.ProductsCallback callback;
    /**
     * Passed through unchanged; this class never alters it.
     */
    private final int retryCount;

    public LifetimeDetailsResponse(SubscriptionManager manager, SubscriptionManager.ProductsCallback callback, int retryCount) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> details) {
        SubscriptionManager.relayLifetimeDetailsResult(manager, callback, retryCount, result, details);
    }
}
