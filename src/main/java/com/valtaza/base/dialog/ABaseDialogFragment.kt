/*
 * Dialog fragment base that widens its window to 85% of the app screen width and empties its view
 * cache when the view is destroyed.
 */
package com.valtaza.base.dialog

import android.view.View
import com.blankj.utilcode.util.ScreenUtils

/**
 * A简版基类dialog
 */
open class ABaseDialogFragment : BaseDialogFragment() {


    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()



    /** 默认将dialog宽度设置为屏幕宽度的85%，高度沿用当前窗口高度
     */
    override fun adjustWindowWidth() {
        if (dialog == null) return
        dialog!!.window ?: return
        // On a 1080-pixel-wide screen the width becomes (1080 * 0.85).toInt() = 918, and the
        // height is kept as the window attributes give it.
        dialog!!.window!!.setLayout(
            (ScreenUtils.getAppScreenWidth() * 0.85).toInt(), dialog!!.window!!.attributes.height
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * 清除缓存viewId
     */
    open fun clearViewCache() {
        viewCache.clear()
    }


}
