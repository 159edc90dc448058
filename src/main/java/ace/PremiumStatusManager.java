package ace;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.vallenix.fileexplorer.App;

/**
 * The stored premium record: the best purchase last verified through Google Play. It alone decides
 * whether the user is premium.
 * <p>
 * A record whose purchase the current Play account no longer shows is marked
 * "not_found_current_account" and stops counting until a purchase is saved again; a failed query
 * ("query_failed") leaves it in force.
 */
public class PremiumStatusManager {
    private static final String PREFS_NAME = "premium_status";
    // The stored product id, under the key VipFragment reads it by.
    private static final String KEY_SKU = "key_p_encrypt_st";
    private static final String KEY_TOKEN = "purchase_token";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_VERIFY_FAILED = "verify_failed";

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

    private SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasPremiumRecord() {
        return SkuHelper.isKnownSku(prefs().getString(KEY_SKU, null));
    }

    public boolean isPremium() {
        return hasPremiumRecord()
                && !"not_found_current_account".equals(prefs().getString(KEY_VERIFY_FAILED, null));
    }

    @Nullable
    public String getAccountId() {
        return prefs().getString(KEY_ACCOUNT_ID, null);
    }

    public void savePurchase(String sku, String purchaseToken, @Nullable String orderId,
                             @Nullable AccountIdentifiers accountIdentifiers, String source) {
        prefs().edit()
                .putString(KEY_SKU, sku)
                .putString(KEY_TOKEN, purchaseToken)
                .putString(KEY_ORDER_ID, orderId)
                .putString(KEY_ACCOUNT_ID, accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : null)
                .putString(KEY_SOURCE, source)
                .remove(KEY_VERIFY_FAILED)
                .apply();
    }

    public void markVerifyFailed(String reason) {
        prefs().edit().putString(KEY_VERIFY_FAILED, reason).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
