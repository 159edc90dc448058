/*
 * A Runnable that, when run, calls SubscriptionManager.relayReconnect with the manager it was
 * built with.
 */
package ace;

import com.vallenix.fileexplorer.billing.SubscriptionManager;

public class ReconnectTask implements Runnable {
    private final SubscriptionManager manager;

    public ReconnectTask(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        SubscriptionManager.relayReconnect(manager);
    }
}
