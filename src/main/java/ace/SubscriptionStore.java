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

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
