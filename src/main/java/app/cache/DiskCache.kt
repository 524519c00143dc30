/*
 * Stores cache entries on disk through a DiskLruCache built at construction from the given file
 * system, directory, dispatcher and size limit. Each caller key is hashed before use, so edit and
 * get reach the same entry name for the same string. Snapshot and Editor wrap the underlying
 * objects and expose each entry as two paths, index 0 for metadata and index 1 for data. An editor
 * can yield a snapshot, and a snapshot can yield an editor.
 */
package app.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

class DiskCache(
    private val maxSize: Long,
    private val directory: Path,
    private val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher
) : Cache {

    private val diskLruCache = DiskLruCache(
        fileSystem,
        directory,
        cleanupDispatcher,
        maxSize,
        1,
        2,
    )

    override fun getFileSystem(): FileSystem = fileSystem
    fun getDirectory(): Path = directory
    fun getMaxSize(): Long = maxSize

    override fun edit(key: String): Cache.Editor? {
        // A null editor from the underlying cache comes back as null rather than being wrapped.
        return diskLruCache.edit(hashKey(key))?.let{ Editor(it) }
    }

    override fun get(key: String): Cache.Snapshot? {
        return diskLruCache.get(hashKey(key))?.let { Snapshot(it) }
    }

    /**
     * The result is always 64 lowercase hex characters, whatever the key's length or content, so
     * it can serve as an entry name.
     */
    fun hashKey(key: String): String {
        return key.encodeUtf8().sha256()
            .hex()
    }

    private class Snapshot(val snapshot: DiskLruCache.Snapshot) : Cache.Snapshot {
        override fun edit(): Cache.Editor? {
            return snapshot.edit()?.let{ Editor(it) }
        }

        override fun close() {
            snapshot.close()
        }

        override fun getData(): Path {
            return snapshot.file(1)
        }

        override fun getMetadata(): Path {
            return snapshot.file(0)
        }
    }

    private class Editor(val editor: DiskLruCache.Editor) : Cache.Editor {
        override fun newSnapshot(): Cache.Snapshot? {
            return editor.newSnapshot()?.let { Snapshot(it) }
        }

        override fun getData(): Path {
            return editor.file(1)
        }

        override fun getMetadata(): Path {
            return editor.file(0)
        }

        override fun abort() {
            editor.abort()
        }
    }
}
