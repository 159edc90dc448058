/*
 * Robolectric tests of NoteEditorActivity and of AceSaveNoteActivity, the folder picker that its
 * Save as and first save start. write puts raw bytes into the external storage root. open has
 * AppRunner.openFile start a chooser from a plain activity, takes the VIEW Intent from its
 * "itarget" extra, confirms that the editor resolves it, builds the editor pinned to its own class
 * and waits until the edit text is enabled, which marks the load as done. Tests then read the
 * title (the file name plus a trailing space, with a leading "*" while unsaved), the status text
 * for the encoding, and the toolbar menu states. Picker results are handed back by hand with
 * receiveResult, since Robolectric only records started activities.
 */
package com.rennenia.editor.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.rennenia.editor.v2.R;
import com.rennenia.editor.v2.io.PageInfo;
import com.rennenia.editor.v2.view.EditorView;
import com.vallenix.fileexplorer.feature.activity.AceSaveNoteActivity;
import com.vallenix.fileexplorer.utils.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {
    /**
     * app is the application context, dir is the external storage root that every test file goes
     * into, and editor is the activity under test, set by open or by the test that starts a new
     * document.
     */
    private Application app;
    private File dir;
    private NoteEditorActivity editor;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        dir = Environment.getExternalStorageDirectory();
        // The root may already exist; it only has to be a directory.
        assertTrue(dir.isDirectory() || dir.mkdirs());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeps 10 ms and then idles, for up to 2500 rounds or about 25 seconds, giving loads and
        // saves time to post back; the assertion fails the test on timeout.
        for (int i = 0; i < 2500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        // Files.write replaces an existing file, so tests can rewrite the same name.
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Opens the file as the file pages do (AppRunner's ACTION_VIEW) and waits until it is shown. */
    private void open(File file) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppRunner.openFile(caller, file.getPath(), file.getName());
        // the reader takes text files too, so the "open with" chooser gets the VIEW intent
        Intent view = shadowOf(caller).getNextStartedActivity().getParcelableExtra("itarget");
        // the editor is one of the apps offered for it (the ebook reader takes text files too)
        assertTrue(app.getPackageManager().queryIntentActivities(view, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(NoteEditorActivity.class.getName())));
        // setClassName aims the Intent at the editor alone, whatever else resolves it.
        editor = Robolectric.buildActivity(NoteEditorActivity.class, view.setClassName(app, NoteEditorActivity.class.getName())).setup().get();
        waitFor(() -> text().isEnabled());
    }

    private EditText text() {
        // The EditText inside the EditorView's edit area, which holds the document text.
        return ((EditorView) editor.findViewById(R.id.je_editor_view)).getEditAreaView().editText;
    }

    private String title() {
        return editor.titleText.getText().toString();
    }

    private boolean menuEnabled(int id) {
        // Idles 100 ms of looper time first, so delayed menu updates land before isEnabled is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Toolbar) editor.findViewById(R.id.je_toolbar)).getMenu().findItem(id).isEnabled();
    }

    private static String read(File file, String charset) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    private static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // Builds the row view with getView, since the dialog's list may have no laid-out children.
        // It clicks with position as both position and id, which runs the dialog's item listener
        // as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void opensATextFileFromTheFilePages() throws Exception {
        open(write("notes.txt", "first line\nsecond".getBytes(StandardCharsets.UTF_8)));
        // The text is shown exactly as stored, the title has a trailing space, the status names
        // UTF-8, and save stays off while nothing has changed.
        assertEquals("first line\nsecond", text().getText().toString());
        assertEquals("notes.txt ", title());
        assertTrue(editor.statusText.getText().toString().contains("UTF-8"));
        assertFalse(menuEnabled(R.id.je_m_save));
    }

    @Test
    public void selectionBarCutsAndPastes() throws Exception {
        open(write("abc.txt", "a b a".getBytes(StandardCharsets.UTF_8)));
        // Selects index 2 to 3, the middle "b", and starts the action mode with the editor's own
        // selection callback, whose custom bar holds cut, paste and more. Cut leaves "a  a"; with
        // the cursor at 0, paste gives "ba  a".
        text().setSelection(2, 3);
        ActionMode mode = text().startActionMode(text().getCustomSelectionActionModeCallback(), ActionMode.TYPE_PRIMARY);
        View bar = mode.getCustomView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_mode_cut).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_mode_more_btn).getVisibility());
        bar.findViewById(R.id.action_mode_cut).performClick();
        assertEquals("a  a", text().getText().toString());
        text().setSelection(0);
        bar.findViewById(R.id.action_mode_paste).performClick();
        assertEquals("ba  a", text().getText().toString());
    }

    @Test
    public void missingFileAndRefusedNamesAreToldToTheUser() throws Exception {
        // A file that does not exist gives the je_open_failed toast, while the title still names
        // it.
        open(new File(dir, "gone.txt"));
        assertEquals(editor.getString(R.string.je_open_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("gone.txt ", title());

        // taken.txt is created so that a file by that name exists. A picker started with only
        // fileEncoding leaves the name empty. Confirming the empty name gives the a5i toast,
        // confirming taken.txt gives the a5b toast, and neither closes the picker.
        write("taken.txt", new byte[0]);
        Intent request = new Intent(app, AceSaveNoteActivity.class).putExtra("fileEncoding", "UTF-8");
        AceSaveNoteActivity picker = Robolectric.buildActivity(AceSaveNoteActivity.class, request).setup().get();
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = folders.findViewById(com.vallenix.ex.file.manager.R.id.folder_picker_file_name);
        assertEquals("", name.getText().toString());
        folders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(picker.getString(com.vallenix.ex.file.manager.R.string.a5i), ShadowToast.getTextOfLatestToast());
        name.setText("taken.txt");
        folders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(picker.getString(com.vallenix.ex.file.manager.R.string.a5b), ShadowToast.getTextOfLatestToast());
        // the user may try another name
        assertTrue(folders.isShowing());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void leavingAChangedDocumentAsksFirst() throws Exception {
        // After a change, back asks first, and only the positive answer finishes the editor.
        open(write("notes.txt", "one".getBytes(StandardCharsets.UTF_8)));
        text().append(" two");
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editsAndSaves() throws Exception {
        File file = write("notes.txt", "one".getBytes(StandardCharsets.UTF_8));
        open(file);
        // Appending marks the title with "*" and enables save and undo.
        text().append(" two");
        assertEquals("*notes.txt ", title());
        assertTrue(menuEnabled(R.id.je_m_save));
        assertTrue(menuEnabled(R.id.je_m_undo));

        // Saving writes "one two" in UTF-8, clears the "*" and turns save off again.
        shadowOf(editor).clickMenuItem(R.id.je_m_save);
        waitFor(() -> title().equals("notes.txt "));
        assertEquals("one two", read(file, "UTF-8"));
        assertFalse(menuEnabled(R.id.je_m_save));

        // undo goes back to the saved text, which is then no change
        shadowOf(editor).clickMenuItem(R.id.je_m_undo);
        assertEquals("*notes.txt ", title());
        // The second undo reaches "one", and redo, now enabled, brings back "one two".
        shadowOf(editor).clickMenuItem(R.id.je_m_undo);
        assertEquals("one", text().getText().toString());
        assertTrue(menuEnabled(R.id.je_m_redo));
        shadowOf(editor).clickMenuItem(R.id.je_m_redo);
        assertEquals("one two", text().getText().toString());
    }

    @Test
    public void savesAsAnotherFileInAnotherEncoding() throws Exception {
        open(write("notes.txt", "déjà vu".getBytes(StandardCharsets.UTF_8)));
        // Save as starts AceSaveNoteActivity for a result. The picker is built from that recorded
        // request and pre-fills the current name.
        shadowOf(editor).clickMenuItem(R.id.je_m_save_as);
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AceSaveNoteActivity.class.getName(), request.getComponent().getClassName());

        AceSaveNoteActivity picker = Robolectric.buildActivity(AceSaveNoteActivity.class, request).setup().get();
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = folders.findViewById(com.vallenix.ex.file.manager.R.id.folder_picker_file_name);
        assertEquals("notes.txt", name.getText().toString());
        name.setText("b.txt");
        folders.findViewById(com.vallenix.ex.file.manager.R.id.folder_picker_encoding).performClick();
        // Position 5 of the encoding list is ISO-8859-1, as the result extra shows.
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 5);
        folders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(picker.isFinishing());
        // The picker finishes with RESULT_OK and an Intent carrying the chosen encoding, which is
        // passed back through receiveResult with the same request.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent answer = shadowOf(picker).getResultIntent();
        assertEquals("ISO-8859-1", answer.getStringExtra("fileEncoding"));

        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, answer);
        File saved = new File(dir, "b.txt");
        waitFor(() -> title().equals("b.txt "));
        // In ISO-8859-1 each of the 7 characters of "déjà vu" is one byte, so the file is 7 bytes
        // long; in UTF-8, é and à take two bytes each, for 9 bytes. The status then names
        // ISO-8859-1.
        assertEquals("déjà vu", read(saved, "ISO-8859-1"));
        assertEquals(7, saved.length());
        assertTrue(editor.statusText.getText().toString().contains("ISO-8859-1"));
    }

    @Test
    public void reloadsInAnotherEncoding() throws Exception {
        // The file holds ISO-8859-1 bytes, and the appended "!" makes the document changed.
        open(write("latin.txt", "Crème brûlée à la française, s'il vous plaît".getBytes(StandardCharsets.ISO_8859_1)));
        text().append("!");
        shadowOf(editor).clickMenuItem(R.id.je_m_encoding);
        // Choosing ISO-8859-1 from the encoding dialog brings up a confirmation because of the
        // unsaved "!".
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 5);
        // the change is given up only when the user agrees
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reloading drops the "!" and decodes the accented text correctly; the wait covers both
        // the re-enabling and the new text.
        waitFor(() -> text().isEnabled() && !text().getText().toString().endsWith("!"));
        assertEquals("Crème brûlée à la française, s'il vous plaît", text().getText().toString());
        assertTrue(editor.statusText.getText().toString().contains("ISO-8859-1"));
    }

    @Test
    public void findsAndReplacesEveryMatch() throws Exception {
        open(write("abc.txt", "a b a".getBytes(StandardCharsets.UTF_8)));
        shadowOf(editor).clickMenuItem(R.id.je_m_find_replace);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.je_find_text)).setText("a");
        ((EditText) dialog.findViewById(R.id.je_replace_text)).setText("c");
        // Replacing "a" with "c" changes both matches, turning "a b a" into "c b c", and marks the
        // document changed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c b c", text().getText().toString());
        assertEquals("*abc.txt ", title());
    }

    @Test
    public void showsABigFilePageByPageAndSavesTheEditedPageInPlace() throws Exception {
        StringBuilder content = new StringBuilder();
        // Numbered lines are added until the text reaches 2.5 times PageInfo.PAGE_SIZE. The text
        // is all ASCII, so chars and UTF-8 bytes count the same, and the "(1/3)" label shows the
        // editor splits it into three pages.
        for (int i = 0; content.length() < PageInfo.PAGE_SIZE * 5 / 2; i++) {
            content.append("line ").append(i).append(" of the log\n");
        }
        File file = write("big.txt", content.toString().getBytes(StandardCharsets.UTF_8));
        open(file);
        assertTrue(editor.pageText.getText().toString().contains("(1/3)"));
        assertTrue(text().getText().toString().startsWith("line 0 of"));

        // Tapping the title opens the page list, and position 1 loads the second page, which the
        // wait detects by its "(2/3)" label.
        editor.titleLayout.performClick();
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        waitFor(() -> text().isEnabled() && editor.pageText.getText().toString().contains("(2/3)"));
        String page2 = text().getText().toString();
        // Page 2 starts on a line other than the first and ends with a newline, so pages break at
        // line ends.
        assertTrue(page2.startsWith("line ") && !page2.startsWith("line 0 of") && page2.endsWith("\n"));

        // After "EDITED " is prepended to page 2 and saved, the file is the whole original with
        // those characters inserted where page 2 began. indexOf finds that spot because every line
        // is numbered, so the page text occurs only once.
        text().getText().insert(0, "EDITED ");
        shadowOf(editor).clickMenuItem(R.id.je_m_save);
        waitFor(() -> title().equals("big.txt "));
        int at = content.indexOf(page2);
        assertEquals(content.substring(0, at) + "EDITED " + content.substring(at), read(file, "UTF-8"));
    }

    @Test
    public void startsANewDocumentThatMustBeSavedAsAFile() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start opens the editor with no file, showing empty text and the je_untitled title.
        NoteEditorActivity.start(caller);
        editor = Robolectric.buildActivity(NoteEditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("", text().getText().toString());
        assertEquals(editor.getString(R.string.je_untitled) + " ", title());

        // Changing the encoding of an unsaved new document is refused with the
        // je_please_save_as_file_first toast.
        shadowOf(editor).clickMenuItem(R.id.je_m_encoding);
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 5);
        assertEquals(editor.getString(R.string.je_please_save_as_file_first), ShadowToast.getTextOfLatestToast());

        text().append("x");
        // Saving the new document starts the picker for a result, with no filePath extra.
        shadowOf(editor).clickMenuItem(R.id.je_m_save);
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AceSaveNoteActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(null, request.getStringExtra("filePath"));
    }
}
