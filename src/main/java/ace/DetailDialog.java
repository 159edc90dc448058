/*
 * Builds a cleaner detail dialog on TrashDialog. The constructor sets the dismiss listener and
 * adds an ImageView as content. The setters forward header, text and action to TrashDialog's
 * title, body and setButton.
 */
package ace;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** The cleaner's detail of one entry: its icon, a header, a text and one action. */
public class DetailDialog extends TrashDialog {
    private final ImageView iconView;

    /**
     * The listener is set before any content is added, so it covers every dismissal of this
     * dialog.
     */
    public DetailDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        super(activity);
        setOnDismissListener(listener);
        iconView = new ImageView(activity);
        addContent(iconView);
    }

    public void setHeader(CharSequence header) {
        setTitle(header);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setContent(String text) {
        setBody(text);
    }

    public void setActionButton(int textRes, View.OnClickListener listener) {
        setButton(textRes, listener, 1);
    }
}
