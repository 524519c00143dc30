/*
 * An ImageTarget that also exposes a typed Android View.
 */
package app.image

import android.view.View

interface ViewTarget<T: View>: ImageTarget  {
    val view:T
}
