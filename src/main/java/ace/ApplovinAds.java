package ace;

/** Native ads of AppLovin: the layout and the ids of the ad's parts. */
public class ApplovinAds {
    public static class LayoutConfig extends AdConfig {
        public final int[] ids;

        public LayoutConfig(int layout, int title, int body, int icon, int mediaContainer, int optionsView, int cta) {
            ids = new int[]{layout, title, body, icon, mediaContainer, optionsView, cta};
        }
    }
}
