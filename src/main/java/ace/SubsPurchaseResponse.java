/*
 * Receives the billing library's answer to a purchases query and forwards the result and the
 * purchase list, with the manager given at construction, to
 * SubscriptionManager.relaySubsPurchases.
 */
package ace;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.vallenix.fileexplorer.billing.SubscriptionManager;

import java.util.List;

public class SubsPurchaseResponse implements PurchasesResponseListener {
    private final SubscriptionManager manager;

    public SubsPurchaseResponse(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
        SubscriptionManager.relaySubsPurchases(manager, result, purchases);
    }
}
