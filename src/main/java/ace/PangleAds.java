package ace;

/** Native ads of Pangle: the layout and the ids of the ad's parts. */
public class PangleAds {
    public static class LayoutConfig extends AdConfig {
        public final int[] ids;

        public LayoutConfig(int layout, int title, int desc, int media, int icon, int cta, int logo, int adLabelRes) {
            ids = new int[]{layout, title, desc, media, icon, cta, logo, adLabelRes};
        }
    }
}
