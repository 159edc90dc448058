package ace;

import android.os.Parcelable;

import com.rennenia.editor.v2.ui.EditorDelegate;

/** Gives the editor's text area back a state it saved. */
public class ViewStateHelper {
    public static void restore(Parcelable state, EditorDelegate delegate) {
        delegate.editAreaView.editText.onRestoreInstanceState(state);
    }
}
