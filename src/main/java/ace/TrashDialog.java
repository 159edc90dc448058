/*
 * Builds its whole layout in code: a white vertical column holding the title, the message, a
 * column for added rows and a right-aligned button row. createTextView gives every row the same
 * padding and grey text, and the title bar and the detail dialog use it as well. setPadding and
 * setGravity act on the message view only, not on the window.
 */
package ace;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The junk cleaner's dialog (its pages also call it BaseDialog): a title, a message, rows added
 * under it and up to two buttons. A button runs its listener, then closes the dialog. A button's
 * style 1 marks the main action.
 */
public class TrashDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout content;
    private final TextView leftButton;
    private final TextView rightButton;

    public TrashDialog(Context context) {
        super(context);
        // Android needs window features requested before setContentView, so this call must stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = createTextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = createTextView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        leftButton = createTextView(context);
        rightButton = createTextView(context);
        // A hidden button takes no space. bind shows a button, so a dialog that only calls
        // setButton shows just the right one.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    /** A row of the dialog's text. */
    public static TextView createTextView(Context context) {
        TextView view = new TextView(context);
        // Turns 12dp into pixels. At density 2.0 this gives 24px at the sides and 12px at the top
        // and bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    /** The value in bold, for a message read with Html.fromHtml. */
    public String highlight(String value) {
        // The value is escaped first, so a < or & in a name shows as text and does not break the
        // markup.
        return "<b>" + TextUtils.htmlEncode(value) + "</b>";
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window has no title of its own (FEATURE_NO_TITLE), so the title goes to this view.
        titleView.setText(title);
    }

    public void setMessage(int textRes) {
        // getText keeps any styling in the string resource, which getString would drop.
        setBody(getContext().getText(textRes));
    }

    public void setMessage(String message) {
        setBody(message);
    }

    public void setBody(CharSequence text) {
        messageView.setText(text);
    }

    public void addContent(View view) {
        content.addView(view);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Only the message is padded. The other rows keep createTextView's padding.
        messageView.setPadding(left, top, right, bottom);
    }

    public void setGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /** The title's band: its text turns white to stay readable. */
    public void setBackgroundColor(int color) {
        titleView.setBackgroundColor(color);
        titleView.setTextColor(Color.WHITE);
    }

    public void setLeftButton(int textRes, View.OnClickListener listener, int style) {
        bind(leftButton, textRes, listener, style);
    }

    public void setRightButton(int textRes, View.OnClickListener listener, int style) {
        bind(rightButton, textRes, listener, style);
    }

    /** The one button of a detail dialog. */
    public void setButton(int textRes, View.OnClickListener listener, int style) {
        // Same as setRightButton: the right slot holds the single button.
        bind(rightButton, textRes, listener, style);
    }

    private void bind(TextView button, int textRes, View.OnClickListener listener, int style) {
        button.setVisibility(View.VISIBLE);
        button.setText(textRes);
        // Style 1 gives bold text in the bar's blue. Any other value gives plain grey text.
        button.setTypeface(style == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        button.setTextColor(style == 1 ? Color.parseColor("#FF1F6AFF") : Color.GRAY);
        button.setOnClickListener(view -> {
            // A null listener still closes the dialog. The listener runs first, while the dialog
            // is still showing.
            if (listener != null) listener.onClick(view);
            dismiss();
        });
    }
}
