package filecache

import d4.closeQuietly
import ii.d0_2
import ii.e_2
import ii.i0_2
import ii.j_2
import java.io.File

/** Cache that wraps a buffered source directly. */
internal class DiskCache(
    source: e_2,
    private var cacheDirectoryFactory: () -> File,
    private val metadata: Cache.Metadata?,
) : Cache() {

    private var source: e_2? = source
    private var closed = false
    private var cachedFile: i0_2? = null

    open fun getFileSystem(): j_2 = j_2.b

    override fun getMetadata(): Cache.Metadata? = metadata

    /**
     * Sets the flag before releasing anything, so every later getSource call throws instead of
     * reopening.
     */
    @Synchronized
    override fun close() {
        closed = true
        source?.closeQuietly()
        cachedFile?.let { getFileSystem().h(it) }
    }

    @Synchronized
    override fun getSource(): e_2 {
        checkNotClosed()
        // Once opened, the source is stored and returned on every later call until close.
        return source ?: d0_2.c(getFileSystem().q(cachedFile!!)).also { source = it }
    }

    /**
     * Throws IllegalStateException with message "closed".
     */
    fun checkNotClosed() {
        check(!closed) { "closed" }
    }
}
