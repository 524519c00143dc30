package filecache

import android.content.Context
import d4.cacheDirectory
import ii.e_2
import ii.i0_2
import ii.j_2
import java.io.Closeable

/**
 * All three factories share the JVM name "create", so Java callers tell them apart by their
 * parameter lists.
 */
@JvmName("create")
fun createWithDefaultDirectory(
    source: e_2,
    context: Context,
): Cache {
    // The directory is passed as a lambda, so it is looked up only when the cache invokes it.
    return DiskCache(source, cacheDirectoryFactory = { context.cacheDirectory() }, metadata = null)
}

@JvmName("create")
fun createWithMetadata(
    source: e_2,
    context: Context,
    metadata: Cache.Metadata?,
): Cache {
    return DiskCache(
        source,
        cacheDirectoryFactory = { context.cacheDirectory() },
        metadata = metadata,
    )
}

/**
 * Creates a new [Cache] from [file].
 */
@JvmName("create")
fun createFromFile(
    file: i0_2,
    fileSystem: j_2 = j_2.b,
    diskCacheKey: String? = null,
    closeable: Closeable? = null,
): Cache {
    // Without @JvmOverloads, Java callers must pass all four arguments; the defaults apply only
    // from Kotlin.
    return FileBackedCache(file, fileSystem, diskCacheKey, closeable, null)
}
