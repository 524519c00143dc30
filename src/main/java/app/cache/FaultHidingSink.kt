package app.cache

import ii.c_2
import ii.l
import ii.p0_2
import java.io.IOException

// Hands I/O failures to onException instead of throwing; writes after a failure are skipped.
internal class FaultHidingSink(delegate: p0_2, val onException: (IOException) -> Unit) :
    l(delegate) {
    private var failed = false

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun e(source: c_2, byteCount: Long) {
        // Once failed, incoming bytes are still skipped from the source so the caller sees them
        // consumed; the flag is never reset, so every later write is dropped.
        if (failed) {
            source.skip(byteCount)
            return
        }
        try {
            super.e(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
