package ace;

import android.content.Intent;

import com.vallenix.fileexplorer.base.BaseActivity;

/** A screen that starts activities for a result and hands each result to its listeners. */
public interface ActivityResultHost {
    void addOnActivityResultListener(BaseActivity.OnActivityResultListener listener);

    void removeOnActivityResultListener(BaseActivity.OnActivityResultListener listener);

    void startActivityForResult(Intent intent, int requestCode);
}
