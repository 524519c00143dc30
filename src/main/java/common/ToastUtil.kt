package common

import com.blankj.utilcode.util.ToastUtils

/**
 * Short toast of a message.
 */
object ToastUtil {
    fun show(message: CharSequence?) {
        ToastUtils.showShort(message)
    }
}
