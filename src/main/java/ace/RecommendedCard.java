package ace;

/** The card that suggests a junk clean, with the bytes the junk scan found. */
public class RecommendedCard extends AnalysisItem {
    private long total;

    public RecommendedCard(int key, String title, int iconRes) {
        super(key, 21, title, iconRes);
    }

    public void setTotalSize(long total) {
        this.total = total;
    }

    public boolean hasCleanable() {
        return completed && total > 0;
    }

    public long totalSize() {
        return total;
    }

    public String description() {
        return getTitle();
    }

    public int iconRes() {
        return getIconRes();
    }
}
