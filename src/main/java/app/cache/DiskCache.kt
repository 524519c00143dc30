package app.cache

import ii.f_2
import ii.i0_2
import ii.j_2

class DiskCache(
    private val maxSize: Long,
    private val directory: i0_2,
    private val fileSystem: j_2,
    cleanupDispatcher: gh.i0_2
) : Cache {

    /**
     * The final 2 matches the two file indices used below: index 0 holds metadata and index 1
     * holds data.
     */
    private val diskLruCache = DiskLruCache(
        fileSystem,
        directory,
        cleanupDispatcher,
        maxSize,
        1,
        2,
    )

    override fun getFileSystem(): j_2 = fileSystem
    fun getDirectory(): i0_2 = directory
    fun getMaxSize(): Long = maxSize

    override fun edit(key: String): Cache.Editor? {
        // A null editor from DiskLruCache is returned as null.
        return diskLruCache.edit(hashKey(key))?.let{ Editor(it) }
    }

    override fun get(key: String): Cache.Snapshot? {
        return diskLruCache.get(hashKey(key))?.let { Snapshot(it) }
    }

    /**
     * Both edit and get pass keys through here, so an entry written under a key is found again by
     * the same key.
     */
    fun hashKey(key: String): String {
        return f_2.g_2.c(key).L()
            .r()
    }

    private class Snapshot(val snapshot: DiskLruCache.Snapshot) : Cache.Snapshot {
        override fun edit(): Cache.Editor? {
            return snapshot.edit()?.let{ Editor(it) }
        }

        override fun close() {
            snapshot.close()
        }

        override fun getData(): i0_2 {
            return snapshot.file(1)
        }

        override fun getMetadata(): i0_2 {
            return snapshot.file(0)
        }
    }

    private class Editor(val editor: DiskLruCache.Editor) : Cache.Editor {
        override fun newSnapshot(): Cache.Snapshot? {
            return editor.newSnapshot()?.let { Snapshot(it) }
        }

        override fun getData(): i0_2 {
            return editor.file(1)
        }

        override fun getMetadata(): i0_2 {
            return editor.file(0)
        }

        override fun abort() {
            editor.abort()
        }
    }
}
