/*
 * Robolectric tests for the "open with" chooser. setUp registers two PDF viewer activities with
 * the shadow package manager, writes a 10-byte a.pdf to external storage and only then builds
 * MainActivity. openChooser drives MainActivity.openFile and builds AceSelectInternalActivity from
 * the Intent it starts. The tests pick a row, click "once" or "always", and check the Intent the
 * chooser or MainActivity sends next: its component, a content URI and the read-grant flag. A
 * separate test starts the chooser directly for a type that no activity handles.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.utils.AppResolver.ResolveInfoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** The "open with" chooser, as MainActivity.openFile starts it when several apps take a file. */
@RunWith(RobolectricTestRunner.class)
public class AceSelectInternalActivityTest {
    /**
     * Built fresh for each test, so every getNextStartedActivity on its shadow sees only the
     * starts made by that test.
     */
    private MainActivity main;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        // Two packages each get an activity with a VIEW filter for application/pdf, so a PDF VIEW
        // Intent resolves to two matches.
        ShadowPackageManager pm = shadowOf(androidx.test.core.app.ApplicationProvider
                .getApplicationContext().getPackageManager());
        for (String pkg : new String[] {"org.viewer.one", "org.viewer.two"}) {
            ComponentName viewer = new ComponentName(pkg, pkg + ".PdfView");
            pm.addActivityIfNotPresent(viewer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            // Implicit Intents passed to startActivity only match filters that include
            // CATEGORY_DEFAULT, so without this line neither viewer would resolve.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("application/pdf");
            pm.addIntentFilterForActivity(viewer, filter);
        }
        pdf = new File(Environment.getExternalStorageDirectory(), "a.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(new byte[10]);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call takes one Intent off main's started-activity queue and asserts that it targets the
     * chooser. The chooser is built with that same Intent, so it sees whatever openFile put in it.
     */
    private AceSelectInternalActivity openChooser() {
        main.openFile("a.pdf", pdf.getPath());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AceSelectInternalActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AceSelectInternalActivity.class, started).setup().get();
    }

    /**
     * Reads the adapter item itself rather than the row view; the cast fails if the adapter holds
     * any other type.
     */
    private static ResolveInfoItem row(AceSelectInternalActivity chooser, int position) {
        ListView list = chooser.findViewById(R.id.open_recommend_open_list);
        return (ResolveInfoItem) list.getAdapter().getItem(position);
    }

    @Test
    public void listsTheViewersAndRemembersTheOneChosen() {
        AceSelectInternalActivity chooser = openChooser();
        ListView list = chooser.findViewById(R.id.open_recommend_open_list);
        // A set is used because the order of the first listing is not asserted; containsAll also
        // tolerates extra rows.
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add(row(chooser, i).className);
        }
        assertTrue(listed.containsAll(Set.of("org.viewer.one.PdfView", "org.viewer.two.PdfView")));

        // Captured before the click so that its package and class can be compared with the
        // component of the Intent that is sent.
        ResolveInfoItem second = row(chooser, 1);
        // Selects row 1 by passing the adapter's own view for that position; the id argument is
        // also 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        chooser.findViewById(R.id.open_recommend_once_txt).performClick();
        Intent sent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(new ComponentName(second.packageName, second.className), sent.getComponent());
        Uri uri = sent.getData();
        // The file path reaches the viewer as a content URI with a read grant, not as a file URI.
        assertEquals("content", uri.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(chooser.isFinishing());

        // A second openChooser call must again reach the chooser, which shows that "once" set no
        // default. The app picked before now sits in row 0, and the other viewer follows it.
        AceSelectInternalActivity again = openChooser();
        assertEquals(second.className, row(again, 0).className);
        assertNotEquals(second.className, row(again, 1).className);
    }

    @Test
    public void theAppChosenAlwaysOpensTheNextFileOfItsExtension() throws Exception {
        AceSelectInternalActivity chooser = openChooser();
        ResolveInfoItem second = row(chooser, 1);
        ListView list = chooser.findViewById(R.id.open_recommend_open_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        chooser.findViewById(R.id.open_recommend_always_txt).performClick();
        // Only takes the chooser's launch off its queue; what this test checks is main's next
        // start.
        shadowOf(chooser).getNextStartedActivity();

        // A different, empty file with the same .pdf extension.
        File other = new File(Environment.getExternalStorageDirectory(), "b.pdf");
        assertTrue(other.createNewFile());
        // With a remembered choice, openFile starts the viewer directly instead of the chooser. It
        // passes the URI that AceOpenFileProvider.getUriForFile gives for b.pdf.
        main.openFile("b.pdf", other.getPath());
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(second.packageName, second.className), sent.getComponent());
        assertEquals(AceOpenFileProvider.getUriForFile(other), sent.getData());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aTypeNoAppOpensClosesWithAToast() {
        // No registered activity filters for application/x-qqq, so the chooser has nothing to
        // list.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("content://com.vallenix.ex.file.manager.files/root/a.qqq"), "application/x-qqq");
        // Calls start directly instead of openFile; the Intent it starts is handed to
        // buildActivity.
        AceSelectInternalActivity.start(main, "/a.qqq", view);
        AceSelectInternalActivity chooser = Robolectric.buildActivity(AceSelectInternalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.dw), ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }
}
