/*
 * Empty main-thread extensions on ImageTarget for start, error and success; each does nothing.
 */
package app.image

import android.graphics.drawable.Drawable

import androidx.annotation.MainThread

@MainThread
fun ImageTarget.onStart(placeholder: Drawable?) {
}

@MainThread
fun ImageTarget.onError(error: Drawable?) {
}

@MainThread
fun ImageTarget.onSuccess(result: Drawable) {
}
