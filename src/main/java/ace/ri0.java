package ace;

import com.android.billingclient.api.BillingClientStateListener;

/**
 * Connection listener of the billing client: SubscriptionManager passes itself to startConnection.
 */
public interface ri0 extends BillingClientStateListener {
}
