package ace;

/** A text interstitial: an icon, a title and a text. */
public class TextInterstitialData extends InterstitialData {
    private final String imageUrl;
    private final String title;
    private final String content;

    public TextInterstitialData(String imageUrl, String title, String content) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
