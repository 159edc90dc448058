package ace;

import android.app.Activity;

import com.vallenix.ex.file.manager.R;

import java.io.File;

public class WritePermissionHelper {
    /** Runs the action when the folder can be written; tells the user otherwise. */
    public static void runWithWriteAccess(Activity activity, String directory, Runnable action) {
        if (new File(directory).canWrite()) {
            action.run();
        } else {
            ToastUtils.show(activity, R.string.note_no_write_access);
        }
    }
}
