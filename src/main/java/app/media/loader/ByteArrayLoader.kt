/*
 * Wraps a byte array in a ByteBuffer that shares its bytes without copying.
 */
package app.media.loader

import java.nio.ByteBuffer
import coil.request.Options

class ByteArrayLoader : ModelLoader<ByteArray, ByteBuffer> {
    override fun load(data: ByteArray, options: Options): ByteBuffer = ByteBuffer.wrap(data)
}
