package app.media.loader

import java.nio.ByteBuffer
import y3.j_2

class ByteArrayLoader : ModelLoader<ByteArray, ByteBuffer> {
    /**
     * wrap shares the array, so later writes to data show through the returned buffer.
     */
    override fun load(data: ByteArray, options: j_2): ByteBuffer = ByteBuffer.wrap(data)
}
