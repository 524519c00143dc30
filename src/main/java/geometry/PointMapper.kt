package geometry

import android.graphics.Point

/**
 * Maps a point of the analysed camera image onto the preview view, which shows the image scaled to
 * fill the view and centred (the part that does not fit is cut off).
 */
object PointMapper {

    @JvmStatic
    fun transform(x: Int, y: Int, srcWidth: Int, srcHeight: Int, destWidth: Int, destHeight: Int): Point {
        if (srcWidth <= 0 || srcHeight <= 0) return Point(x, y)
        val scale = maxOf(destWidth.toFloat() / srcWidth, destHeight.toFloat() / srcHeight)
        val offsetX = (destWidth - srcWidth * scale) / 2
        val offsetY = (destHeight - srcHeight * scale) / 2
        return Point((x * scale + offsetX).toInt(), (y * scale + offsetY).toInt())
    }
}
