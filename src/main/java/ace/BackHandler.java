package ace;

/** A screen that can be sent back, as its Back key does. */
public interface BackHandler {
    void goBack();
}
