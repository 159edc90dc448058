/*
 * Robolectric tests for the office viewers. AppRunner.openFile sends a VIEW Intent that resolves
 * by extension to the Word, PPT or Excel viewer activity. Each viewer keeps an
 * OfficeViewerViewModel that holds the OfficeLoader and the file path; the loader's view is child
 * 0 of office_container, and the toolbar shows the file name. The tests cover opening a real file
 * in place, copying a provider document into AppPaths.TEMP_DIR under its display name, keeping the
 * same loader across recreation, and an unreadable file that toasts, finishes and leaves no copy.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.AppPaths;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.feature.viewmodel.OfficeViewerViewModel;
import com.vallenix.fileexplorer.ui.view.OfficeToolBar;
import com.vallenix.fileexplorer.utils.AppRunner;
import com.zalratec.office.officereader.OfficeLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The office viewers, started with the Intent AppRunner sends. */
@RunWith(RobolectricTestRunner.class)
public class OfficeViewerActivityTest {
    /**
     * The MIME type used both by DocsProvider.getType and by the Intents that the tests build.
     */
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    /**
     * The seven bytes written to every test document; the copy test compares the copy with them
     * byte for byte.
     */
    private static final byte[] BYTES = {'P', 'K', 3, 4, 0, (byte) 0xff, 10};

    /**
     * Gives each test a fresh directory that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A provider whose one document, "d.docx", is no file the app can name (its bytes: registered with the resolver). */
    public static class DocsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores every argument and returns one row with DISPLAY_NAME "d.docx". The copy test
         * expects that name as both the copy's file name and the toolbar title.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"d.docx"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return DOCX;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Polls up to 1500 times at 10 ms, about 15 s, idling the main looper each pass; on timeout it
     * returns and leaves the assertions to fail.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * ViewModelProvider returns the instance stored in the activity's ViewModelStore, so this
     * reads the same model the activity uses, including the one carried over after recreate.
     */
    private static OfficeViewerViewModel viewModel(OfficeViewerActivity activity) {
        return new ViewModelProvider(activity).get(OfficeViewerViewModel.class);
    }

    private static FrameLayout container(OfficeViewerActivity activity) {
        return activity.findViewById(R.id.office_container);
    }

    private static String title(OfficeViewerActivity activity) {
        return ((OfficeToolBar) activity.findViewById(R.id.office_toolbar)).getTitle().getText().toString();
    }

    @Test
    public void filesFromTheListOpenInTheirViewerInPlace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] names = {"a.docx", "b.pptx", "c.xlsx"};
        Class<?>[] viewers = {AceWordViewerActivity.class, AcePPTViewerActivity.class, AceExcelViewerActivity.class};
        // Only the first Intent, the one for a.docx, is built into a viewer; the pptx and xlsx
        // Intents are checked only for how they resolve.
        Intent first = null;
        for (int i = 0; i < names.length; i++) {
            File file = tmp.newFile(names[i]);
            Files.write(file.toPath(), BYTES);
            // Unlike MainActivity.openFile, AppRunner.openFile takes the path before the name.
            AppRunner.openFile(main, file.getPath(), names[i]);
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(viewers[i].getName(),
                    main.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
            if (first == null) {
                first = sent;
            }
        }

        OfficeViewerActivity viewer = Robolectric.buildActivity(AceWordViewerActivity.class, first).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OfficeLoader loader = viewModel(viewer).getLoader();
        assertEquals("a.docx", title(viewer));
        assertSame(loader.getView(), container(viewer).getChildAt(0));
        // The model keeps the original path in the temporary folder, and no copy appears in
        // TEMP_DIR, so the file was opened in place.
        assertEquals(new File(tmp.getRoot(), "a.docx").getPath(), viewModel(viewer).getFilePath().getValue());
        assertFalse(new File(AppPaths.TEMP_DIR, "a.docx").exists());

        // toolbar back finishes
        ((OfficeToolBar) viewer.findViewById(R.id.office_toolbar)).getBtnBack().performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aDocumentWithoutAFileIsCopiedAndOpened() throws Exception {
        // Registers the provider under the test.docs authority. The document's bytes come from the
        // stream registered on the shadow resolver for this URI.
        Robolectric.setupContentProvider(DocsProvider.class, "test.docs");
        Uri uri = Uri.parse("content://test.docs/doc/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(BYTES));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, DOCX);

        OfficeViewerActivity viewer = Robolectric.buildActivity(AceWordViewerActivity.class, intent).setup().get();
        // Loading runs in the background; the test takes a second child in the container as the
        // sign that it is done.
        await(() -> container(viewer).getChildCount() > 1);

        // The copy is named after the provider's display name, not after the URI's last segment,
        // 7.
        File copy = new File(AppPaths.TEMP_DIR, "d.docx");
        assertEquals(copy.getPath(), viewModel(viewer).getFilePath().getValue());
        assertArrayEquals(BYTES, Files.readAllBytes(copy.toPath()));
        assertEquals("d.docx", title(viewer));
        assertSame(viewModel(viewer).getLoader().getView(), container(viewer).getChildAt(0));
    }

    @Test
    public void aRecreatedViewerShowsItsOneLoadersViewAgain() {
        File file = new File(tmp.getRoot(), "r.pptx");
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(AceOpenFileProvider.getUriForFile(file),
                "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        // The method declares no checked exceptions, so an IOException from the write is rethrown
        // as an AssertionError.
        try {
            Files.write(file.toPath(), BYTES);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ActivityController<AcePPTViewerActivity> controller =
                Robolectric.buildActivity(AcePPTViewerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        OfficeLoader loader = viewModel(controller.get()).getLoader();
        // The slide-show button is shown for this pptx viewer.
        assertTrue(((OfficeToolBar) controller.get().findViewById(R.id.office_toolbar)).getBtnSlideShow().isShown());

        // recreate replaces the activity instance while its ViewModel survives.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        OfficeViewerActivity again = controller.get();
        assertSame(loader, viewModel(again).getLoader());
        // The same loader's same view is child 0 again in the new activity's container.
        assertSame(loader.getView(), container(again).getChildAt(0));
        assertEquals("r.pptx", title(again));
    }

    @Test
    public void anUnreadableFileToastsAndLeavesNoCopy() throws Exception {
        // The provider URI points at a file that is never created.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(
                AceOpenFileProvider.getUriForFile(new File(tmp.getRoot(), "gone.docx")), DOCX);

        OfficeViewerActivity viewer = Robolectric.buildActivity(AceWordViewerActivity.class, intent).setup().get();
        await(viewer::isFinishing);

        assertEquals(viewer.getString(R.string.s3), ShadowToast.getTextOfLatestToast());
        // The loader exists but holds no view, and no temp copy is left.
        assertEquals(null, viewModel(viewer).getLoader().getView());
        assertFalse(new File(AppPaths.TEMP_DIR, "gone.docx").exists());
    }
}
