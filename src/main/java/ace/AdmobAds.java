package ace;

/** Native ads of Admob: the layout and the ids of the ad's parts. */
public class AdmobAds {
    public static class LayoutConfig extends AdConfig {
        public final int layout;
        public final int media, headline, body, cta, icon, width, height;

        public LayoutConfig(int layout, int media, int headline, int body, int cta, int icon, int width, int height, Object extra) {
            this.layout = layout;
            this.media = media;
            this.headline = headline;
            this.body = body;
            this.cta = cta;
            this.icon = icon;
            this.width = width;
            this.height = height;
        }
    }
}
