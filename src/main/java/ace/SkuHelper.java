/*
 * Matches a product id against three fixed premium ids by calling equals on the constant, so a
 * null id yields false instead of throwing.
 */
package ace;

/**
 * The premium products: two subscriptions (month, year) and a one-time lifetime purchase.
 */
public class SkuHelper {
    public static final String SKU_MONTH = "ex_vip_month_20220907";
    public static final String SKU_YEAR = "ex_vip_year_20220907";
    public static final String SKU_LIFETIME = "ex_vip_lifetime_20220907";

    private SkuHelper() {
    }

    public static boolean isMonthlySku(String sku) {
        return SKU_MONTH.equals(sku);
    }

    public static boolean isYearlySku(String sku) {
        return SKU_YEAR.equals(sku);
    }

    public static boolean isLifetimeSku(String sku) {
        return SKU_LIFETIME.equals(sku);
    }

    /**
     * True for any of the three products; any other id, including null, counts as unknown.
     */
    public static boolean isKnownSku(String sku) {
        return isMonthlySku(sku) || isYearlySku(sku) || isLifetimeSku(sku);
    }
}
