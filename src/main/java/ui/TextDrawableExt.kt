package ui

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes

/**
 * Puts this drawable beside the text of the TextView [id], looked up in [view] when given, else in
 * [activity]: at the end when [end] is true (the order page's amount arrow), else at the start.
 */
fun Drawable.setTextDrawable(activity: Activity, view: View?, @IdRes id: Int, end: Boolean) {
    val textView = (view?.findViewById(id) ?: activity.findViewById<TextView>(id)) ?: return
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    if (end) textView.setCompoundDrawables(null, null, this, null)
    else textView.setCompoundDrawables(this, null, null, null)
}
