package ace;

/** The cleaner page as its title bar and list see it. */
public interface TrashActionListener {
    void onBackRequested();

    boolean isScanning();
}
