/*
 * Opens markdown files in MarkdownViewerActivity the way a view intent would, with a content URI
 * from AceOpenFileProvider and the text/markdown type. Files are written to a temp folder, and
 * helpers poll the MarkdownViewerViewModel state, pumping the main looper, until loading ends. A
 * small file must be rendered to HTML in the WebView with the file name as title. A large one must
 * switch to LoadedLarge, list headings that sit outside code fences and scroll the line list to a
 * chosen heading. Leading marker bytes, heading syntax and an intent without data are also
 * covered.
 */
package com.vallenix.fileexplorer.feature.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.MarkdownHeading;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The markdown viewer, started as AppRunner starts it: ACTION_VIEW with the provider's URI. */
@RunWith(RobolectricTestRunner.class)
public class MarkdownViewerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of a 10 ms sleep plus a looper drain (about 15 s). It never asserts,
        // so a timeout shows up as the caller's next failing check or cast.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent viewIntent(String name, byte[] bytes) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), bytes);
        // The content URI and explicit type are what the resolveActivity check in the first test
        // expects to route to the viewer.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(AceOpenFileProvider.getUriForFile(file), "text/markdown");
    }

    private static ViewState state(MarkdownViewerActivity activity) {
        // ViewModelProvider on the activity returns the instance the activity uses, so this reads
        // its current state.
        return new ViewModelProvider(activity).get(MarkdownViewerViewModel.class).getState().getValue();
    }

    /** The view model's finished state for the file. */
    private ViewState load(String name, byte[] bytes) throws Exception {
        // Bypasses the activity: the model loads the intent itself, and the helper waits for its
        // state to leave Loading.
        MarkdownViewerViewModel model = new MarkdownViewerViewModel((Application) RuntimeEnvironment.getApplication());
        model.load(viewIntent(name, bytes), false);
        await(() -> !(model.getState().getValue() instanceof ViewState.Loading));
        return model.getState().getValue();
    }

    /** Text over 512,000 bytes: the lines given, then filler lines. */
    private static String large(String head) {
        StringBuilder text = new StringBuilder(head);
        // Appends 16-character ASCII lines until the text passes 520,000 characters, which is over
        // 520,000 UTF-8 bytes and about twice that in UTF-16.
        while (text.length() <= 520_000) {
            text.append("plain text line\n");
        }
        return text.toString();
    }

    @Test
    public void aSmallFileIsRenderedAsHtml() throws Exception {
        Intent intent = viewIntent("README.md", "# T\n\nsome *text*\n".getBytes(StandardCharsets.UTF_8));
        // The intent must resolve to the viewer through the manifest, so its filter must accept
        // this URI and type.
        assertEquals(MarkdownViewerActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarkdownViewerActivity activity = Robolectric.buildActivity(MarkdownViewerActivity.class, intent).setup().get();
        await(() -> state(activity) instanceof ViewState.Loaded);

        WebView web = activity.findViewById(R.id.markdown_web);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the assertion message so that a failure shows what was rendered.
        assertTrue(html, html.contains("<h1>T</h1>"));
        assertEquals("README.md", ((TextView) activity.findViewById(R.id.markdown_title)).getText().toString());
    }

    @Test
    public void aLargeFileListsItsHeadingsAndJumpsToThem() throws Exception {
        // Two fillers put the text over a million characters; the "# x" inside the fence must not
        // count, leaving One and Two as the headings.
        String text = large("# One\nintro\n```\n# x\n```\n") + "## Two\n" + large("after\n");
        Intent intent = viewIntent("big.md", text.getBytes(StandardCharsets.UTF_8));
        MarkdownViewerActivity activity = Robolectric.buildActivity(MarkdownViewerActivity.class, intent).setup().get();
        await(() -> state(activity) instanceof ViewState.LoadedLarge);

        ListView contents = activity.findViewById(R.id.markdown_contents);
        ListView lines = activity.findViewById(R.id.markdown_lines);
        assertEquals(2, contents.getAdapter().getCount());
        assertEquals("One", contents.getAdapter().getItem(0));
        // The level-two heading is indented by two spaces in the contents list.
        assertEquals("  Two", contents.getAdapter().getItem(1));

        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // zero-based line index of "## Two".
        int twoLine = text.substring(0, text.indexOf("## Two")).split("\n", -1).length - 1;
        // Clicking position 1 must scroll the lines list so that this line becomes the first
        // visible one.
        contents.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("## Two", lines.getAdapter().getItem(twoLine));
        assertEquals(twoLine, lines.getFirstVisiblePosition());
    }

    @Test
    public void byteOrderMarksAndHeadingRules() throws Exception {
        byte[] utf8 = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, '#', ' ', 'T'};
        // The three leading bytes are dropped, leaving "# T"; the file is small, so the state is
        // Loaded.
        assertEquals("# T", ((ViewState.Loaded) load("bom8.md", utf8)).getText());

        // Encoded as little-endian UTF-16 and prefixed with two marker bytes; the filler puts it
        // past the large threshold.
        byte[] body = large("#tag\n#######\n## Title ##\n").getBytes(StandardCharsets.UTF_16LE);
        byte[] utf16 = new byte[body.length + 2];
        utf16[0] = (byte) 0xff;
        utf16[1] = (byte) 0xfe;
        System.arraycopy(body, 0, utf16, 2, body.length);
        ViewState.LoadedLarge large = (ViewState.LoadedLarge) load("bom16.md", utf16);
        // The first line must read "#tag", with the marker bytes gone.
        assertEquals("#tag", large.getDocument().getLines().get(0));
        List<String> headings = large.getDocument().getHeadings().stream()
                .map(MarkdownHeading::getText).collect(Collectors.toList());
        // Of the three head lines, only "## Title ##" counts as a heading: "#tag" has no space
        // after the hash, the line of seven hashes is not taken, and the closing hashes are
        // trimmed from the text.
        assertEquals(List.of("Title"), headings);
    }

    @Test
    public void anIntentWithoutDataFails() throws Exception {
        MarkdownViewerActivity activity = Robolectric.buildActivity(MarkdownViewerActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Failed is compared by equals with the R.string.s3 id; the same string must be toasted,
        // and the activity must finish.
        assertEquals(new ViewState.Failed(R.string.s3), state(activity));
        assertEquals(activity.getString(R.string.s3), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
