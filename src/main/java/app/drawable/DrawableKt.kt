/*
 * Gives a drawable's intrinsic size as a Compose Size, and hands out one main-thread Handler that
 * is built on first use.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.compose.ui.geometry.Size

/**
 * MainHandlerFactory runs on the first read of value, and that Handler is reused after; NONE mode
 * takes no lock while building it.
 */
val lazyMainHandler: Lazy<Handler> = lazy(mode = LazyThreadSafetyMode.NONE, MainHandlerFactory)

fun Drawable.getIntrinsicSize(): Size = getIntrinsicSizeInstance()

fun getMainHandler(): Handler = getMainHandlerInstance()

fun Drawable.getIntrinsicSizeInstance(): Size {
    // Drawables report -1 when they have no intrinsic size, so a 48 by -1 drawable gives
    // Unspecified, while 0 by 0 still gives Size(0, 0).
    return if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }
}

fun getMainHandlerInstance(): Handler {
    return lazyMainHandler.value
}
