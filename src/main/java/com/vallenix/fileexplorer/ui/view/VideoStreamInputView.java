/*
 * A horizontal row with a URL field and an OK button, built in code. Confirming trims the text and
 * saves it through StreamHistoryDao. It then starts M3PlayerActivity with an ACTION_VIEW intent on
 * the URL and tells the optional listener last. setText fills the field, and hideContent and
 * showContent toggle both children together.
 */
package com.vallenix.fileexplorer.ui.view;

import ace.StreamHistoryDao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.github.talroro.M3PlayerActivity;

/**
 * The URL entry of the stream page: a confirmed URL is saved to the stream history and played in
 * M3PlayerActivity; then the listener is told.
 */
public class VideoStreamInputView extends LinearLayout {
    public interface OnUrlConfirmListener {
        void onConfirm();
    }

    private final EditText urlText;
    private final Button playButton;
    private OnUrlConfirmListener listener;

    public VideoStreamInputView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        urlText = new EditText(context);
        urlText.setSingleLine(true);
        urlText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        urlText.setHint("http://");
        // Width 0 with weight 1 gives the field all the width the button leaves.
        addView(urlText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        playButton = new Button(context);
        playButton.setText(android.R.string.ok);
        playButton.setOnClickListener(v -> confirm());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void confirm() {
        String url = urlText.getText().toString().trim();
        // A blank or all-space entry does nothing: nothing is saved, nothing is started and the
        // listener is not told.
        if (url.isEmpty()) {
            return;
        }
        // The URL goes into the history before the player starts.
        new StreamHistoryDao(getContext()).save(url);
        Intent intent = new Intent(getContext(), M3PlayerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
        // The listener is reached only if startActivity returned without throwing.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void setListener(OnUrlConfirmListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        urlText.setText(text);
    }

    /** Hides the entry (the row stays). */
    public void hideContent() {
        urlText.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    public void showContent() {
        urlText.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
    }
}
