package ace

import android.net.Uri

/** A file or folder named by a URI. */
class FileDoc(val uri: Uri, val isDir: Boolean) {
    companion object {
        @JvmStatic
        fun fromUri(uri: Uri, isDir: Boolean) = FileDoc(uri, isDir)
    }
}
