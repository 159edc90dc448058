package ace;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.fileexplorer.App;

/** The reader's own preferences: screen brightness and whether the tap guide was seen. */
public class ReaderSettings {
    public static final ReaderSettings instance = new ReaderSettings();

    private SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("reader_settings", Context.MODE_PRIVATE);
    }

    public void onClickGuideClosed() {
        prefs().edit().putBoolean("click_guide_closed", true).apply();
    }

    public boolean isClickGuideClosed() {
        return prefs().getBoolean("click_guide_closed", false);
    }

    /** 0..255, as the brightness seek bars show it. */
    public void saveBrightness(int brightness) {
        prefs().edit().putInt("brightness", brightness).apply();
    }

    public int loadBrightness() {
        return prefs().getInt("brightness", 128);
    }
}
