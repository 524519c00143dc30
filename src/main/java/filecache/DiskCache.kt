/*
 * Wraps an open BufferedSource as a Cache, with close() and getSource() synchronized on the
 * instance. getSource() returns the held source or, if none, opens cachedFile and keeps it. After
 * close() it throws.
 */
package filecache

import okhttp3.internal.closeQuietly
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import java.io.File

/** Cache that wraps a buffered source directly. */
internal class DiskCache(
    source: BufferedSource,
    private var cacheDirectoryFactory: () -> File,
    private val metadata: Cache.Metadata?,
) : Cache() {

    private var source: BufferedSource? = source
    private var closed = false
    private var cachedFile: Path? = null

    open fun getFileSystem(): FileSystem = FileSystem.SYSTEM

    override fun getMetadata(): Cache.Metadata? = metadata

    @Synchronized
    override fun close() {
        closed = true
        source?.closeQuietly()
        cachedFile?.let { getFileSystem().delete(it) }
    }

    @Synchronized
    override fun getSource(): BufferedSource {
        checkNotClosed()
        return source ?: getFileSystem().source(cachedFile!!).buffer().also { source = it }
    }

    /**
     * Throws IllegalStateException with message closed once close() has run.
     */
    fun checkNotClosed() {
        check(!closed) { "closed" }
    }
}
