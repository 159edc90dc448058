package ace;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * A subscription (month or year). Its first offer is the one sold: the offer token, the free trial
 * (a pricing phase that costs nothing) and the price (the offer's last, recurring phase).
 */
public class SubsProductWrapper extends ProductWrapper {

    public SubsProductWrapper(@Nullable ProductDetails details) {
        super(details);
    }

    @Nullable
    private ProductDetails.SubscriptionOfferDetails firstOffer() {
        List<ProductDetails.SubscriptionOfferDetails> offers = details != null ? details.getSubscriptionOfferDetails() : null;
        return offers == null || offers.isEmpty() ? null : offers.get(0);
    }

    private List<ProductDetails.PricingPhase> phases() {
        ProductDetails.SubscriptionOfferDetails offer = firstOffer();
        return offer != null ? offer.getPricingPhases().getPricingPhaseList() : java.util.Collections.emptyList();
    }

    @Nullable
    @Override
    public String getOfferToken() {
        ProductDetails.SubscriptionOfferDetails offer = firstOffer();
        return offer != null ? offer.getOfferToken() : null;
    }

    /** The recurring price of the first offer. */
    @Nullable
    public ProductDetails.PricingPhase getPricingPhase() {
        List<ProductDetails.PricingPhase> phases = phases();
        return phases.isEmpty() ? null : phases.get(phases.size() - 1);
    }

    @Override
    public String getFormattedPrice() {
        ProductDetails.PricingPhase phase = getPricingPhase();
        return phase != null ? phase.getFormattedPrice() : "";
    }

    /** The billing period of the free phase, such as "P7D", or null without a trial. */
    @Nullable
    public String getFreeTrialPeriod() {
        for (ProductDetails.PricingPhase phase : phases()) {
            if (phase.getPriceAmountMicros() == 0) {
                return phase.getBillingPeriod();
            }
        }
        return null;
    }
}
