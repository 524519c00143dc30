/*
 * Builds Cache instances. The source-based factories wrap a BufferedSource in a DiskCache whose
 * directory lambda returns the context's cache directory after mkdirs. The path-based one creates
 * a FileBackedCache.
 */
package filecache

import android.content.Context
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import java.io.Closeable

/**
 * All three carry the JVM name create, so Java sees overloads told apart by parameter lists.
 */
@JvmName("create")
fun createWithDefaultDirectory(
    source: BufferedSource,
    context: Context,
): Cache {
    return DiskCache(source, cacheDirectoryFactory = { context.cacheDir.apply { mkdirs() } }, metadata = null)
}

@JvmName("create")
fun createWithMetadata(
    source: BufferedSource,
    context: Context,
    metadata: Cache.Metadata?,
): Cache {
    return DiskCache(
        source,
        cacheDirectoryFactory = { context.cacheDir.apply { mkdirs() } },
        metadata = metadata,
    )
}

/**
 * Creates a new [Cache] from [file].
 */
@JvmName("create")
fun createFromFile(
    file: Path,
    fileSystem: FileSystem = FileSystem.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null,
): Cache {
    return FileBackedCache(file, fileSystem, diskCacheKey, closeable, null)
}
