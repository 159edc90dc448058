package ace;

/** Told whether the item now playing has a previous and a next one. */
public interface NavigationListener {
    void onNavigationChanged(boolean prev, boolean next);
}
