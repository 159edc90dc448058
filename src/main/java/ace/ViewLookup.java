/*
 * Finds the view with the id in root's subtree, else null.
 */
package ace;

import android.view.View;

public class ViewLookup {
    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
