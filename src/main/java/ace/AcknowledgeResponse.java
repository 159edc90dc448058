/*
 * Receives the billing library's answer to a purchase acknowledgement and passes the result
 * straight to SubscriptionManager.ignoreBillingResult, doing nothing else with it.
 */
package ace;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.vallenix.fileexplorer.billing.SubscriptionManager;

public class AcknowledgeResponse implements AcknowledgePurchaseResponseListener {

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
        SubscriptionManager.ignoreBillingResult(result);
    }
}
