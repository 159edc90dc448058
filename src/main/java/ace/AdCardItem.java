package ace;

/** The card that holds a native ad; it goes away once the user is premium. */
public class AdCardItem extends AnalysisItem {
    public AdCardItem(int key) {
        super(key, 16, null, -1);
    }
}
