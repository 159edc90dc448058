package ace;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;

/** A premium product on the paywall: its Play details, once they have arrived, and what buying it needs. */
public abstract class ProductWrapper {
    @Nullable
    protected final ProductDetails details;

    protected ProductWrapper(@Nullable ProductDetails details) {
        this.details = details;
    }

    @Nullable
    public ProductDetails getProductDetails() {
        return details;
    }

    /** The offer to buy; a one-time product has none. */
    @Nullable
    public abstract String getOfferToken();

    /** The price as Play formats it for the user, or "" while unknown. */
    public abstract String getFormattedPrice();
}
