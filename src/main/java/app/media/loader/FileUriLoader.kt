/*
 * Maps URIs that denote local file paths to File objects, and returns null for anything else.
 */
package app.media.loader

import android.content.ContentResolver
import android.net.Uri
import java.io.File
import coil.request.Options

class FileUriLoader : ModelLoader<Uri, File?> {
    fun isFileUri(data: Uri): Boolean {
        if (data.scheme == ContentResolver.SCHEME_FILE && data.pathSegments.firstOrNull() == "android_asset") return false

        val scheme = data.scheme
        // A missing scheme is allowed, so a bare absolute path like /sdcard/a.jpg also qualifies.
        if (scheme != null && scheme != "file") return false

        val path = data.path.orEmpty()
        if (!path.startsWith('/')) return false

        return data.pathSegments.firstOrNull() != null
    }

    override fun load(data: Uri, options: Options): File? {
        if (!isFileUri(data)) return null
        return if (data.scheme == ContentResolver.SCHEME_FILE) {
            data.path?.let(::File)
        } else {
            // Only scheme-less absolute paths reach here, so the string itself is the path.
            File(data.toString())
        }
    }
}
