package ace;

import com.google.android.material.textfield.TextInputLayout;

/** Shows or clears the error of an input field. */
public class TextInputErrors {
    public static void setError(TextInputLayout layout, CharSequence error) {
        layout.setErrorEnabled(true);
        layout.setError(error);
    }

    public static void clearError(TextInputLayout layout) {
        layout.setError(null);
        layout.setErrorEnabled(false);
    }
}
