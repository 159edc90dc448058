/*
 * Builds a Window through reflection on PhoneWindow's Context constructor; any reflective failure,
 * such as the class or constructor being absent, becomes an IllegalStateException.
 */
package ace;

import android.content.Context;
import android.view.Window;

public class WindowFactory {
    /** A free-standing PhoneWindow (the platform's hidden Window implementation). */
    public static Window createWindow(Context context) {
        try {
            return (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
