package app.feature

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

/**
 * Re-encodes a bitmap as JPEG at the given quality (0-100), which shrinks it for saving or sharing.
 */
object ImageCompressor {

    fun compress(bitmap: Bitmap?, quality: Int): Bitmap? {
        if (bitmap == null) return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        val bytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
