/*
 * Loads the markdown file named by an intent's data URI on the IO dispatcher and publishes the
 * result through LiveData as a view state. load resolves a path and display name, opens a stream,
 * and hands it to readDocument. Files up to 512,000 bytes are decoded into one string. Larger ones
 * are parsed line by line into a MarkdownDocument holding line offsets and headings. The charset
 * comes from a byte order mark if one is present, else from CharsetDetector, else UTF-8.
 */
package com.vallenix.fileexplorer.feature.markdown

import ace.CharsetDetector
import ace.FileRepository
import ace.FileTypeUtils
import ace.MarkdownDocument
import ace.MarkdownHeading
import android.app.Application
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.AceOpenFileProvider
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.SequenceInputStream
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.NPFog

class MarkdownViewerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Written only on the main thread: directly in load, and through withContext(Dispatchers.Main)
     * after the background work.
     */
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    fun load(intent: Intent, force: Boolean = false) {
        val current = mutableState.value
        // A finished load is kept, for example when the screen is recreated, unless force is set.
        // Loading and Failed do not block, so a call made while Loading starts a second load.
        if (!force && (current is ViewState.Loaded || current is ViewState.LoadedLarge)) return
        val uri = intent.data ?: run {
            mutableState.value = ViewState.Failed(R.string.s3)
            return
        }
        // Assigned with setValue, so load must be called on the main thread.
        mutableState.value = ViewState.Loading

        viewModelScope.launch(Dispatchers.IO) {
            // Any exception from resolving, opening or reading, including the error() when no
            // stream opens, becomes Failed.
            val result = runCatching {
                val path = resolvePath(uri)
                val name = resolveDisplayName(uri, path)
                val stream = openInputStream(uri, path)
                    ?: error("Cannot open markdown file")
                // Both branches read all their content inside use, so closing the stream
                // afterwards is fine.
                when (val content = stream.use { readDocument(it) }) {
                    is DocumentContent.Text -> ViewState.Loaded(path, name, content.text)
                    is DocumentContent.Streamed -> ViewState.LoadedLarge(path, name, content.document)
                }
            }.getOrElse { ViewState.Failed(R.string.s3) }

            withContext(Dispatchers.Main) {
                mutableState.value = result
            }
        }
    }

    /**
     * Tries the repository by path first, then the content resolver by URI. Exceptions are
     * swallowed, so null means both ways failed.
     */
    private fun openInputStream(uri: Uri, path: String?): InputStream? {
        if (!path.isNullOrEmpty()) {
            runCatching { FileRepository.getInstance().openInputStream(path) }.getOrNull()?.let { return it }
        }
        return runCatching { getApplication<Application>().contentResolver.openInputStream(uri) }.getOrNull()
    }

    private fun readDocument(stream: InputStream): DocumentContent {
        // Reads one byte past the threshold to detect an oversized file. A 512,000-byte file gives
        // head.size 512,000 and becomes Text. A 512,001-byte or larger file gives 512,001 and is
        // streamed.
        val head = readLimited(stream, LARGE_FILE_BYTES + 1)
        if (head.size <= LARGE_FILE_BYTES) return DocumentContent.Text(decodeText(head))

        // The bytes already read are put back in front of the rest of the stream, starting after
        // any byte order mark (offset 3 or 2), so no content is lost or repeated.
        val encoding = detectEncoding(head)
        val streamed = SequenceInputStream(
            ByteArrayInputStream(head, encoding.offset, head.size - encoding.offset),
            stream,
        )
        return DocumentContent.Streamed(
            parseStream(streamed, encoding.charset)
        )
    }

    private fun readLimited(stream: InputStream, limit: Int): ByteArray {
        // Initial capacity is capped at the buffer size, so a large limit does not preallocate 512
        // KB.
        val out = ByteArrayOutputStream(minOf(limit, DEFAULT_BUFFER_SIZE))
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var remaining = limit
        while (remaining > 0) {
            val read = stream.read(buffer, 0, minOf(buffer.size, remaining))
            // A read of 0 or -1 ends the loop, so the result can be shorter than limit at end of
            // stream.
            if (read <= 0) break
            out.write(buffer, 0, read)
            remaining -= read
        }
        return out.toByteArray()
    }

    private fun resolvePath(uri: Uri): String? {
        // Order: provider file, a raw string that is already a path, file scheme path, then
        // FileTypeUtils lookup. The provider lookup is repeated as the final fallback.
        AceOpenFileProvider.getFile(uri)?.absolutePath?.let { return it }
        val raw = uri.toString()
        if (FileTypeUtils.isFilePath(raw)) return raw
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        val application = getApplication<Application>()
        return runCatching { FileTypeUtils.getPathFromUri(application, uri) }.getOrNull()
            ?: AceOpenFileProvider.getFile(uri)?.absolutePath
    }

    private fun resolveDisplayName(uri: Uri, path: String?): String {
        // Empty paths and empty file names are skipped. After that, the DocumentFile name is used,
        // then the URI's last segment, then a string resource.
        path?.takeIf { it.isNotEmpty() }?.let { raw ->
            FileTypeUtils.getFileName(raw)?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        val application = getApplication<Application>()
        return DocumentFile.fromSingleUri(application, uri)?.name
            ?: uri.lastPathSegment
            ?: application.getString(NPFog.d(2099956481))
    }

    private fun decodeText(bytes: ByteArray): String {
        return when {
            // A signed Kotlin byte holds 0xEF as -17, so bytes are widened with toUnsigned before
            // comparison.
            bytes.size >= 3 &&
                bytes[0].toUnsigned() == 0xef &&
                bytes[1].toUnsigned() == 0xbb &&
                bytes[2].toUnsigned() == 0xbf -> String(bytes, 3, bytes.size - 3, StandardCharsets.UTF_8)
            bytes.size >= 2 &&
                bytes[0].toUnsigned() == 0xff &&
                bytes[1].toUnsigned() == 0xfe -> String(bytes, 2, bytes.size - 2, StandardCharsets.UTF_16LE)
            bytes.size >= 2 &&
                bytes[0].toUnsigned() == 0xfe &&
                bytes[1].toUnsigned() == 0xff -> String(bytes, 2, bytes.size - 2, StandardCharsets.UTF_16BE)
            else -> {
                val charset = runCatching {
                    // A charset name that is unknown or unsupported, or any detector failure,
                    // falls back to UTF-8.
                    Charset.forName(CharsetDetector.detect(bytes))
                }.getOrDefault(StandardCharsets.UTF_8)
                // Strips a leading U+FEFF that the chosen charset may leave in the decoded text.
                String(bytes, charset).trimStart('\uFEFF')
            }
        }
    }

    /**
     * Uses the same byte order mark rules as decodeText, but returns the byte count to skip,
     * because the head is re-read as a stream instead of decoded. The two must stay in step.
     */
    private fun detectEncoding(bytes: ByteArray): Encoding {
        return when {
            bytes.size >= 3 &&
                bytes[0].toUnsigned() == 0xef &&
                bytes[1].toUnsigned() == 0xbb &&
                bytes[2].toUnsigned() == 0xbf -> Encoding(StandardCharsets.UTF_8, 3)
            bytes.size >= 2 &&
                bytes[0].toUnsigned() == 0xff &&
                bytes[1].toUnsigned() == 0xfe -> Encoding(StandardCharsets.UTF_16LE, 2)
            bytes.size >= 2 &&
                bytes[0].toUnsigned() == 0xfe &&
                bytes[1].toUnsigned() == 0xff -> Encoding(StandardCharsets.UTF_16BE, 2)
            else -> {
                val charset = runCatching {
                    Charset.forName(CharsetDetector.detect(bytes))
                }.getOrDefault(StandardCharsets.UTF_8)
                Encoding(charset, 0)
            }
        }
    }

    private fun parseStream(stream: InputStream, charset: Charset): MarkdownDocument {
        return BufferedReader(InputStreamReader(stream, charset)).use { reader ->
            parseLines(reader.lineSequence())
        }
    }

    // Collects lines with their character offsets and the ATX headings outside fenced code blocks.
    private fun parseLines(lines: Sequence<String>): MarkdownDocument {
        val lineList = ArrayList<String>()
        val lineOffsets = ArrayList<Int>()
        val headings = ArrayList<MarkdownHeading>()
        var offset = 0
        var inFence = false
        for (line in lines) {
            lineOffsets.add(offset)
            lineList.add(line)
            // Counts one character per line break, whichever terminator lineSequence removed.
            // Lines "ab" and "c" get offsets 0 and 3.
            val nextOffset = line.length + 1 + offset
            val indent = line.length - line.trimStart().length
            val trimmed = line.substring(indent)
            // Either marker toggles the fence, so "```" can close a block opened by "~~~".
            // Headings inside are ignored.
            if (trimmed.startsWith("```") || trimmed.startsWith("~~~")) {
                inFence = !inFence
            } else if (!inFence && trimmed.startsWith("#")) {
                val level = trimmed.takeWhile { it == '#' }.length
                // "#######" (level 7) is rejected. "#tag" is rejected because the next character
                // is not whitespace, and a bare "#" is rejected because getOrNull returns null.
                if (level in 1..6) {
                    val next = trimmed.getOrNull(level)
                    if (next != null && next.isWhitespace()) {
                        val textStart = trimmed.indexOfFirst { !it.isWhitespace() && it != '#' }
                        // Closing hashes are dropped: "## Title ##" gives "Title".
                        val text = trimmed.substring(level).trim().trimEnd('#').trim()
                        if (text.isNotEmpty()) {
                            // For "  ## Title" at offset 10, indent is 2 and textStart is 3, so
                            // the heading offset is 15. Text made only of '#' and spaces, such as
                            // "# # #", has textStart -1 and falls back to just after the leading
                            // hashes.
                            val headingOffset = if (textStart >= 0) {
                                offset + indent + textStart
                            } else {
                                offset + indent + level
                            }
                            headings.add(MarkdownHeading(level, text, headingOffset))
                        }
                    }
                }
            }
            offset = nextOffset
        }
        return MarkdownDocument(lineList, lineOffsets.toIntArray(), headings)
    }

    private fun Byte.toUnsigned(): Int = this.toInt() and 0xff

    private companion object {
        /**
         * The threshold in bytes. Files above it are streamed instead of decoded whole.
         */
        private const val LARGE_FILE_BYTES = 512_000
    }

}
