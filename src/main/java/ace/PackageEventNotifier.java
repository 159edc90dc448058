package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

/** The channel of the notes on apps installed and removed. */
public class PackageEventNotifier extends Notifier {
    public PackageEventNotifier(Context context) {
        super(context, "package_event", R.string.notify_channel_apps);
    }
}
