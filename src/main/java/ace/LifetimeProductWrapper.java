/*
 * Gives a one-time product the price and token view that ProductWrapper defines.
 */
package ace;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;

/** The one-time lifetime purchase: no offer token, the one-time price. */
public class LifetimeProductWrapper extends ProductWrapper {

    public LifetimeProductWrapper(@Nullable ProductDetails details) {
        super(details);
    }

    @Nullable
    @Override
    public String getOfferToken() {
        return null;
    }

    @Override
    public String getFormattedPrice() {
        // A missing product and a product with no one-time offer both yield an empty string, so
        // the price is never null.
        ProductDetails.OneTimePurchaseOfferDetails offer = details != null ? details.getOneTimePurchaseOfferDetails() : null;
        return offer != null ? offer.getFormattedPrice() : "";
    }
}
