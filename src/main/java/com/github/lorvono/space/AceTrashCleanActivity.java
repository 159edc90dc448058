package com.github.lorvono.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.base.AceActionBackActivity;

/**
 * The junk cleaner's screen, in its minimal form until the junk-clean part lands: it opens with
 * its title, and the analysis and the home card can start it.
 */
public class AceTrashCleanActivity extends AceActionBackActivity {
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AceTrashCleanActivity.class);
        intent.putExtra("key_from", from);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The intent of a notification's tap, which opens the cleaner in a task of its own. */
    public static Intent getStartIntent(Context context, String tag) {
        return new Intent(context, AceTrashCleanActivity.class).putExtra("key_from", tag)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.analysis_junk_title);
    }
}
