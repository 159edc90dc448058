package com.rennenia.editor.v2.view;

import ace.VisibilityChangedListener;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rennenia.editor.v2.widget.text.EditAreaView;

/** One document's view: its text area, with a spinner over it while the document loads. */
public class EditorView extends FrameLayout {
    private final EditAreaView editAreaView;
    private final ProgressBar progressBar;
    private VisibilityChangedListener visibilityChangedListener;

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setBackground(null);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        editAreaView = new EditAreaView(editText);
    }

    public EditAreaView getEditAreaView() {
        return editAreaView;
    }

    public void setVisibilityChangedListener(VisibilityChangedListener listener) {
        visibilityChangedListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(visibility);
        }
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    public void refresh() {
        editAreaView.refresh();
    }
}
