package com.vallenix.fileexplorer.feature.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The premium screen, in its plainest form until the premium part lands: the analysis' ad card starts it. */
public class AceSubscriptionActivity extends AppCompatActivity {
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AceSubscriptionActivity.class);
        intent.putExtra("key_from", from);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
