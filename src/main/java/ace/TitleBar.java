package ace;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

/**
 * The cleaner screens' title bar: back, the title and, once a listener is set, the settings
 * control (id {@code settings}), whose click goes to that listener.
 */
public class TitleBar extends LinearLayout {
    private static final int COLOR = Color.parseColor("#FF1F6AFF");
    private final TextView titleView;
    private final TextView settingsView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView backView = TrashDialog.createTextView(context);
        backView.setText(R.string.cleaner_back);
        backView.setOnClickListener(view -> onBackClick());
        titleView = TrashDialog.createTextView(context);
        titleView.setTextSize(18);
        settingsView = TrashDialog.createTextView(context);
        settingsView.setId(R.id.settings);
        settingsView.setText(R.string.cleaner_settings);
        settingsView.setVisibility(GONE);
        addView(backView);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(settingsView);
        backView.setTextColor(Color.WHITE);
        titleView.setTextColor(Color.WHITE);
        settingsView.setTextColor(Color.WHITE);
        reset();
    }

    public static TitleBar find(View root, int id) {
        return (TitleBar) root.findViewById(id);
    }

    /** The bar itself, which the cleaner's header colours as it shrinks. */
    public View getTitleView() {
        return this;
    }

    /** Back, as the system's back key. */
    public void onBackClick() {
        ((Activity) getContext()).onBackPressed();
    }

    /** The bar's own colour again. */
    public void reset() {
        setBackgroundColor(COLOR);
    }

    public TitleBar setTitleRes(int textRes) {
        titleView.setText(textRes);
        return this;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setListener(View.OnClickListener listener) {
        settingsView.setOnClickListener(listener);
        settingsView.setVisibility(VISIBLE);
    }
}
