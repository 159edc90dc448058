/*
 * Robolectric tests drive PdfActivity the way the file list opens a PDF. writePdf makes a real PDF
 * with PDFBox in the app's files directory, viewIntent has AppRunner.openFile build the Intent a
 * caller would start, and open builds the reader from that Intent. Loading completes only as the
 * main looper is pumped, so open waits through await until the reader finishes, shows pages or
 * shows a dialog. The book row the reader keeps is looked up in appDb under the Intent's data
 * string. Later tests reopen the same Intent to check remembered pages, the password dialog, the
 * contents screen and the style panel.
 */
package com.github.solvolix.ui.book.read

import ace.ReaderSettings
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.solvolix.R
import com.github.solvolix.data.appDb
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.help.config.ThemeConfig
import com.github.solvolix.ui.book.read.pdf.PdfThumbnailActivity
import com.github.barteksc.pdfviewer.PDFView
import com.vallenix.fileexplorer.App
import com.vallenix.fileexplorer.utils.AppRunner
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The PDF reader, started with the Intent the file list sends for a file. */
@RunWith(RobolectricTestRunner::class)
class PdfActivityTest {
    /**
     * Files directory of the app context, filled by writePdf; each test writes its own file names
     * into it.
     */
    private lateinit var dir: File

    @Before
    fun setUp() {
        // Gives the shadowed MimeTypeMap a pdf mapping, so looking up the .pdf extension yields
        // application/pdf while the files are opened.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        dir = App.getAppContext().filesDir
    }

    /**
     * Writes a PDF of `pages` blank pages whose document title is `title`, replacing any file of
     * that name. With a password the document is encrypted so opening it needs that password, with
     * "owner" as the owner password. `use` closes the document even when saving throws.
     */
    private fun writePdf(name: String, pages: Int, title: String?, password: String? = null): File {
        val file = File(dir, name)
        PDDocument().use { doc ->
            repeat(pages) { doc.addPage(PDPage()) }
            doc.documentInformation.title = title
            if (password != null) doc.protect(StandardProtectionPolicy("owner", password, AccessPermission()))
            doc.save(file)
        }
        return file
    }

    /** The Intent AppRunner sends for the file. */
    private fun viewIntent(file: File): Intent {
        // A plain set-up activity acts as the caller, so its shadow records whatever AppRunner
        // starts; nextStartedActivity hands back that Intent and removes it from the queue.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppRunner.openFile(host, file.path, file.name)
        return shadowOf(host).nextStartedActivity
    }

    private fun await(condition: () -> Boolean) {
        // Runs at most 300 rounds of idling the main looper, testing, then sleeping 10 ms, about
        // three seconds in all. It returns quietly on timeout, leaving the caller's assertions to
        // fail; the sleep gives loading threads time to post back.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    private fun open(intent: Intent): PdfActivity {
        val activity = Robolectric.buildActivity(PdfActivity::class.java, intent).setup().get()
        // Any of the three ends a load: an unreadable file finishes the activity, a readable one
        // gets pages, a locked one shows the password dialog. Waiting on only one of them would
        // spend the whole timeout in the other tests.
        await { activity.isFinishing || pdfView(activity).pageCount > 0 || ShadowDialog.getLatestDialog()?.isShowing == true }
        return activity
    }

    private fun pdfView(activity: Activity) = activity.findViewById<PDFView>(R.id.read_view)

    @Test
    fun opensAPdfAndKeepsItsBook() {
        val intent = viewIntent(writePdf("three.pdf", 3, "Three Pages"))
        val activity = open(intent)
        assertEquals(3, pdfView(activity).pageCount)
        // The row is keyed by the Intent's data URI string, and `!!` turns a missing row into a
        // test failure. The PDF's document title becomes the book name.
        val book = appDb.bookDao.getBook(intent.data.toString())!!
        assertEquals(256, book.type)
        assertEquals("Three Pages", book.name)
    }

    @Test
    fun textThatIsNoPdfClosesTheReaderAndKeepsNoBook() {
        // The .pdf name makes the file look like a PDF while its bytes are plain text, so the load
        // fails.
        val file = File(dir, "x.pdf").apply { writeText("just some text") }
        val intent = viewIntent(file)
        val activity = open(intent)
        assertTrue(activity.isFinishing)
        assertNull(appDb.bookDao.getBook(intent.data.toString()))
    }

    @Test
    fun thePageReachedIsKeptUntilTheFileChanges() {
        val file = writePdf("pages.pdf", 3, "Pages")
        val intent = viewIntent(file)
        val first = open(intent)
        val seekBar = first.findViewById<android.widget.SeekBar>(R.id.seek_read_page)
        // Calls the page bar's listener as if the user had dragged it to 2 (fromUser true), then
        // waits until that index reaches the stored book.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 2, true)
        await { appDb.bookDao.getBook(intent.data.toString())?.durChapterIndex == 2 }

        // A second reader opened from the same Intent starts on that page, which is zero-based and
        // so the third page.
        assertEquals(2, pdfView(open(intent)).currentPage)

        writePdf("pages.pdf", 3, "Pages changed")
        // The rewrite gives a new title, and the modification time is pushed a minute ahead so it
        // differs from the stored one even if both writes fall in the same clock second. The
        // reader then starts again at page 0.
        file.setLastModified(file.lastModified() + 60_000)
        assertEquals(0, pdfView(open(intent)).currentPage)
    }

    @Test
    fun aLockedPdfAsksForItsPasswordUntilItIsRight() {
        val intent = viewIntent(writePdf("locked.pdf", 3, "Locked", password = "secret"))
        val activity = open(intent)
        // open has already waited for this password dialog, and its error line starts hidden.
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, ask.findViewById<View>(R.id.tv_error_message).visibility)

        ask.findViewById<TextView>(R.id.et_password).text = "nope"
        ask.findViewById<View>(R.id.tv_action_ok).performClick()
        // A wrong password brings up a new dialog rather than reusing the old one, so the wait
        // compares identities; the new dialog shows the error line.
        await { ShadowDialog.getLatestDialog() !== ask }
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again.isShowing)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.tv_error_message).visibility)

        again.findViewById<TextView>(R.id.et_password).text = "secret"
        again.findViewById<View>(R.id.tv_action_ok).performClick()
        // The right password loads the pages into the same activity.
        await { pdfView(activity).pageCount > 0 }
        assertEquals(3, pdfView(activity).pageCount)
    }

    @Test
    fun theContentsShowEachPageAndATapGoesThere() {
        val intent = viewIntent(writePdf("thumbs.pdf", 3, "Thumbs"))
        val reader = open(intent)
        reader.findViewById<View>(R.id.fl_catalog).performClick()
        // The contents button starts PdfThumbnailActivity for a result. Robolectric only records
        // the start, so the test builds that activity from the recorded Intent.
        val started = shadowOf(reader).nextStartedActivityForResult

        val contents = Robolectric.buildActivity(PdfThumbnailActivity::class.java, started.intent).setup().get()
        val list = contents.findViewById<RecyclerView>(R.id.recycler_view)
        await { list.childCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        val accent = ace.ThemeColors.getAccentColor(contents)
        // Page 0 is the current page, so only its index label takes the accent color.
        assertEquals(accent, list.getChildAt(0).findViewById<TextView>(R.id.tv_index).currentTextColor)
        assertFalse(accent == list.getChildAt(2).findViewById<TextView>(R.id.tv_index).currentTextColor)

        // Tapping the third row finishes the contents screen with its result. Handing that result
        // back through receiveResult with the same Intent moves the reader to page 2.
        list.getChildAt(2).performClick()
        assertTrue(contents.isFinishing)
        shadowOf(reader).receiveResult(started.intent, shadowOf(contents).resultCode, shadowOf(contents).resultIntent)
        assertEquals(2, pdfView(reader).currentPage)
    }

    @Test
    fun theStylePanelSetsViewModeBrightnessAndTheme() {
        val reader = open(viewIntent(writePdf("style.pdf", 3, "Style")))
        reader.findViewById<View>(R.id.fl_setting).performClick()

        // The second view-mode button sets pdfTurnPageStyle to 1, and the reader reloads with
        // horizontal swiping; the wait covers both the swipe direction and the reloaded pages.
        reader.findViewById<View>(R.id.rb_view_2).performClick()
        assertEquals(1, ReadBookConfig.pdfTurnPageStyle)
        await { !pdfView(reader).isSwipeVertical && pdfView(reader).pageCount > 0 }
        assertFalse(pdfView(reader).isSwipeVertical)

        val dimming = reader.findViewById<android.widget.SeekBar>(R.id.seek_bar_dimming)
        val listener = shadowOf(dimming).onSeekBarChangeListener
        // While the bar is dragged, brightness goes only to the window: 200 of 255 gives
        // screenBrightness 200/255, about 0.784, and the saved value keeps its earlier 128. Ending
        // the touch saves 200.
        dimming.progress = 200
        listener.onProgressChanged(dimming, 200, true)
        assertEquals(200 / 255f, reader.window.attributes.screenBrightness, 0.001f)
        assertEquals(128, ReaderSettings.instance.loadBrightness())
        listener.onStopTrackingTouch(dimming)
        assertEquals(200, ReaderSettings.instance.loadBrightness())

        val themes = reader.findViewById<RecyclerView>(R.id.rv_style)
        val root = reader.findViewById<View>(R.id.root_view)
        // A marker color shows whether a theme tap repaints the root. Theme 0 leaves the marker as
        // set, while theme 2 turns on a night theme and paints the theme's background color.
        root.setBackgroundColor(0x12345678)
        themes.getChildAt(0).performClick()
        assertEquals(0, ReadBookConfig.pdfStyleSelect)
        assertEquals(0x12345678, (root.background as android.graphics.drawable.ColorDrawable).color)

        themes.getChildAt(2).performClick()
        assertEquals(2, ReadBookConfig.pdfStyleSelect)
        assertTrue(ThemeConfig.current.isNightTheme)
        assertEquals(ace.ThemeColors.getBackgroundColor(reader), (root.background as android.graphics.drawable.ColorDrawable).color)
    }
}
