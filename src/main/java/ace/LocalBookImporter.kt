/*
 * Imports a local file as a reader book: importBook builds the Book from the file URI, picks a
 * parser by ebook type, and numbers the parsed title-and-text pairs into BookChapter rows. TXT is
 * split on heading lines; EPUB is walked through container, package document and spine using
 * regular expressions, not an XML parser. Reading position and page animation carry over from a
 * stored book only when the file's modification time is unchanged, and the stored chapters are
 * replaced wholesale.
 */
package ace

import android.net.Uri
import com.github.solvolix.data.appDb
import com.github.solvolix.data.entities.Book
import com.github.solvolix.data.entities.BookChapter
import com.github.solvolix.help.book.EbookType
import java.io.File
import java.nio.charset.Charset
import java.util.zip.ZipFile

/** Reads a local TXT or EPUB book into the reader's database: the book and its chapters. */
object LocalBookImporter {
    /**
     * A whole line counts as a heading: an English word followed by digits or roman-numeral
     * letters, such as "Chapter 3: The End" or "part iv", or a 第 marker; "Chapter One" does not
     * match.
     */
    private val txtHeading = Regex("""^\s*((chapter|part|book)\s+[\divxlc]+\b.*|第\s*[\d零一二三四五六七八九十百千]+\s*[章节回卷].*)$""",
        RegexOption.IGNORE_CASE)

    @JvmStatic
    fun importBook(uri: Uri): Book {
        // The URI's path is read directly as a file path; a URI without a path throws here.
        val file = File(uri.path!!)
        val book = Book().apply {
            bookUrl = uri.toString()
            name = file.nameWithoutExtension
            type = 256
            // The modification time is what the check below compares to detect an unchanged file.
            syncTime = file.lastModified()
        }
        // Any other type throws before anything is saved.
        val chapters = when (EbookType.of(file.name)) {
            EbookType.TXT -> readTxt(file)
            EbookType.EPUB -> readEpub(file, book)
            else -> throw IllegalArgumentException("not a TXT or EPUB book: ${file.name}")
        }.mapIndexed { i, (title, text) -> BookChapter(book.bookUrl, i, title, text) }
        // Only a stored book with the same URL and modification time passes its reading position
        // and page animation on; otherwise the new Book's values stand.
        appDb.bookDao.getBook(book.bookUrl)?.takeIf { it.syncTime == book.syncTime }?.let {
            book.durChapterIndex = it.durChapterIndex
            book.pageAnim = it.pageAnim
        }
        book.save()
        appDb.bookChapterDao.replace(book.bookUrl, chapters)
        return book
    }

    /** Chapters start at heading lines ("Chapter 1", "第一章", ...); text before the first is its own. */
    private fun readTxt(file: File): List<Pair<String, String>> {
        val bytes = file.readBytes()
        // UTF-8 is used when the detector returns null; an unknown charset name makes
        // Charset.forName throw.
        val text = String(bytes, Charset.forName(CharsetDetector.detect(bytes) ?: "UTF-8"))
        val chapters = mutableListOf<Pair<String, StringBuilder>>()
        text.lines().forEach { line ->
            if (txtHeading.matches(line)) {
                chapters += line.trim() to StringBuilder()
            } else {
                // Lines before any heading go into a chapter named after the file.
                if (chapters.isEmpty()) chapters += file.nameWithoutExtension to StringBuilder()
                chapters.last().second.append(line).append('\n')
            }
        }
        // That file-named chapter is dropped when blank; an empty file thus gives one blank line,
        // one blank chapter, then zero chapters.
        return chapters.filter { it.first != file.nameWithoutExtension || it.second.isNotBlank() }
            .map { it.first to it.second.toString().trim() }
    }

    /** The spine's documents in order, each a chapter titled by its first heading. */
    private fun readEpub(file: File, book: Book): List<Pair<String, String>> = ZipFile(file).use { zip ->
        fun read(name: String) = zip.getEntry(name)?.let { zip.getInputStream(it).readBytes().toString(Charsets.UTF_8) }
        val container = read("META-INF/container.xml") ?: throw IllegalArgumentException("no EPUB container")
        // The first full-path attribute names the package document; a container without one, or a
        // missing package file, throws.
        val opfPath = Regex("""full-path="([^"]+)"""").find(container)!!.groupValues[1]
        val opf = read(opfPath)!!
        // For example "OEBPS/content.opf" gives "OEBPS/" and "content.opf" gives "", the prefix
        // for every manifest href.
        val base = opfPath.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
        Regex("""<dc:title[^>]*>([^<]*)</dc:title>""").find(opf)?.let { book.name = it.groupValues[1].trim() }
        Regex("""<dc:creator[^>]*>([^<]*)</dc:creator>""").find(opf)?.let { book.author = it.groupValues[1].trim() }
        // Maps manifest id to href; a missing attribute becomes "" and a repeated id keeps its
        // last href.
        val items = Regex("""<item\b[^>]*>""").findAll(opf).associate { m ->
            attr(m.value, "id") to attr(m.value, "href")
        }
        // Spine order follows itemref order; an idref absent from the manifest, or whose file is
        // missing, is skipped.
        Regex("""<itemref\b[^>]*idref="([^"]+)"""").findAll(opf).mapNotNull { m ->
            val html = items[m.groupValues[1]]?.let { read(base + Uri.decode(it)) } ?: return@mapNotNull null
            val heading = Regex("""<h[1-3][^>]*>(.*?)</h[1-3]>""", RegexOption.DOT_MATCHES_ALL).find(html)
            val title = heading?.groupValues?.get(1)
                ?: Regex("""<title>(.*?)</title>""", RegexOption.DOT_MATCHES_ALL).find(html)?.groupValues?.get(1) ?: ""
            // the heading becomes the title, the rest of the body the text
            val body = html.replace(heading?.value ?: "<h1></h1>", "").substringAfter("<body").substringAfter('>')
                .substringBefore("</body>")
            // Closing block tags and br become newlines before tags are stripped, keeping
            // paragraphs on separate lines.
            plain(title) to plain(body.replace(Regex("""</(p|div|h\d)>|<br\s*/?>""", RegexOption.IGNORE_CASE), "\n"))
        }.toList()
    }

    /**
     * The name goes into the pattern unescaped; \b stops "pid=" matching when "id" is asked for.
     */
    private fun attr(tag: String, name: String) = Regex("""\b$name="([^"]*)"""").find(tag)?.groupValues?.get(1) ?: ""

    /**
     * &amp; is decoded last, so "&amp;lt;" ends as "&lt;" rather than "<".
     */
    private fun plain(html: String) = html.replace(Regex("<[^>]+>"), "")
        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&")
        .lines().joinToString("\n") { it.trim() }.trim()
}
