/*
 * Static methods, one per event, each write a single info line to logcat under one tag: the event
 * name, then its arguments separated by spaces. The private constructor keeps the class from being
 * instantiated.
 */
package ace;

import android.util.Log;

/**
 * Purchase events. Logged to logcat; it stands where the analytics events go.
 */
public class PurchaseLogger {
    private static final String TAG = "PurchaseLogger";

    private PurchaseLogger() {
    }

    public static void logPurchaseFound(String orderId) {
        // A null order id is written as the text null, because of string concatenation.
        Log.i(TAG, "purchase_found " + orderId);
    }

    public static void logUnknownProduct(String orderId) {
        Log.i(TAG, "unknown_product " + orderId);
    }

    public static void logProductDetailsResult(String result) {
        Log.i(TAG, "product_details " + result);
    }

    public static void logSubscriptionStatusUpdated() {
        Log.i(TAG, "subscription_status_updated");
    }

    public static void logPurchaseStart(String origin, String productId) {
        // For example, origin paywall and product monthly give the line purchase_start paywall
        // monthly.
        Log.i(TAG, "purchase_start " + origin + " " + productId);
    }

    public static void logPurchaseFailed(String origin, String reason) {
        Log.i(TAG, "purchase_failed " + origin + " " + reason);
    }

    public static void logPurchaseSuccess(String origin, String sku) {
        Log.i(TAG, "purchase_success " + origin + " " + sku);
    }
}
