/*
 * Ties a header bar's back button to upward navigation in the fragment's navigation graph; the
 * second function takes the fragment as an argument.
 */
package app.feature

import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import click.onClick
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R

/**
 * 绑定 Header 的返回按钮
 */
fun Fragment.bindHeaderBack(activity: FragmentActivity,@IdRes heardID: Int) {
    // If the activity has no HeaderBar with this id, or the bar has no back layout, nothing is
    // bound; the NavController is looked up on each click, not here.
    activity.findViewById<HeaderBar>(heardID)?.findViewById<FrameLayout>(R.id.bar_back_layout)?.let { back ->
        back.onClick {
            findNavController().navigateUp()
        }
    }
}

/** The same, for callers that pass the fragment: bindHeaderBack(this, activity, id). */
@JvmName("bindHeaderBackOf")
fun bindHeaderBack(fragment: Fragment, activity: FragmentActivity, @IdRes heardID: Int) =
    fragment.bindHeaderBack(activity, heardID)
