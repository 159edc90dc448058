package ace;

/** Told after each change of the editor's text. */
public interface TextChangedListener {
    void onTextChanged();
}
