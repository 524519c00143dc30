package app.callback

import com.valtaza.store.api.bean.PurIndexListBean

/**
 * This interface declares its own onDisIdChanged and does not extend DisClickListener.
 */
interface PurDisCallback {
    fun onDisIdChanged(disId: Int)

    fun onListLoaded(value: PurIndexListBean)
}
