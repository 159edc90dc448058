package ace;

import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Purchase flow listener of the billing client: SubscriptionManager passes itself to setListener.
 */
public interface d97 extends PurchasesUpdatedListener {
}
