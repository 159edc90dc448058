package ace;

import com.android.billingclient.api.InAppMessageResult;

/**
 * Outcome of an in-app message: 0 no action needed, 1 the subscription status was updated.
 */
public class InAppMessageStatus {
    private final int responseCode;

    public InAppMessageStatus(InAppMessageResult result) {
        this.responseCode = result.getResponseCode();
    }

    public int getResponseCode() {
        return responseCode;
    }
}
