package ace;

/** Native ads of Yandex: the layout and the ids of the ad's parts. */
public class YandexAds {
    public static class LayoutConfig extends AdConfig {
        public final int[] ids;

        public LayoutConfig(int layout, int age, int body, int cta, int domain, int feedback, int icon, int media,
                            int price, int sponsored, int headline, int disclaimer, int width, int height) {
            ids = new int[]{layout, age, body, cta, domain, feedback, icon, media, price, sponsored, headline, disclaimer, width, height};
        }
    }
}
