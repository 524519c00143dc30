/*
 * The failed flag is set by whichever of write, flush or close throws first. Once it is set, later
 * writes drop their bytes, but flush and close still reach the delegate.
 */
package app.cache

import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import java.io.IOException

// Hands I/O failures to onException instead of throwing; writes after a failure are skipped.
internal class FaultHidingSink(delegate: Sink, val onException: (IOException) -> Unit) :
    ForwardingSink(delegate) {
    private var failed = false

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Consuming the bytes keeps the caller's buffer in step, as if the write had
            // succeeded.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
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
