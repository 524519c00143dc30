/*
 * Declares six inline extensions on DefaultLifecycleObserver, from onCreate through onDestroy.
 * Each one receives the LifecycleOwner for its event, and inline means every call is expanded at
 * its call site.
 */
package lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

// Default lifecycle callbacks; they do nothing.
inline fun DefaultLifecycleObserver.onCreate(owner: LifecycleOwner) {
}

inline fun DefaultLifecycleObserver.onStart(owner: LifecycleOwner) {
}
inline fun DefaultLifecycleObserver.onResume(owner: LifecycleOwner) {
}
inline fun DefaultLifecycleObserver.onPause(owner: LifecycleOwner) {
}
inline fun DefaultLifecycleObserver.onStop(owner: LifecycleOwner) {
}
inline fun DefaultLifecycleObserver.onDestroy(owner: LifecycleOwner) {
}
