package ace;

/** Reports a transfer's course to a listener. */
public interface ListenerAware {
    void setListener(TransferListener listener);
}
