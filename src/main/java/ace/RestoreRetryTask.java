/*
 * A Runnable that holds a manager, a query callback and a retry count, fixed when it is built, and
 * passes all three unchanged to SubscriptionManager.relayRestoreRetry when run.
 */
package ace;

import com.vallenix.fileexplorer.billing.SubscriptionManager;

public class RestoreRetryTask implements Runnable {
    private final SubscriptionManager manager;
    private final SubscriptionManager.QueryResultCallback callback;
    private final int retryCount;

    public RestoreRetryTask(SubscriptionManager manager, SubscriptionManager.QueryResultCallback callback, int retryCount) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        SubscriptionManager.relayRestoreRetry(manager, callback, retryCount);
    }
}
