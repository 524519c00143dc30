package listener

import android.os.SystemClock
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

/**
 * Item child click listener for BaseQuickAdapter lists that drops a click coming within interval
 * ms of the last one it passed on. Callers override the hook under different names; each hands
 * on to the next, so overriding any one of them is enough.
 */
abstract class ThrottledChildClickListener(private val interval: Long = 500L) : OnItemChildClickListener {

    private var lastClickTime = 0L

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return
        lastClickTime = now
        onChildClick(adapter, view, position)
    }

    open fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onThrottledItemChildClick(adapter, view, position)

    open fun onThrottledItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onThrottledChildClick(adapter, view, position)

    open fun onThrottledChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onThrottledClick(adapter, view, position)

    open fun onThrottledClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onSingleItemChildClick(adapter, view, position)

    open fun onSingleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        performClick(adapter, view, position)

    open fun performClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
}
