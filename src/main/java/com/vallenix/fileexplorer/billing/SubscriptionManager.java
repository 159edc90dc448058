/*
 * Keeps one process-wide billing state: init builds a BillingClient from an Activity and registers
 * this object for connection, purchase-update and process lifecycle callbacks. After a successful
 * connection it loads details for two subscription products and one one-time product, then queries
 * owned purchases; disconnects and setup failures reconnect after a delay doubling from one second
 * to fifteen minutes. A purchase query asks for subs and inapp purchases in parallel, and
 * whichever answer arrives last runs applyPurchases, which acknowledges purchased items, saves the
 * highest-ranked known SKU to PremiumStatusManager and answers the waiting callback with a code.
 */
package com.vallenix.fileexplorer.billing;

import ace.AcknowledgeResponse;
import ace.InAppPurchaseResponse;
import ace.LifetimeDetailsResponse;
import ace.LifetimeRetryTask;
import ace.ListUtils;
import ace.PremiumStatusManager;
import ace.PriceChangeResponse;
import ace.PurchaseLogger;
import ace.ReconnectTask;
import ace.RestoreRetryTask;
import ace.SkuHelper;
import ace.SubsDetailsResponse;
import ace.SubsDetailsRetryTask;
import ace.SubsPurchaseResponse;
import ace.TaskExecutor;
import ace.d97;
import ace.ri0;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 订阅管理器，封装 Google Play 计费库操作，全局状态管理。
 * <p>
 * 支持多订阅类型（月订阅、年订阅、永久会员），当用户同时持有多个有效订阅时，
 * 自动选择最优（被认定为最有效的订阅）。
 */
public class SubscriptionManager implements ri0, d97, LifecycleEventObserver {

    /**
     * volatile so a thread reading it in getInstance sees the instance fully built.
     */
    private static volatile SubscriptionManager instance;
    /**
     * Product details by product id; each successful load clears and refills the map, and the
     * fetch methods skip the query while the ids they need are present.
     */
    private final Map<String, ProductDetails> subsDetails = new HashMap<>();
    private final Map<String, ProductDetails> lifetimeDetails = new HashMap<>();
    /**
     * A HashSet, so registering the same listener twice still notifies it once per change.
     */
    private final Set<PurchaseStateListener> purchaseListeners = new HashSet<>();
    /**
     * Guards both states, both purchase lists, querying and the pending callback and source.
     */
    private final Object lock = new Object();
    private BillingClient billingClient;
    /**
     * Query state per product type as set in this class: 0 before any query, 1 in flight, 2
     * succeeded with no purchases, 3 succeeded with purchases, 4 failed.
     */
    private int subsState = 0;
    private int lifetimeState = 0;
    private List<Purchase> subsPurchases = Collections.emptyList();
    private List<Purchase> inAppPurchases = Collections.emptyList();
    /**
     * True from launchPurchaseFlow until onPurchasesUpdated; while true, a resume does not refresh
     * purchases.
     */
    private boolean purchaseInFlight = false;
    private boolean connected = false;
    private PaySuccessListener paySuccessListener;
    /**
     * Set by each launchPurchaseFlow and never cleared, so later purchase updates are logged
     * against the last origin; a null or empty origin skips those logs.
     */
    private String origin;
    /**
     * Example: 1000, 2000, 4000 … 512000 ms, then capped at 900000 ms; a successful setup resets
     * it to 1000.
     */
    private long retryDelayMs = 1000L;
    /**
     * Set once the current query's result is applied, so if both handlers finish together only one
     * applies it; queryAllPurchases resets it.
     */
    private boolean querying = false;
    @Nullable
    private QueryResultCallback pendingCallback;
    private String pendingSource = "verified";

    private SubscriptionManager() {
    }

    /**
     * 确认并记录所有已购买的项目。
     * 返回其中已知 SKU 对应的最优 PurchaseEntry，没有则为 null。
     */
    private PurchaseEntry pickBestPurchase(List<Purchase> purchases) {
        PurchaseEntry best = null;
        for (Purchase subs : purchases) {
            // 1 is Purchase.PurchaseState.PURCHASED; pending and unspecified purchases are neither
            // acknowledged nor ranked.
            if (subs.getPurchaseState() != 1) {
                continue;
            }
            List<String> skuValues = subs.getProducts();
            String token = subs.getPurchaseToken();
            if (!subs.isAcknowledged()) {
                // An acknowledge request goes out for each purchased item Play reports
                // unacknowledged, known SKU or not, and again on later queries while it stays
                // unacknowledged.
                AcknowledgePurchaseParams param = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
                billingClient.acknowledgePurchase(param, new AcknowledgeResponse());
            }

            PurchaseLogger.logPurchaseFound(subs.getOrderId());

            boolean hasKnownSku = false;
            // A purchase can carry several products; each known SKU becomes a candidate of its
            // own.
            for (String skuValue : skuValues) {
                if (SkuHelper.isKnownSku(skuValue)) {
                    PurchaseEntry entry = new PurchaseEntry(skuValue, subs);
                    // Example: monthly then yearly gives yearly; two yearly purchases keep the
                    // first, since only a strictly higher rank replaces the best.
                    if (isBetterPurchase(entry, best)) {
                        best = entry;
                    }
                    hasKnownSku = true;
                }
            }

            if (!hasKnownSku) {
                PurchaseLogger.logUnknownProduct(subs.getOrderId());
            }
        }
        return best;
    }

    /**
     * Merges both lists, applies the best purchase and returns the code QueryResultCallback
     * documents, judging by the best known purchase first and by query failures second.
     */
    private int applyPurchases(List<Purchase> subsPurchases, List<Purchase> inAppPurchases, boolean subsQueryFailed, boolean inAppQueryFailed, @NonNull String source) {
        PremiumStatusManager manager = PremiumStatusManager.getInstance();
        List<Purchase> purchases = new ArrayList<>();
        purchases.addAll(subsPurchases);
        purchases.addAll(inAppPurchases);
        PurchaseEntry best = pickBestPurchase(purchases);
        if (best != null) {
            // Example: subs returns a monthly purchase, the inapp query fails and a premium record
            // exists: the record is marked verify-failed and 5 returned without saving the monthly
            // SKU. A failed subs query alone does not block a found purchase.
            if (manager.hasPremiumRecord() && inAppQueryFailed && !SkuHelper.isLifetimeSku(PurchaseEntry.getSku(best))) {
                manager.markVerifyFailed("query_failed");
                return 5;
            }
            applyPurchaseState(best, source);
            return SkuHelper.isLifetimeSku(PurchaseEntry.getSku(best)) ? 1 : 2;
        }

        // No known purchase: a failed query gives 5, an existing record this account does not hold
        // is marked verify-failed with 3, and otherwise the stored state is cleared and 4
        // returned.
        if (subsQueryFailed || inAppQueryFailed) {
            manager.markVerifyFailed("query_failed");
            return 5;
        } else if (manager.hasPremiumRecord()) {
            manager.markVerifyFailed("not_found_current_account");
            return 3;
        } else {
            applyVerifiedPurchase(null);
            return 4;
        }
    }

    private void fetchSubsDetails(int retryCount, ProductsCallback callback) {
        // Both subscription ids must be cached to skip the query; the callback then gets the live
        // map, not a copy.
        if (subsDetails.containsKey("ex_vip_month_20220907") && subsDetails.containsKey("ex_vip_year_20220907")) {
            if (callback != null) {
                callback.onProductsLoaded(subsDetails);
            }
            return;
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder().setProductId("ex_vip_month_20220907").setProductType("subs").build(),
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("ex_vip_year_20220907").setProductType("subs").build()

                )
        ).build();

        // The response object carries the callback and retryCount for the result and retry path.
        billingClient.queryProductDetailsAsync(params, new SubsDetailsResponse(this, callback, retryCount));
    }


    private void queryAllPurchases(@Nullable QueryResultCallback callback, @NonNull String source) {
        // Without a ready client the callback gets 5 at once and nothing is stored.
        if (billingClient == null || !billingClient.isReady()) {
            if (callback != null) {
                callback.onQueryResult(5);
            }
            return;
        }

        synchronized (lock) {
            // A running query absorbs this call: a non-null callback and its source replace the
            // stored ones, so the latest caller gets that query's result.
            if (subsState == 1 || lifetimeState == 1) {
                if (callback != null) {
                    pendingCallback = callback;
                    pendingSource = source;
                }
                return;
            }

            // Both types go in flight and the old lists are dropped before either query is sent,
            // so this round starts from empty lists.
            subsState = 1;
            lifetimeState = 1;
            subsPurchases = inAppPurchases = Collections.emptyList();
            querying = false;
            pendingSource = source;
            pendingCallback = callback;
        }

        // The two queries answer independently; each handler records its own state, and
        // applyPendingQuery acts once both have answered.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                new SubsPurchaseResponse(this)
        );

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new InAppPurchaseResponse(this)
        );
    }

    private void applyVerifiedPurchase(@Nullable PurchaseEntry purchase) {
        applyPurchaseState(purchase, "verified");
    }

    private void applyPurchaseState(@Nullable PurchaseEntry purchase, @NonNull String source) {
        boolean changed;
        PremiumStatusManager manager = PremiumStatusManager.getInstance();
        boolean oldPremium = manager.isPremium();
        String oldAccount = manager.getAccountId();
        // null clears the stored premium record; otherwise SKU, token, order id, account
        // identifiers and source are saved.
        if (purchase == null) {
            manager.clear();
        } else {
            Purchase innerPurchase = PurchaseEntry.getPurchase(purchase);
            manager.savePurchase(
                    PurchaseEntry.getSku(purchase),
                    innerPurchase.getPurchaseToken(),
                    innerPurchase.getOrderId(),
                    innerPurchase.getAccountIdentifiers(),
                    source
            );
        }
        boolean newPremium = manager.isPremium();
        String newAccount = manager.getAccountId();
        // Listeners hear only when the premium flag or account id changes. Example: saving the
        // same SKU again for the same account notifies nobody.
        changed = oldPremium != newPremium || !TextUtils.equals(oldAccount, newAccount);
        if (changed) {
            for (PurchaseStateListener listener : purchaseListeners) {
                listener.onPurchaseStateChanged(newPremium);
            }
        }
    }

    private void restorePurchasesWithRetry(@Nullable QueryResultCallback callback, int retryCount) {
        if (billingClient == null || !billingClient.isReady()) {
            // While the client is not ready, retries are scheduled one second apart while
            // retryCount is below 5; at 5 the callback gets 5.
            if (retryCount < 5) {
                TaskExecutor.schedule(new RestoreRetryTask(this, callback, retryCount), 1000L);
            } else if (callback != null) {
                callback.onQueryResult(5);
            }
            return;
        }
        queryAllPurchases(callback, "google_play_restored");
    }

    private void scheduleReconnect() {
        // The current delay is used first and only the next call gets the doubled one.
        TaskExecutor.schedule(new ReconnectTask(this), retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000L);
    }

    public static void init(Activity activity) {
        // A later call is ignored once the instance holds a client.
        if (instance != null && instance.billingClient != null) {
            return;
        }
        getInstance().startBillingClient(activity);
    }

    /**
     * These static methods forward to the private handlers of the given instance;
     * ignoreBillingResult drops its argument.
     */
    public static void relaySubsDetailsResult(SubscriptionManager manager, ProductsCallback callback, int retryCount, BillingResult result, List<ProductDetails> details) {
        manager.handleSubsDetailsResult(callback, retryCount, result, details);
    }

    public static void relayLifetimeRetry(SubscriptionManager manager, int retryCount, ProductsCallback callback) {
        manager.retryLifetimeDetails(retryCount, callback);
    }

    public static void relaySubsRetry(SubscriptionManager manager, int retryCount, ProductsCallback callback) {
        manager.retrySubsDetails(retryCount, callback);
    }

    public static void relayLifetimeDetailsResult(SubscriptionManager manager, ProductsCallback callback, int retryCount, BillingResult result, List<ProductDetails> details) {
        manager.handleLifetimeDetailsResult(callback, retryCount, result, details);
    }

    public static void relayConnectivityEvent(SubscriptionManager manager, InAppMessageResult event) {
        manager.handleConnectivityEvent(event);
    }

    public static void relayReconnect(SubscriptionManager manager) {
        manager.reconnectClient();
    }

    public static void relayInAppPurchases(SubscriptionManager manager, BillingResult result, List<Purchase> purchases) {
        manager.handleInAppPurchases(result, purchases);
    }

    public static void ignoreBillingResult(BillingResult result) {
    }

    public static void relayRestoreRetry(SubscriptionManager manager, QueryResultCallback callback, int retryCount) {
        manager.retryRestore(callback, retryCount);
    }

    public static void relaySubsPurchases(SubscriptionManager manager, BillingResult result, List<Purchase> purchases) {
        manager.handleSubsPurchases(result, purchases);
    }

    public static SubscriptionManager getInstance() {
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lifetime 3, yearly 2, monthly 1, anything else 0; higher wins in isBetterPurchase.
     */
    private int rankSku(String sku) {
        if (SkuHelper.isLifetimeSku(sku)) {
            return 3;
        }
        if (SkuHelper.isYearlySku(sku)) {
            return 2;
        }
        if (SkuHelper.isMonthlySku(sku)) {
            return 1;
        }
        return 0;
    }

    private void startBillingClient(Activity activity) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // startConnection answers asynchronously through onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this);
        // Process lifecycle events reach onStateChanged, which refreshes purchases on resume.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private boolean isBetterPurchase(PurchaseEntry candidate, @Nullable PurchaseEntry current) {
        return current == null || rankSku(PurchaseEntry.getSku(candidate)) > rankSku(PurchaseEntry.getSku(current));
    }


    private void retryLifetimeDetails(int retryCount, ProductsCallback callback) {
        // Goes back through fetchLifetimeDetails, so a cache filled in the meantime answers
        // without another query.
        fetchLifetimeDetails(retryCount + 1, callback);
    }

    private void handleLifetimeDetailsResult(ProductsCallback callback, int retryCount, BillingResult result, List<ProductDetails> details) {
        // 0 is BillingResponseCode.OK. The map is replaced with what came back; failures retry one
        // second apart while retryCount is below 5, and the callback is called only on success.
        if (result.getResponseCode() == 0) {
            lifetimeDetails.clear();
            for (ProductDetails detail : details) {
                lifetimeDetails.put(detail.getProductId(), detail);
            }
            if (callback != null) {
                callback.onProductsLoaded(lifetimeDetails);
            }
            PurchaseLogger.logProductDetailsResult("success");

        } else {
            PurchaseLogger.logProductDetailsResult(result.getResponseCode() + "_" + result.getDebugMessage());
            if (retryCount < 5) {
                TaskExecutor.schedule(new LifetimeRetryTask(this, retryCount, callback), 1000L);
            }
        }
    }


    private void retrySubsDetails(int retryCount, ProductsCallback callback) {
        fetchSubsDetails(retryCount + 1, callback);
    }

    private void handleSubsDetailsResult(ProductsCallback callback, int retryCount, BillingResult result, List<ProductDetails> details) {
        // Same handling as the lifetime details; a success lacking one of the two ids still
        // replaces the cache, and the next fetchSubsDetails queries again.
        if (result.getResponseCode() == 0) {
            subsDetails.clear();
            for (ProductDetails detail : details) {
                subsDetails.put(detail.getProductId(), detail);
            }
            if (callback != null) {
                callback.onProductsLoaded(subsDetails);
            }
            PurchaseLogger.logProductDetailsResult("success");
        } else {
            PurchaseLogger.logProductDetailsResult(result.getResponseCode() + "_" + result.getDebugMessage());
            if (retryCount < 5) {
                TaskExecutor.schedule(new SubsDetailsRetryTask(this, retryCount, callback), 1000L);
            }
        }
    }


    private void handleSubsPurchases(BillingResult result, List<Purchase> purchases) {
        synchronized (lock) {
            if (result.getResponseCode() == 0) {
                // A null list counts as empty; 2 or 3 tells empty from non-empty, 4 marks a failed
                // query.
                subsPurchases = purchases != null ? purchases : Collections.emptyList();
                subsState = subsPurchases.isEmpty() ? 2 : 3;
            } else {
                subsState = 4;
            }
        }
        // Called outside the lock, since applyPendingQuery takes the lock itself and then calls
        // out to PremiumStatusManager and listeners.
        applyPendingQuery();
    }

    /**
     * Mirrors handleSubsPurchases for the inapp list and lifetimeState.
     */
    private void handleInAppPurchases(BillingResult result, List<Purchase> purchases) {
        synchronized (lock) {
            if (result.getResponseCode() == 0) {
                inAppPurchases = purchases != null ? purchases : Collections.emptyList();
                lifetimeState = inAppPurchases.isEmpty() ? 2 : 3;
            } else {
                lifetimeState = 4;
            }
        }
        applyPendingQuery();
    }

    private void retryRestore(QueryResultCallback callback, int retryCount) {
        restorePurchasesWithRetry(callback, retryCount + 1);
    }

    private void reconnectClient() {
        // Reuses the same client; the outcome lands in onBillingSetupFinished again.
        billingClient.startConnection(this);
    }

    private void handleConnectivityEvent(InAppMessageResult event) {
        // 0 is NO_ACTION_NEEDED; 1 is SUBSCRIPTION_STATUS_UPDATED, after which purchases are
        // queried again.
        if (event.getResponseCode() == 0) {
            return;
        }
        if (event.getResponseCode() == 1) {
            refreshPurchases();
            PurchaseLogger.logSubscriptionStatusUpdated();
        }
    }

    private void applyPendingQuery() {
        boolean subsFailed;
        boolean lifetimeFailed;
        QueryResultCallback cb;
        String src;
        List<Purchase> subsCopy;
        List<Purchase> lifetimeCopy;
        synchronized (lock) {
            // Waits until both product types have answered.
            if (subsState == 1 || lifetimeState == 1) {
                return;
            }
            if (querying) {
                return;
            }
            querying = true;
            // Copies and flags are taken under the lock and applied outside it, so handlers and
            // new queries are not blocked while purchases are acknowledged and saved.
            subsCopy = new ArrayList<>(subsPurchases);
            lifetimeCopy = new ArrayList<>(inAppPurchases);
            subsFailed = subsState == 4;
            lifetimeFailed = lifetimeState == 4;
            cb = pendingCallback;
            src = pendingSource;
            pendingCallback = null;
            // Reset so the next query starts with no callback and the default source.
            pendingSource = "verified";
        }

        int result = applyPurchases(subsCopy, lifetimeCopy, subsFailed, lifetimeFailed, src);
        if (cb != null) {
            cb.onQueryResult(result);
        }
    }

    public void fetchLifetimeDetails(int retryCount, ProductsCallback callback) {
        // Only the one-time product is queried; callers can pass their own starting retryCount.
        if (lifetimeDetails.containsKey("ex_vip_lifetime_20220907")) {
            if (callback != null) {
                callback.onProductsLoaded(lifetimeDetails);
            }
            return;
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("ex_vip_lifetime_20220907").setProductType("inapp").build()
                )
        ).build();

        billingClient.queryProductDetailsAsync(params, new LifetimeDetailsResponse(this, callback, retryCount));
    }


    public void refreshPurchases() {
        queryAllPurchases(null, "verified");
    }

    public void launchPriceChangeFlow(Activity activity) {
        InAppMessageParams params = InAppMessageParams.newBuilder().addInAppMessageCategoryToShow(2).build();
        billingClient.showInAppMessages(
                activity, params, new PriceChangeResponse(this)
        );

    }

    public void launchPurchaseFlow(Activity activity, ProductDetails detail, String offerToken, String origin) {
        this.origin = origin;
        PurchaseLogger.logPurchaseStart(origin, detail.getProductId());
        // A null offerToken builds params without one, as for the one-time product; subscription
        // offers pass their token.
        List<BillingFlowParams.ProductDetailsParams> paramList = (offerToken == null)
                ? ListUtils.toList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detail).build())
                : ListUtils.toList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detail).setOfferToken(offerToken).build());
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramList).build();
        // The returned BillingResult is not read; the outcome arrives in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
        purchaseInFlight = true;
    }

    public Map<String, ProductDetails> getSubscriptionDetails() {
        // The live map, which the next successful details load clears and refills.
        return subsDetails;
    }

    public boolean isPremium() {
        return PremiumStatusManager.getInstance().isPremium();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Stops the resume refresh until setup succeeds again.
        connected = false;
        scheduleReconnect();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        // On success the backoff resets, both detail caches are loaded without a callback and
        // purchases are queried.
        if (result.getResponseCode() == 0) {
            retryDelayMs = 1000L;
            connected = true;
            queryProductDetails(null);
            queryLifetimeProductDetails(null);
            refreshPurchases();
        } else {
            scheduleReconnect();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        int code = result.getResponseCode();
        // 0 OK, 1 USER_CANCELED, 5 DEVELOPER_ERROR, 7 ITEM_ALREADY_OWNED; other codes are logged
        // with their number and debug message.
        switch (result.getResponseCode()) {
            case 0:
                if (purchases == null || purchases.isEmpty()) {
                    if (!TextUtils.isEmpty(origin)) {
                        PurchaseLogger.logPurchaseFailed(origin, "empty");
                    }
                } else {
                    // Pending purchases yield no best and log as empty, like an empty list. A
                    // found purchase is acknowledged if needed and saved with source verified
                    // before the pay-success listener runs.
                    PurchaseEntry best = pickBestPurchase(purchases);
                    if (best != null) {
                        applyVerifiedPurchase(best);
                        PaySuccessListener listener = paySuccessListener;
                        if (listener != null) {
                            listener.onPaySuccess();
                        }
                        if (!TextUtils.isEmpty(origin)) {
                            PurchaseLogger.logPurchaseSuccess(origin, PurchaseEntry.getSku(best));
                        }
                    } else if (!TextUtils.isEmpty(origin)) {
                        PurchaseLogger.logPurchaseFailed(origin, "empty");
                    }
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(origin)) {
                    PurchaseLogger.logPurchaseFailed(origin, "cancel");
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(origin)) {
                    PurchaseLogger.logPurchaseFailed(origin, "developer_err");
                }
                break;
            case 7:
                // A fresh query picks up the purchase already owned.
                refreshPurchases();
                if (!TextUtils.isEmpty(origin)) {
                    PurchaseLogger.logPurchaseFailed(origin, "already_owned");
                }
                break;
            default:
                if (!TextUtils.isEmpty(origin)) {
                    PurchaseLogger.logPurchaseFailed(origin, "empty_" + code + "_" + result.getDebugMessage());
                }
                break;
        }
        // Cleared on every outcome, which lets the resume refresh run again.
        purchaseInFlight = false;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // Skipped during a purchase flow, whose result comes through onPurchasesUpdated instead.
        if (event == Lifecycle.Event.ON_RESUME && connected && !purchaseInFlight) {
            refreshPurchases();
        }
    }

    public void queryLifetimeProductDetails(ProductsCallback callback) {
        fetchLifetimeDetails(0, callback);
    }

    public void queryProductDetails(ProductsCallback callback) {
        fetchSubsDetails(0, callback);
    }

    public void queryPurchases(@Nullable QueryResultCallback callback) {
        queryAllPurchases(callback, "verified");
    }

    /**
     * 注册会员状态变化监听器。
     * 会员状态或购买记录变化时回调。
     */
    public void registerPurchaseListener(PurchaseStateListener listener) {
        purchaseListeners.add(listener);
    }

    public void restorePurchases(@Nullable QueryResultCallback callback) {
        restorePurchasesWithRetry(callback, 0);
    }

    public void setOnPaySuccessListener(PaySuccessListener listener) {
        paySuccessListener = listener;
    }

    /**
     * 注销会员状态监听器。
     */
    public void unregisterPurchaseListener(PurchaseStateListener listener) {
        purchaseListeners.remove(listener);
    }

    /**
     * Receives the live details map of the product type that was loaded.
     */
    public interface ProductsCallback {
        void onProductsLoaded(Map<String, ProductDetails> products);
    }

    public interface PaySuccessListener {
        void onPaySuccess();
    }

    public interface PurchaseStateListener {
        /**
         * 会员状态变化回调
         *
         * @param isPremium 是否有效会员
         */
        void onPurchaseStateChanged(boolean isPremium);
    }

    public interface QueryResultCallback {
        /**
         * 查询结果回调
         *
         * @param code 1=找到永久会员购买, 2=找到订阅购买,
         *             3=当前账号未找到购买记录, 4=无购买,
         *             5=查询失败或计费服务未就绪
         */
        void onQueryResult(int code);
    }

    /**
     * 购买记录项，将 SKU 与对应的 Purchase 绑定
     */
    private static class PurchaseEntry {
        private final String sku;
        private final Purchase purchase;

        private PurchaseEntry(String sku, Purchase purchase) {
            this.sku = sku;
            this.purchase = purchase;
        }

        static String getSku(PurchaseEntry entry) {
            return entry.sku;
        }

        static Purchase getPurchase(PurchaseEntry entry) {
            return entry.purchase;
        }
    }
}
