/*
 * Holds one process-wide Uri callback; each new assignment replaces the one before.
 */
package app.feature

import android.net.Uri

/**
 * 结果回调持有类
 */
class ResultCallbackHolder {
    companion object {
        var callback: ((Uri) -> Unit)? = null
    }
}
