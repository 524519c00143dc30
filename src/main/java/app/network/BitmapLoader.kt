package app.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

/**
 * Downloads an image and decodes it; null when it cannot be fetched or decoded. Blocks the
 * calling thread.
 */
class BitmapLoader {

    fun load(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
