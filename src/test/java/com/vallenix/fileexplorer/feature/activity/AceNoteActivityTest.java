/*
 * Tests of the text viewer and editor AceNoteActivity. open goes through AppRunner.openFile as the
 * file pages do, takes the wrapped VIEW intent from the chooser's "itarget" extra, checks that
 * AceNoteActivity can handle it, and builds the activity with it. The text appears asynchronously,
 * so every check waits through waitFor, which sleeps in real time as well as advancing the main
 * looper; this lets both work on other threads and posted callbacks run. The tests cover showing a
 * window of a large file, seeking, editing and saving, rereading in another encoding, keeping CRLF
 * line ends, and the dialog for a missing file. tearDown finishes whatever editor a test left
 * open.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.utils.AppRunner;

import ace.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AceNoteActivityTest {
    /**
     * The editor opened by open(); stays null if a test fails before building it.
     */
    private AceNoteActivity note;

    @After
    public void tearDown() {
        if (note != null) {
            note.finish();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of a 10 ms real sleep plus 10 ms of looper time, about 15 s in all;
        // the assertion afterwards turns a timeout into a failure.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the file as the file pages do (AppRunner's ACTION_VIEW of a content URI). */
    private void open(File file) {
        // A plain Activity serves as the caller so that the intent it starts is recorded on its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppRunner.openFile(caller, file.getPath(), file.getName());
        // the editor and the reader take text files too, so the "open with" chooser gets the VIEW intent
        Intent view = shadowOf(caller).getNextStartedActivity().getParcelableExtra("itarget");
        // Confirms that the manifest lets AceNoteActivity take the intent, then targets the
        // activity directly with setClass.
        assertTrue(caller.getPackageManager().queryIntentActivities(view, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(AceNoteActivity.class.getName())));
        note = Robolectric.buildActivity(AceNoteActivity.class, view.setClass(caller, AceNoteActivity.class)).setup().get();
    }

    private String shown() {
        return ((TextView) note.findViewById(R.id.text_show)).getText().toString();
    }

    /** Picks an entry of the action bar's "more" popup. */
    private void more(int index) {
        // Runs pending work so the "more" button is ready; index is passed as the menu item id to
        // performIdentifierAction.
        shadowOf(Looper.getMainLooper()).idle();
        note.findViewById(R.id.menu_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(index, 0);
    }

    @Test
    public void showsEditsAndSavesAWindowOfALargeFileAndRereadsItInAnotherEncoding() throws Exception {
        // The first line holds non-ASCII letters, so the UTF-8 bytes and the characters differ in
        // count. Each numbered line is 22 characters, and lines are added until the text has at
        // least 20480 characters.
        StringBuilder log = new StringBuilder("déjà vu, café, naïve, señor, über\n");
        for (int i = 0; log.length() < 20480; i++) {
            log.append(String.format("line %05d of the log\n", i));
        }
        String text = log.toString();
        File file = new File(Environment.getExternalStorageDirectory(), "log.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        open(file);
        // the first three 4096-char chunks
        waitFor(() -> shown().length() == 12288);
        assertEquals(text.substring(0, 12288), shown());

        // the seek panel hides after 3 s and shows again on a tap
        View panel = note.findViewById(R.id.progress_layout);
        // 3 s of looper time is enough for the seek panel to hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        note.findViewById(R.id.text_show).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // the seek bar's 90 % loads the three chunks that end past it; 0 % the first three again
        SeekBar seek = note.findViewById(R.id.progress_bar);
        seek.setProgress(90);
        // setProgress fires no touch callbacks, so the stop-tracking callback is called directly.
        note.onStopTrackingTouch(seek);
        // 90 % of about 20480 characters is about 18432, which falls inside the chunk 16384–20480;
        // the window shown is the three chunks ending there, 8192–20480.
        waitFor(() -> shown().equals(text.substring(8192, 20480)));
        seek.setProgress(0);
        note.onStopTrackingTouch(seek);
        waitFor(() -> shown().equals(text.substring(0, 12288)));

        // The first "more" entry switches to editing; the edit field fills with the same
        // 12288-character window.
        more(0);
        EditText edit = note.findViewById(R.id.text_edit);
        waitFor(() -> edit.getText().length() == 12288);
        // The edit changes only the text inside the window.
        String window = text.substring(0, 12288).replace("line 00003", "EDITED");
        edit.setText(window);
        note.findViewById(R.id.menu_save).performClick();
        MaterialDialog overwrite = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Saving asks before overwriting; the positive action writes the file.
        DialogActionExtKt.getActionButton(overwrite, WhichButton.POSITIVE).performClick();
        // The saved file is the edited window followed by the untouched text after character
        // 12288.
        String saved = window + text.substring(12288);
        waitFor(() -> shown().equals(saved.substring(0, 12288)));
        assertEquals(saved, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // After saving, the editor's scroll view is gone and the viewer is back.
        assertEquals(View.GONE, note.findViewById(R.id.text_edit_scroll).getVisibility());

        more(2);
        AlertDialog encodings = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = encodings.getListView();
        // Entry 5 of the encoding list is expected to be ISO-8859-1, as the next line asserts.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        assertEquals("ISO-8859-1", AppSettings.getInstance().getTextEncoding());
        waitFor(() -> shown().startsWith("dÃ©jÃ"));
        // The UTF-8 bytes are now decoded as Latin-1, so each accented letter shows as two
        // characters, and the window is the first 12288 characters of that decoding.
        assertEquals(new String(saved.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1).substring(0, 12288), shown());
    }

    @Test
    public void leavingAnEditAsksAndASaveKeepsTheFilesLineEnds() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "crlf.txt");
        file.getParentFile().mkdirs();
        // A file whose lines end in CRLF.
        Files.write(file.toPath(), "one\r\ntwo\r\n".getBytes(StandardCharsets.UTF_8));
        open(file);
        waitFor(() -> shown().equals("one\r\ntwo\r\n"));
        EditText edit = note.findViewById(R.id.text_edit);

        // back with an unsaved edit asks; "cancel" drops the edit
        more(0);
        waitFor(() -> edit.getText().length() > 0);
        edit.append("three\n");
        // Back with an unsaved edit opens a MaterialDialog; its negative action discards the edit.
        note.onBackPressed();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.NEGATIVE).performClick();
        // The viewer is shown again and the file is unchanged.
        assertEquals(View.VISIBLE, note.findViewById(R.id.text_show_scroll).getVisibility());
        assertEquals("one\r\ntwo\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // "overwrite" writes the new line with the file's CRLF
        more(0);
        waitFor(() -> edit.getText().length() > 0);
        edit.append("three\n");
        note.onBackPressed();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        // The appended "\n" is saved as "\r\n", matching the file's existing line ends.
        waitFor(() -> shown().equals("one\r\ntwo\r\nthree\r\n"));
        assertEquals("one\r\ntwo\r\nthree\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingFileIsToldInDialog2() throws Exception {
        // The path does not exist, but openFile still builds and starts the intent for it.
        open(new File(Environment.getExternalStorageDirectory(), "gone.txt"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_message);
        // The message is the R.string.note_open_failed text, a space, the file name, a newline,
        // and the full path.
        assertEquals(note.getString(R.string.note_open_failed) + " gone.txt\n" + new File(Environment.getExternalStorageDirectory(), "gone.txt").getPath(),
                message.getText().toString());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Confirming the dialog closes the editor.
        assertTrue(note.isFinishing());
    }
}
