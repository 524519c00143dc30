/*
 * Main-thread image load callbacks for start, error and success; each defaults to doing nothing.
 */
package app.image

import android.graphics.drawable.Drawable

import androidx.annotation.MainThread

interface ImageTarget {
    @MainThread
    fun onStart(placeholder: Drawable?) {

    }

    @MainThread
    fun onError(error: Drawable?) {

    }
    @MainThread
    fun onSuccess(result: Drawable) {

    }
}
