package cachekey

import java.io.File
import coil.request.Options

/**
 * Cache key from the file's path, optionally followed by its last-modified time.
 */

class FileKeyer(
    private val addLastModifiedToFileCacheKey: Boolean
) : Keyer<File> {

    override fun key(data: File, options: Options): String {
        return when {
            // With the flag on, a rewritten file at the same path gets a new key, e.g.
            // "/a/b.png:1700" versus "/a/b.png:1800".
            addLastModifiedToFileCacheKey -> "${data.path}:${data.lastModified()}"
            else -> data.path
        }
    }
}
