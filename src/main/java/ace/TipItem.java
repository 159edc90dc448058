package ace;

import android.content.Context;
import android.content.Intent;

import com.vallenix.fileexplorer.MainActivity;

/** One tip of a tip notification: its text, and the main screen it opens. */
public class TipItem {
    final Context context;
    final int text;

    TipItem(Context context, int text) {
        this.context = context;
        this.text = text;
    }

    Intent getIntent() {
        return new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
