/*
 * Holds a manager, a retry count and a products callback, and when run passes them to
 * SubscriptionManager.relayLifetimeRetry, so a retry can be handed to anything that runs a
 * Runnable.
 */
package ace;

import com.vallenix.fileexplorer.billing.SubscriptionManager;

public class LifetimeRetryTask implements Runnable {
    private final SubscriptionManager manager;
    private final int retryCount;
    private final SubscriptionManager.ProductsCallback callback;

    public LifetimeRetryTask(SubscriptionManager manager, int retryCount, SubscriptionManager.ProductsCallback callback) {
        this.manager = manager;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public void run() {
        SubscriptionManager.relayLifetimeRetry(manager, retryCount, callback);
    }
}
