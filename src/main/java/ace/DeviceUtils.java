/*
 * Detects a television by asking the system UI mode service, through the application context,
 * whether the current mode type is television.
 */
package ace;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.vallenix.fileexplorer.App;

public class DeviceUtils {
    /** A television, driven by a remote. */
    public static boolean isTv() {
        UiModeManager modes = (UiModeManager) App.getAppContext().getSystemService(Context.UI_MODE_SERVICE);
        return modes.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
