/*
 * Extension functions on the WindowInfoTracker companion that pass each call unchanged to the
 * library's static methods; getOrCreate returns the library's tracker for the context.
 */
package app.window

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator

fun WindowInfoTracker.Companion.getOrCreate(context: Context): WindowInfoTracker {
    return androidx.window.layout.WindowInfoTracker.getOrCreate(context)
}

/**
 * Limited to the library group; overrideDecorator installs a decorator for trackers, and reset
 * removes it again.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun WindowInfoTracker.Companion.overrideDecorator(decorator: WindowInfoTrackerDecorator) {
    return androidx.window.layout.WindowInfoTracker.overrideDecorator(decorator)
}

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun WindowInfoTracker.Companion.reset() {
    return androidx.window.layout.WindowInfoTracker.reset()
}
