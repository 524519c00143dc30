package app.callback

import com.valtaza.store.api.bean.PurIndexListBean

/**
 * This interface declares its own onDisClick and does not extend DisClickListener.
 */
interface PurDisCallback {
    fun onDisClick(disId: Int)

    fun onPurClick(value: PurIndexListBean)
}
