package ace;

import android.app.ProgressDialog;
import android.content.Context;

/** One progress dialog at a time, over the screen that shows it. */
public class ProgressUtil {
    private static ProgressDialog dialog;

    public static void show(Context context, int titleRes, int messageRes) {
        dismiss();
        dialog = ProgressDialog.show(context, context.getText(titleRes), context.getText(messageRes), true, false);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
