package ace;

import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Builds the params that query the purchases of one product type ("subs" or "inapp").
 */
public class PurchaseQueryParams {

    private PurchaseQueryParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();

        public Builder setType(String type) {
            builder.setProductType(type);
            return this;
        }

        public QueryPurchasesParams build() {
            return builder.build();
        }
    }
}
