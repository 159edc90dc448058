package ace;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;

/**
 * The stored premium record: the best purchase last verified through Google Play. It alone decides
 * whether the user is premium.
 * <p>
 * It keeps the record in the app's key-value store, Prefs.
 * <p>
 * A record whose purchase the current Play account no longer shows is marked
 * "not_found_current_account" and stops counting until a purchase is saved again; a failed query
 * ("query_failed") leaves it in force.
 */
public class PremiumStatusManager {
    // The stored product id, under the key VipFragment reads it by.
    private static final String KEY_SKU = "key_p_encrypt_st";
    private static final String KEY_TOKEN = "purchase_token";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_VERIFY_FAILED = "verify_failed";
    /** The record's keys; the settings backup leaves them out. */
    static final java.util.List<String> RECORD_KEYS = java.util.Arrays.asList(
            KEY_SKU, KEY_TOKEN, KEY_ORDER_ID, KEY_ACCOUNT_ID, KEY_SOURCE, KEY_VERIFY_FAILED);

    private static volatile PremiumStatusManager instance;

    private PremiumStatusManager() {
    }

    public static PremiumStatusManager getInstance() {
        if (instance == null) {
            synchronized (PremiumStatusManager.class) {
                if (instance == null) {
                    instance = new PremiumStatusManager();
                }
            }
        }
        return instance;
    }

    private static Prefs store() {
        return Prefs.getInstance();
    }

    public boolean hasPremiumRecord() {
        return SkuHelper.isKnownSku(store().getString(KEY_SKU, null));
    }

    public boolean isPremium() {
        return hasPremiumRecord()
                && !"not_found_current_account".equals(store().getString(KEY_VERIFY_FAILED, null));
    }

    @Nullable
    public String getAccountId() {
        return store().getString(KEY_ACCOUNT_ID, null);
    }

    public void savePurchase(String sku, String purchaseToken, @Nullable String orderId,
                             @Nullable AccountIdentifiers accountIdentifiers, String source) {
        store().putString(KEY_SKU, sku);
        store().putString(KEY_TOKEN, purchaseToken);
        store().putString(KEY_ORDER_ID, orderId);
        store().putString(KEY_ACCOUNT_ID, accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : null);
        store().putString(KEY_SOURCE, source);
        store().remove(KEY_VERIFY_FAILED);
    }

    public void markVerifyFailed(String reason) {
        store().putString(KEY_VERIFY_FAILED, reason);
    }

    public void clear() {
        for (String key : RECORD_KEYS) {
            store().remove(key);
        }
    }
}
