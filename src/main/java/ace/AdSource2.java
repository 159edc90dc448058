package ace;

/** One source of app-open ads: loads an {@link AppAd} and tells the listener. */
public interface AdSource2 {
    boolean isLoaded();

    void load(AdLoadListener listener);
}
