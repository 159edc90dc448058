package ace;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * The cleaner's detail of one kind of junk (the page keeps it as its pageHelper): an intro, a tip,
 * the size and the file count, whose link opens the files.
 */
public class TrashDetailDialog extends TrashDialog {
    private final TextView introView;
    private final TextView tipView;
    private final TextView sizeView;
    private final TextView countView;

    public TrashDetailDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context);
        setOnDismissListener(listener);
        introView = createTextView(context);
        tipView = createTextView(context);
        sizeView = createTextView(context);
        countView = createTextView(context);
        addContent(introView);
        addContent(tipView);
        addContent(sizeView);
        addContent(countView);
    }

    public void setIntro(int textRes) {
        introView.setText(textRes);
    }

    public void setHeading(String heading) {
        setTitle(heading);
    }

    public void setTip(CharSequence tip) {
        tipView.setText(tip);
    }

    public void setSizeInfo(CharSequence info) {
        sizeView.setText(info);
    }

    /** The count line; with a listener it is a link. */
    public void setCountInfo(CharSequence info, View.OnClickListener listener) {
        countView.setText(info);
        countView.setOnClickListener(listener);
        countView.setClickable(listener != null);
    }
}
