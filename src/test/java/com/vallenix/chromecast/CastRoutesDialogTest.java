/*
 * With no cast route, the route selector CastManager gives is empty, and the dialog shown for it
 * must carry the strings l2 as its title, l0 as its message and kx on its positive button.
 */
package com.vallenix.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ace.CastManager;

import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cast button's route dialog, given the media router's cast routes as the video player gives them. */
@RunWith(RobolectricTestRunner.class)
public class CastRoutesDialogTest {
    @Test
    public void withNoCastRouteTheDialogSaysNoneWasFound() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The empty selector is the precondition for the dialog's no-route form.
        assertTrue(CastManager.getRouteSelector(main).isEmpty());
        CastRoutesDialog.INSTANCE.showCastRoutesDialog(main, CastManager.getRouteSelector(main));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Compares against the app's own string resources, so the test holds in any locale.
        assertEquals(main.getString(R.string.l2),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_title)).getText().toString());
        assertEquals(main.getString(R.string.l0),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_message)).getText().toString());
        assertEquals(main.getString(R.string.kx), DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).getText().toString());
    }
}
