/*
 * Wraps a Kotlin lambda in a TextWatcher, so Java and Kotlin callers get a single after-change
 * callback.
 */
package ace;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Text-change hooks for edit fields. */
public class EditTextUtils {

    /** Hands the field's text to the action after each change. */
    public static void afterTextChanged(EditText editText, Function1<CharSequence, Unit> action) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The action gets the field's live Editable rather than a snapshot; the two
                // earlier hooks do nothing, and the lambda's Unit result is dropped.
                action.invoke(s);
            }
        });
    }
}
