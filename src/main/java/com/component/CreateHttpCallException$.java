/*
 * Shows a notice dialog built entirely in code, either when this activity is created or when any
 * caller passes a Context to showDialog2. The dialog's text, colors, sizes, link and show rules
 * all come from static getters on CreateHttpCallException. A counter in the default shared
 * preferences limits how often the dialog appears. Three nested listeners complete the flow: one
 * styles the buttons once the dialog is visible, one closes it, and one opens the configured link
 * in a viewer activity.
 */
package com.component;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

public class CreateHttpCallException$ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.pro");
        super.onCreate(savedInstanceState);
        // An empty LinearLayout gives the activity a content view to sit behind the dialog window.
        setContentView(new LinearLayout(this));
        showDialog2(this);
    }

    /**
     * Builds and shows the dialog only when isAlwaysShow is true or the stored count is below
     * getShowTime; otherwise it returns with no effect. For example, with alwaysShow false and
     * showTime 1, the first call reads count 0, shows the dialog and stores 1, and the next call
     * finds 1 < 1 false and does nothing.
     */
    public static void showDialog2(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int dialogCount = preferences.getInt("dialog_count", 0);

        boolean alwaysShow = CreateHttpCallException.isAlwaysShow();
        int showTime = CreateHttpCallException.getShowTime();


        if (alwaysShow || dialogCount < showTime ) {

            // The fonts are loaded from assets on every call, and createFromAsset throws if a
            // named file is missing, so these names must match files in assets.
            Typeface TitillumWebSemibold = Typeface.createFromAsset(context.getAssets(), "Module.ttf");
            Typeface ProductSansRegular = Typeface.createFromAsset(context.getAssets(), "Provides.ttf");
            Typeface GoogleSansRegular = Typeface.createFromAsset(context.getAssets(), "Reusable.ttf");


            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(20, 20, 20, 20);
            layout.setElevation(10);


            TextView titleTextView = new TextView(context);
            titleTextView.setText(CreateHttpCallException.getTitle());
            titleTextView.setTextColor(CreateHttpCallException.getTitleColor());
            titleTextView.setTextSize(CreateHttpCallException.getTitleTextSize());
            titleTextView.setTypeface(TitillumWebSemibold);
            titleTextView.setGravity(Gravity.CENTER);


            LinearLayout.LayoutParams layoutParams_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_title.setMargins(0, 40, 0, 0);
            titleTextView.setLayoutParams(layoutParams_title);


            TextView messageTextView = new TextView(context);
            messageTextView.setText(CreateHttpCallException.getMesg());


            messageTextView.setTextColor(CreateHttpCallException.getMesgColor());
            messageTextView.setTypeface(ProductSansRegular);
            messageTextView.setTextSize(CreateHttpCallException.getMesgTextSize());
            messageTextView.setGravity(Gravity.CENTER);


            LinearLayout.LayoutParams layoutParams_mesg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_mesg.setMargins(10, 30, 10, 0);
            messageTextView.setLayoutParams(layoutParams_mesg);


            layout.addView(titleTextView);
            layout.addView(messageTextView);


            // This rounded background replaces the default dialog frame, and GradientDrawable
            // takes the corner radius in pixels.
            GradientDrawable layer1 = new GradientDrawable();
            layer1.setShape(GradientDrawable.RECTANGLE);
            layer1.setColor(CreateHttpCallException.getDialogBackgroundColor());
            layer1.setCornerRadius(CreateHttpCallException.getDialogRadius());


            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(layout)
                    .setPositiveButton(CreateHttpCallException.getPositiveBtnTitle(), new LinkClickListener(context))
                    .setNeutralButton(CreateHttpCallException.getNegativeTitle(), new DismissClickListener());

            AlertDialog dialog = builder.create();

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(layer1);

            Window dialog_window = dialog.getWindow();
            dialog_window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.setOnShowListener(new ButtonStyleOnShowListener(GoogleSansRegular));
            // Back presses and outside touches cannot close the dialog, so the two buttons are the
            // only way out.
            dialog.setCancelable(false);
            dialog.show();

            // The count is written after show and grows on every display, even when alwaysShow
            // bypasses the limit; apply saves it asynchronously.
            dialogCount++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("dialog_count", dialogCount);
            editor.apply();

            // The width is set after show and replaces the WRAP_CONTENT width set earlier. For
            // example, a screen 1080 px wide gives (int)(1080 * 0.80) = 864 px, and the cast drops
            // any fraction.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Button styling waits for onShow because AlertDialog creates its button views only when the
     * dialog is shown, and getButton returns null before then.
     */
    static class ButtonStyleOnShowListener implements DialogInterface.OnShowListener {
        private final Typeface buttonTypeface;

        ButtonStyleOnShowListener(Typeface typeface) {
            buttonTypeface = typeface;
        }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button positiveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        Button neutralButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEUTRAL);

        positiveButton.setTextColor(CreateHttpCallException.getPositiveBtnTextColor());
        positiveButton.setTextSize(CreateHttpCallException.getPositiveBtnTextSize());
        positiveButton.setAllCaps(false);
        positiveButton.setElevation(10);

        neutralButton.setElevation(10);
        positiveButton.setTypeface(buttonTypeface);
        neutralButton.setTypeface(buttonTypeface);
        neutralButton.setTextColor(CreateHttpCallException.getNegativeBtnTextColor());
        neutralButton.setTextSize(CreateHttpCallException.getNegativeBtnTextSize());
        neutralButton.setAllCaps(false);
    }
}

    /**
     * Backs the neutral button and closes the dialog without any other action.
     */
    static class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }


    /**
     * Holds the Context given to showDialog2 so the positive button can start an activity from it;
     * AlertDialog then closes itself after the click.
     */
    static class LinkClickListener implements DialogInterface.OnClickListener {
        private final Context context;

        LinkClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String url = CreateHttpCallException.getLink();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.parse does not validate the string, and if no installed activity handles the
            // resulting URI, startActivity throws ActivityNotFoundException.
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
