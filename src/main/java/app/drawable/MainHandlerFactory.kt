/*
 * Builds a Handler on the main looper, as the initializer for lazyMainHandler.
 */
package app.drawable

import android.os.Handler
import android.os.Looper

object MainHandlerFactory : () -> Handler {
    override operator fun invoke(): Handler = Handler(Looper.getMainLooper())
}
