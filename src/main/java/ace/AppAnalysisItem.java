package ace;

/** The card of one app's facts: name, version, size of its APKs. */
public class AppAnalysisItem extends AppItem {
    public Boolean isAvailable;

    public AppAnalysisItem(int key, String title, int iconRes, AppFile app) {
        super(key, 18, title, iconRes, app);
    }

    public AppFile getFileItem() {
        return app;
    }
}
