// Stands in for the Luban image compressor (top.zibin.luban), which is not served: the builder
// calls the app makes (with/load/ignoreBy/setQuality/setTargetDir/get). Files above the ignore
// size are decoded, scaled down to at most 1280 px on the long side and written as JPEG.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

class Luban private constructor(private val context: Context) {

    private val sources = mutableListOf<File>()
    private var ignoreKb = 100
    private var quality = 60
    private var targetDir: String? = null

    fun load(file: File): Luban = apply { sources += file }

    /** Files of at most this many KB are returned as they are. */
    fun ignoreBy(kb: Int): Luban = apply { ignoreKb = kb }

    fun setQuality(value: Int): Luban = apply { quality = value.coerceIn(0, 100) }

    fun setTargetDir(dir: String): Luban = apply { targetDir = dir }

    /** Compresses every loaded file on the calling thread; a file that can't be decoded is kept. */
    fun get(): List<File> = sources.map { compress(it) }

    private fun compress(source: File): File {
        if (source.length() <= ignoreKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return source
        val dir = File(targetDir ?: context.cacheDir.path).apply { mkdirs() }
        val out = File(dir, "luban_${System.currentTimeMillis()}_${source.nameWithoutExtension}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        bitmap.recycle()
        return out
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Luban = Luban(context)
    }
}
