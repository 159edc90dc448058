package ace;

/**
 * Hands a URL picked in the browser's bookmark or history list to the browser that is open.
 * The lists send action 80 (entry type 0) or 1 (entry type 1).
 */
public class BrowserActionDispatcher {
    public interface Listener {
        void onAction(int action, String url);
    }

    private static final BrowserActionDispatcher INSTANCE = new BrowserActionDispatcher();
    private Listener listener;

    public static BrowserActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        this.listener = listener;
    }

    public void unregister(Listener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** With no browser open, the URL goes nowhere. */
    public void dispatch(int action, String url) {
        if (listener != null) {
            listener.onAction(action, url);
        }
    }
}
