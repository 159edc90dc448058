package ace;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.vallenix.ex.file.manager.R;

import java.util.concurrent.CountDownLatch;

/** Asks the user, from a task's worker thread, what to do when a file's name is taken. */
public class TaskPromptHandler {
    private final Activity activity;

    public TaskPromptHandler(Activity activity) {
        this.activity = activity;
    }

    /** Whether the file named name may be copied over; waits for the answer. */
    public boolean confirmOverwrite(String name) {
        CountDownLatch answered = new CountDownLatch(1);
        boolean[] replace = {false};
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.file_exists_replace, name))
                .setPositiveButton(R.string.file_replace, (dialog, which) -> replace[0] = true)
                .setNegativeButton(R.string.file_skip, null)
                .setOnDismissListener(dialog -> answered.countDown())
                .show());
        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return replace[0];
    }
}
