/*
 * Stores the result callback in ResultCallbackHolder, then navigates to wheelSettingTimerFragment.
 */
package app.feature

import android.net.Uri
import androidx.fragment.app.Fragment
import com.valtaza.store.R
import java.lang.ref.WeakReference

/**
 * 结果回调
 * @param result 使用结果
 */
fun Fragment.navigateForResult(result: (Uri) -> Unit) {
    ResultCallbackHolder.callback = WeakReference(result).get()
    findNavHostController().navigate(R.id.wheelSettingTimerFragment)
}
