/*
 * Button view that inflates its own layout holding a text label and a checkbox, taking its initial
 * text and checkbox visibility from styled attributes. Clicks on the label are passed on to the
 * listener stored by setOnClickListener, with this button as the source view. The enabled state is
 * read from and written to the label alone. Text given through the attributes or either setText is
 * upper-cased, while setHTMLText keeps its spans as given.
 */
package com.github.lorvono.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallenix.fileexplorer.R;

import np.NPFog;

public class CleanerPageBottomButton extends FrameLayout implements View.OnClickListener {
    private TextView label;
    private CheckBox checkBox;
    private View.OnClickListener clickListener;

    public CleanerPageBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClPageBottomButton);
        // Indexes 1 and 0 are positions in the ClPageBottomButton styleable; text is null when the
        // attribute is absent.
        CharSequence text = array.getText(1);

        boolean showCheckbox = array.getBoolean(0, false);
        // Both values are already copied into locals, so the array can be recycled before the
        // views exist.
        array.recycle();
        setupViews(context);
        if (text != null) {
            // toString drops any spans before the text is upper-cased.
            this.label.setText(text.toString().toUpperCase());
        }

        checkBox.setVisibility(showCheckbox ? VISIBLE : GONE);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(NPFog.d(2100612049), this, true);
        label = findViewById(NPFog.d(2100546298));
        // Only the label gets this listener, so taps on the checkbox or on the frame around the
        // label never reach clickListener.
        label.setOnClickListener(this);
        checkBox = findViewById(NPFog.d(2100546102));
    }

    /**
     * Forces the checkbox visible, even if the attribute hid it.
     */
    public CheckBox getCheckbox() {
        checkBox.setVisibility(VISIBLE);
        return checkBox;
    }

    @Override
    public boolean isEnabled() {
        return this.label.isEnabled();
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            // Passes this rather than v, so the listener sees the button and not the inner label.
            this.clickListener.onClick(this);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.label.setEnabled(enabled);
    }

    public void setHTMLText(Spanned text) {
        this.label.setText(text);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Stores the listener without calling super, so the frame itself is not made clickable
        // here; only label taps trigger it.
        this.clickListener = l;
    }

    public void setText(CharSequence text) {
        // text must be non-null, or toString throws a NullPointerException.
        this.label.setText(text.toString().toUpperCase());
    }

    public void setTextColor(ColorStateList colors) {
        this.label.setTextColor(colors);
    }

    public void setText(int resId) {
        this.label.setText(this.getContext().getString(resId).toUpperCase());
    }
}
