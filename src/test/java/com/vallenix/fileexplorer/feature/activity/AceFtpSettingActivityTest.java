/*
 * Tests of the FTP server's settings screen. setUp starts the activity with an explicit component,
 * runs the main looper so the fragment transaction is committed, and then looks up FtpPrefFragment
 * in R.id.container. Each test clicks a preference by its key, answers the dialog it opens (an
 * AlertDialog or a MaterialDialog), and checks three things: the value in the FtpSettings
 * singleton, the preference's summary, and, for the account and the charset, the copy held on the
 * FTP remote side. click and enterPort each idle the main looper after acting, so the next dialog
 * is the one ShadowDialog reports as latest.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.EncodingUtils;
import ace.FtpSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.google.android.material.textfield.TextInputLayout;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ftpremote.FtpRemoteClient;
import com.vallenix.fileexplorer.ftpremote.FtpRemoteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The FTP server's settings screen, started by an Intent. */
@RunWith(RobolectricTestRunner.class)
public class AceFtpSettingActivityTest {
    /**
     * The activity under test; a test that recreates the screen replaces it with the new instance.
     */
    private AceFtpSettingActivity activity;
    /**
     * The preference fragment placed in R.id.container; every preference key is looked up through
     * it.
     */
    private AceFtpSettingActivity.FtpPrefFragment fragment;

    /**
     * Kept so a test can recreate the activity.
     */
    private ActivityController<AceFtpSettingActivity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AceFtpSettingActivity.class,
                new Intent().setClassName("com.vallenix.ex.file.manager", AceFtpSettingActivity.class.getName())).setup();
        activity = controller.get();
        // Runs the pending fragment transaction; without it findFragmentById would not find the
        // fragment yet.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (AceFtpSettingActivity.FtpPrefFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aRecreatedScreenShowsItsSettingsAgain() {
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up again because the old instance belonged to the destroyed
        // activity.
        fragment = (AceFtpSettingActivity.FtpPrefFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View container = activity.findViewById(R.id.container);
        assertNotNull(container);
        // Checks that the restored fragment's view sits directly in the new activity's container.
        assertEquals(container, fragment.getView().getParent());
    }

    @Test
    public void aMissingRootFolderIsCreatedSavedAndShownOnConfirm() {
        // A path under external storage that does not exist yet.
        File missing = new File(Environment.getExternalStorageDirectory(), "ftp/root");
        FtpSettings.getInstance().setRootDir(missing.getPath());
        // The first dialog, an AlertDialog, is confirmed as it is. Because the folder is missing,
        // a MaterialDialog follows, and its positive action creates the folder.
        Preference root = click("ftpsvr_root_dir");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(create, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(missing.isDirectory());
        // The stored root gains a trailing slash, for example ".../ftp/root" is saved as
        // ".../ftp/root/".
        assertEquals(missing.getPath() + "/", FtpSettings.getInstance().getRootDir());
        // The summary is the R.string.kc prefix followed by the saved path.
        assertEquals(activity.getString(R.string.kc) + missing.getPath() + "/", root.getSummary().toString());
    }

    /**
     * Finds the preference by key, clicks it, and idles so the dialog it opens is showing before
     * the caller reads it.
     */
    private Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    /**
     * Opens the port preference, types the text into the MaterialDialog's input field, and
     * confirms.
     */
    private Preference enterPort(String port) {
        Preference preference = click("ftpsvr_port");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogInputExtKt.getInputField(dialog).setText(port);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    @Test
    public void savesAValidPortAndRefusesOthers() {
        // 2121 is accepted: it is stored, shown after the R.string.akm prefix, and announced with
        // the R.string.ako toast.
        Preference port = enterPort("2121");
        assertEquals(2121, FtpSettings.getInstance().getPort());
        assertEquals(activity.getString(R.string.akm) + "2121", port.getSummary().toString());
        assertEquals(activity.getString(R.string.ako), ShadowToast.getTextOfLatestToast());

        // "1024" is a number and "abc" is not, yet both get the R.string.akp toast and leave the
        // stored port at 2121.
        for (String wrong : Arrays.asList("1024", "abc")) {
            // Clears earlier toasts so the assertion reads the toast for this attempt only.
            ShadowToast.reset();
            enterPort(wrong);
            assertEquals(activity.getString(R.string.akp), ShadowToast.getTextOfLatestToast());
            assertEquals(2121, FtpSettings.getInstance().getPort());
        }
    }

    @Test
    public void theAccountIsSavedShownAndLoggedIn() {
        // The account dialog has two TextInputLayout rows, one for the username and one for the
        // password.
        Preference account = click("ftpsvr_account_change");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.pincode_username_row)).getEditText().setText("u");
        ((TextInputLayout) dialog.findViewById(R.id.code_new_passwd_row)).getEditText().setText("p");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("u", FtpSettings.getInstance().getUsername());
        assertEquals("p", FtpSettings.getInstance().getPassword());
        assertEquals(activity.getString(R.string.akn) + "u", account.getSummary().toString());
        // Saving the account also passes the credentials to the FtpRemoteManager singleton.
        assertEquals("u", FtpRemoteManager.getInstance().getUsername());
        assertEquals("p", FtpRemoteManager.getInstance().getPassword());
    }

    @Test
    public void theCharsetIsSavedAndSetOnTheClient() {
        Preference charset = click("ftpsvr_charset_change");
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position of GBK is looked up in EncodingUtils.ENCODINGS, so the test does not depend
        // on the order of the list.
        int gbk = Arrays.asList(EncodingUtils.ENCODINGS).indexOf("GBK");
        list.performItemClick(list.getAdapter().getView(gbk, null, list), gbk, gbk);

        assertEquals("GBK", FtpSettings.getInstance().getCharset());
        // The chosen charset is also written to FtpRemoteClient's static charset field.
        assertEquals("GBK", FtpRemoteClient.charset);
        assertEquals(activity.getString(R.string.akj) + "GBK", charset.getSummary().toString());
    }
}
