package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

/** The channel of the storage tips. */
public class CleanTipNotifier extends Notifier {
    public CleanTipNotifier(Context context) {
        super(context, "clean_tip", R.string.notify_channel_tips);
    }
}
