/*
 * An app-installed note that reuses the removed-package notification with the tag "package_added"
 * and its own text.
 */
package ace;

import android.content.Context;

import com.vallenix.ex.file.manager.R;

/** A note that an app was installed. */
public class PackageAddedNotification extends PackageRemovedNotification {
    public PackageAddedNotification(Context context) {
        super(context, "package_added");
    }

    /**
     * show formats this string with the package name, just as for removal.
     */
    @Override
    int getText() {
        return R.string.notify_package_added;
    }
}
