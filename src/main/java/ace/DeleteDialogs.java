/*
 * Asks before deleting the files, with their count in the message. OK passes the dialog, the
 * clicked button's id and flags 0 to the listener; Cancel has no listener and only closes.
 */
package ace;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;

import java.util.List;

/** Asks before files are deleted. */
public class DeleteDialogs {
    public static void showConfirm(BaseActivity activity, List<FileItem2> files, ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.analysis_delete_confirm, files.size()), true);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(R.string.ak, (d, which) -> listener.onConfirm(dialog, which, 0));
        dialog.show();
    }
}
