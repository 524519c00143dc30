package app.media.loader

import android.content.ContentResolver
import android.net.Uri
import d4.i_2
import java.io.File
import y3.j_2

class FileUriLoader : ModelLoader<Uri, File?> {
    fun isFileUri(data: Uri): Boolean {
        if (i_2.q(data)) return false

        val scheme = data.scheme
        // A missing scheme is accepted; only a scheme other than file is rejected.
        if (scheme != null && scheme != "file") return false

        val path = data.path.orEmpty()
        if (!path.startsWith('/')) return false

        return i_2.h(data) != null
    }

    override fun load(data: Uri, options: j_2): File? {
        // Any URI that fails the checks yields null instead of throwing.
        if (!isFileUri(data)) return null
        // A schemeless URI keeps its whole string as the path, e.g. "/sdcard/a.jpg".
        return if (data.scheme == ContentResolver.SCHEME_FILE) {
            data.path?.let(::File)
        } else {
            File(data.toString())
        }
    }
}
