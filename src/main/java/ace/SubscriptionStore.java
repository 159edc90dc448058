package ace;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.fileexplorer.App;

/** The app's key-value store (despite its name): a plain SharedPreferences file. */
public class SubscriptionStore {
    private static final SubscriptionStore INSTANCE = new SubscriptionStore();

    public static SubscriptionStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("subscription_store", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
