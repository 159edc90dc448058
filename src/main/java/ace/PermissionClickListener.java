package ace;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.fileexplorer.base.perm.PermissionHelper;

/** A click that needs storage access: asks for it when missing, and hands the click on once granted. */
public class PermissionClickListener implements View.OnClickListener {
    private final Activity activity;
    private final View.OnClickListener listener;

    public PermissionClickListener(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        PermissionHelper.builder((FragmentActivity) activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(granted -> {
                    if (granted) {
                        listener.onClick(view);
                    }
                });
    }
}
