/*
 * Shows a short white-on-dark text popup below an anchor view and records in the preferences that
 * the tip has been shown; the caller's runnable runs when the popup is dismissed.
 */
package ace;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenia.editor.v2.Preferences;
import com.rennenia.editor.v2.R;

/** Tells, once, under the page indicator, that a tap on the title goes to another page. */
public class PageTipPopup {
    private final Activity activity;

    public PageTipPopup(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor, Runnable onDismiss) {
        TextView tip = new TextView(activity);
        tip.setText(R.string.je_page_tip);
        tip.setTextColor(Color.WHITE);
        // 8 dp is converted to pixels for the current screen and used on all four sides.
        int padding = ScreenUtils2.dpToPx(8);
        tip.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xE0323232));
        // With a background set and outside touches allowed, a tap outside the popup dismisses it,
        // and the dismiss listener then runs onDismiss.
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(onDismiss::run);
        // The flag is cleared before the popup appears, so it stays cleared even if showing the
        // popup throws.
        Preferences.getInstance(activity).setShowPageTip(false);
        popup.showAsDropDown(anchor);
    }
}
