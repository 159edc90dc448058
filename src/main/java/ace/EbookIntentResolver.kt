package ace

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.github.solvolix.help.book.EbookType
import com.vallenix.fileexplorer.AceOpenFileProvider
import kotlinx.coroutines.CoroutineScope
import java.io.File

/** Works out a book's format and local file from a VIEW intent. */
object EbookIntentResolver {
    class Resolver(private val uri: Uri, private val name: String, private val path: String?) {
        fun detectType(context: Context, intent: Intent): EbookType = EbookType.of(name)

        fun bookPath(): String? = path

        /** Where a conversion to EPUB writes the book: a folder of its own. */
        fun outputFile(context: Context): File {
            val dir = File(context.cacheDir, "converted/" + name.substringBeforeLast('.'))
            dir.deleteRecursively()
            dir.mkdirs()
            return File(dir, name.substringBeforeLast('.') + ".epub")
        }
    }

    /** Null for an intent that names no book; a content URI of another app is copied to the cache. */
    @JvmStatic
    fun resolve(scope: CoroutineScope, intent: Intent, context: Context): Resolver? {
        val uri = intent.data ?: return null
        val path = when {
            uri.scheme == "file" -> uri.path
            uri.authority == context.packageName + ".files" -> AceOpenFileProvider.getFile(uri).path
            uri.scheme == "content" -> copyToCache(context, uri)
            else -> return null
        }
        val name = path?.let { File(it).name } ?: uri.lastPathSegment?.let { File(it).name } ?: ""
        return Resolver(uri, name, path)
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c: Cursor -> if (c.moveToFirst()) c.getString(0) else null } ?: return null
        val fileName = File(name).name.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: return null
        val file = File(context.cacheDir, "books/$fileName")
        file.parentFile?.mkdirs()
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return null
        return file.path
    }
}
