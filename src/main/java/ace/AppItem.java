package ace;

/** A card about one installed app; a tap opens the app's detail screen. */
public class AppItem extends AnalysisItem {
    protected final AppFile app;

    public AppItem(int key, int viewType, String title, int iconRes, AppFile app) {
        super(key, viewType, title, iconRes);
        this.app = app;
    }

    public AppFile getApp() {
        return app;
    }
}
