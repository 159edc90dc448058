package ace;

/** A card that shows one line of text (the "rate us" card, the empty-list note). */
public class TextItem extends AnalysisItem {
    private final String text;

    public TextItem(int cardType, int viewType, String text, Object extra) {
        super(cardType, viewType, text, -1);
        this.text = text;
        completed = true;
    }

    public String getText() {
        return text;
    }
}
