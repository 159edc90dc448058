/*
 * Covers books opened from the file list, going through EbookTransitActivity into ReadBookActivity
 * under Robolectric. setUp registers the txt, epub and mobi MIME types with the shadowed
 * MimeTypeMap and writes books to the app's files directory. route performs the file list's open
 * call, unwraps a chooser if one was started, runs the router and returns the reader Intent it
 * starts, or null if it only finished; read asserts that this Intent targets ReadBookActivity and
 * builds it. The tests then compare chapters, the contents list, bookmarks, style settings and the
 * tap guide against appDb and ReadBookConfig.
 */
package com.github.solvolix.ui.association

import ace.ReaderSettings
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.solvolix.ui.book.toc.BookmarkFragment
import com.github.solvolix.R
import com.github.solvolix.data.appDb
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.ui.book.read.ReadBookActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.vallenix.fileexplorer.App
import com.vallenix.fileexplorer.utils.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Books opened from the file list: the router to the reader, and the reader itself. */
@RunWith(RobolectricTestRunner::class)
class EbookTransitActivityTest {
    private lateinit var dir: File

    @Before
    fun setUp() {
        val mimes = shadowOf(MimeTypeMap.getSingleton())
        mimes.addExtensionMimeTypeMapping("txt", "text/plain")
        mimes.addExtensionMimeTypeMapping("epub", "application/epub+zip")
        mimes.addExtensionMimeTypeMapping("mobi", "application/x-mobipocket-ebook")
        dir = App.getAppContext().filesDir
    }

    /**
     * Writes three chapters, each a "Chapter n" line followed by "Text of part n.", the same
     * content writeEpub produces.
     */
    private fun writeTxt(): File = File(dir, "story.txt").apply {
        writeText((1..3).joinToString("\n") { "Chapter $it\nText of part $it." })
    }

    /**
     * Builds a minimal EPUB. The mimetype entry and container.xml point to OEBPS/content.opf,
     * whose manifest and spine list c1 to c3 in order. Its title and creator are what the contents
     * header shows.
     */
    private fun writeEpub(): File {
        val file = File(dir, "novel.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            fun put(name: String, text: String) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
            put("mimetype", "application/epub+zip")
            put("META-INF/container.xml", """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""")
            put("OEBPS/content.opf", """<package><metadata><dc:title>The Novel</dc:title><dc:creator>A. Writer</dc:creator></metadata>
                <manifest>${(1..3).joinToString("") { """<item id="c$it" href="c$it.xhtml" media-type="application/xhtml+xml"/>""" }}</manifest>
                <spine>${(1..3).joinToString("") { """<itemref idref="c$it"/>""" }}</spine></package>""")
            (1..3).forEach { put("OEBPS/c$it.xhtml", "<html><body><h1>Chapter $it</h1><p>Text of part $it.</p></body></html>") }
        }
        return file
    }

    /**
     * Polls up to 300 times, idling the main looper before each check. Unlike the other waits it
     * does not fail on timeout; the assertions that follow do.
     */
    private fun await(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    /** Sends the file as the file list does, through the router; the reader's Intent, if it starts one. */
    private fun route(file: File): Pair<Activity, Intent?> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppRunner.openFile(host, file.path, file.name)
        // a text file has the editor too: the "open with" chooser gets the VIEW intent
        val sent = shadowOf(host).nextStartedActivity.let { it.getParcelableExtra<Intent>("itarget") ?: it }
        val router = Robolectric.buildActivity(EbookTransitActivity::class.java, sent).setup().get()
        var started: Intent? = null
        // The wait ends when the router starts something or finishes without doing so, as with a
        // failed conversion.
        await { started = shadowOf(router).nextStartedActivity; started != null || router.isFinishing }
        return router to started
    }

    private fun read(file: File): ReadBookActivity {
        // !! fails the test if the router started nothing.
        val started = route(file).second!!
        assertEquals(ReadBookActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ReadBookActivity::class.java, started).setup().get()
    }

    /** A tap in the middle of the page, which shows the menu. */
    private fun tapMiddle(activity: Activity) {
        val page = activity.findViewById<View>(R.id.content_text_view)
        val now = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Both events sit at the view's centre, and 50 ms between down time and event time
            // keeps the gesture well short of a long press.
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, it, page.width / 2f, page.height / 2f, 0))
        }
    }

    private fun text(activity: Activity) = activity.findViewById<TextView>(R.id.content_text_view).text.toString()

    @Test
    fun aTxtAndAnEpubOpenInTheReaderOnTheirFirstChapter() {
        // Both formats hold the same text, so each must give the same three chapter titles and
        // open on the first chapter's text.
        for (file in listOf(writeTxt(), writeEpub())) {
            val reader = read(file)
            // The book URL from the reader's Intent is the key for the book and its chapters in
            // appDb.
            val url = reader.intent.getStringExtra(ReadBookActivity.EXTRA_BOOK_URL)!!
            assertNotNull(appDb.bookDao.getBook(url))
            assertEquals(listOf("Chapter 1", "Chapter 2", "Chapter 3"), appDb.bookChapterDao.getChapterList(url).map { it.title })
            assertEquals("Text of part 1.", text(reader))
        }
    }

    @Test
    fun aMobiThatDoesNotConvertIsReportedAndNotRead() {
        // The file has a .mobi name but plain-text content, so conversion fails. The router
        // finishes without starting the reader, shows a toast and logs failed_convert.
        val (router, started) = route(File(dir, "old.mobi").apply { writeText("not converted") })
        assertNull(started)
        assertTrue(router.isFinishing)
        assertEquals("convert error", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "eb_open=failed_convert" })
    }

    @Test
    fun theContentsListTheChaptersAndOpenTheOneTapped() {
        val reader = read(writeEpub())
        reader.findViewById<View>(R.id.fl_catalog).performClick()
        // Waits until the contents list has laid out all three chapter rows.
        await { reader.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 3 }
        assertEquals("The Novel", reader.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("A. Writer", reader.findViewById<TextView>(R.id.tv_author).text.toString())
        val chapters = reader.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, chapters.childCount)
        // Tapping the third row moves the page to chapter index 2.
        chapters.getChildAt(2).performClick()
        assertEquals("Text of part 3.", text(reader))
    }

    @Test
    fun aBookmarkKeepsChapterTextAndNoteAndIsListed() {
        val reader = read(writeTxt())
        val url = reader.intent.getStringExtra(ReadBookActivity.EXTRA_BOOK_URL)!!
        // The long press opens a popup menu. Its first row leads to the dialog where the note is
        // typed and confirmed.
        reader.findViewById<View>(R.id.content_text_view).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = shadowOf(reader.application).latestPopupWindow
        menu.contentView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.edit_content).text = "my note"
        dialog.findViewById<View>(R.id.tv_ok).performClick()

        // single() fails unless exactly one bookmark was saved for the book.
        val mark = appDb.bookmarkDao.getBookmarks(url).single()
        assertEquals(0, mark.chapterIndex)
        assertEquals("Chapter 1", mark.chapterName)
        assertEquals("Text of part 1.", mark.bookText)
        assertEquals("my note", mark.content)

        reader.findViewById<View>(R.id.fl_catalog).performClick()
        // Page 1 of the contents pager holds the bookmark list, and the first child of its root
        // view is the RecyclerView counted below.
        reader.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        await { reader.supportFragmentManager.fragments.any { it is BookmarkFragment && it.isResumed } }
        val list = reader.supportFragmentManager.fragments.first { it is BookmarkFragment }.requireView() as ViewGroup
        await { (list.getChildAt(0) as RecyclerView).childCount == 1 }
        assertEquals(1, (list.getChildAt(0) as RecyclerView).childCount)
    }

    @Test
    fun theStylePanelSetsSizeWeightAndAnimation() {
        val reader = read(writeTxt())
        tapMiddle(reader)
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.read_menu).visibility)
        reader.findViewById<View>(R.id.fl_setting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var updates = 0
        // The observer subscribes after the panel is open, and the count is reset after draining,
        // so events already pending are not counted.
        LiveEventBus.get("upConfig", Boolean::class.java).observeForever { updates++ }
        shadowOf(Looper.getMainLooper()).idle()
        updates = 0

        // Two clicks lower the text size to 18. No upConfig event arrives within 100 ms and
        // exactly one arrives by 300 ms, so both clicks produce a single delayed update.
        reader.findViewById<View>(R.id.fl_seek_reduce).performClick()
        reader.findViewById<View>(R.id.fl_seek_reduce).performClick()
        assertEquals(18, ReadBookConfig.textSize)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(0, updates)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, updates)

        reader.findViewById<View>(R.id.rb_font_2).performClick()
        assertEquals(1, ReadBookConfig.textBold)
        reader.findViewById<View>(R.id.rb_scroll_anim).performClick()
        assertEquals(3, ReadBookConfig.pageAnim)

        shadowOf(Looper.getMainLooper()).idle()
        val panel = reader.findViewById<View>(R.id.root_view)
        // The marker colour shows whether picking a theme repaints the panel. Picking theme 0 here
        // keeps the marker, while picking theme 1 replaces it.
        panel.setBackgroundColor(0x12345678)
        val themes = reader.findViewById<RecyclerView>(R.id.rv_style)
        themes.getChildAt(0).performClick()
        assertEquals(0, ReadBookConfig.styleSelect)
        assertEquals(0x12345678, (panel.background as ColorDrawable).color)
        themes.getChildAt(1).performClick()
        assertEquals(1, ReadBookConfig.styleSelect)
        assertFalse(0x12345678 == (panel.background as ColorDrawable).color)
    }

    @Test
    fun theTapGuideShowsOnTheFirstOpenOnly() {
        val first = read(writeTxt())
        shadowOf(Looper.getMainLooper()).idle()
        // The guide is a DialogFragment tagged "clickGuide". Clicking its view sets
        // isClickGuideClosed, and the second reader then adds no guide.
        val guide = first.supportFragmentManager.findFragmentByTag("clickGuide") as DialogFragment
        assertTrue(guide.dialog!!.isShowing)
        guide.requireView().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ReaderSettings.instance.isClickGuideClosed)

        val second = read(writeTxt())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(second.supportFragmentManager.findFragmentByTag("clickGuide"))
    }
}
