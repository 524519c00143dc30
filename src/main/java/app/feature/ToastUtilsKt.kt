/*
 * Shows a string as a short, centered custom toast, and only logs when the string is null or
 * empty.
 */
package app.feature

import android.graphics.Color
import android.view.Gravity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R

/**
 * 短Toast
 */
fun String?.showToastShort() {
    if (isNullOrEmpty()) {
        LogUtils.d("toastShort: is empty")
        return
    }
    // Not the system toast; it has no offset, white text and the shape_toast_bg background.
    ToastUtils
        .make()
        .setNotUseSystemToast().setGravity(Gravity.CENTER, 0, 0)
        .setTextColor(Color.WHITE).setTextSize(11).setBgResource(R.drawable.shape_toast_bg)
        .show(this)
}
