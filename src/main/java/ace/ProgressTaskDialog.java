/*
 * Builds a horizontal ProgressDialog and makes it the copy task's listener. Each progress report
 * sets the bar's maximum, its position and the current name. The finish report dismisses the
 * dialog, which also fires any listener set through setOnDismissListener.
 */
package ace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/** Shows a copy task's progress and closes when the task ends. */
public class ProgressTaskDialog {
    private final ProgressDialog dialog;

    public ProgressTaskDialog(Activity activity, String title, CopyTask task) {
        dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(task.getDescription());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cannot close the dialog, so it stays up until the task reports that it has
        // finished.
        dialog.setCancelable(false);
        task.setListener(new CopyTask.Listener() {
            @Override
            public void onProgress(int done, int total, String name) {
                dialog.setMax(total);
                dialog.setProgress(done);
                dialog.setMessage(name);
            }

            @Override
            public void onFinished(int copied, int failed) {
                dialog.dismiss();
            }
        });
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void showDialog() {
        dialog.show();
    }
}
