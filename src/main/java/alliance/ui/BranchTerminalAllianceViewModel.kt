/*
 * Loads a shop's activity list page by page into BrTerminalAllianceState and connects the
 * pull-to-refresh and load-more gestures to it. onCreate stores the cached branch shop id and then
 * starts the first load. Each load builds its request from the current state, appends the returned
 * page and advances next. startLoading raises the loading flag, and clearLoading lowers it after
 * every response or error.
 */
package alliance.ui

import android.annotation.SuppressLint
import android.os.Bundle
import api.StoreService
import app.feature.showToastShort
import base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.DisActResult
import com.valtaza.store.utils.AppCache
import refresh.RefreshLayoutState
import refresh.RefreshState
import kotlin.LazyThreadSafetyMode

@SuppressLint("CheckResult")
class BranchTerminalAllianceViewModel(state: BrTerminalAllianceState) :
    BaseViewModel<BrTerminalAllianceState>(state) {

    private val repository by lazy(LazyThreadSafetyMode.NONE) { StoreService.instance }

    /**
     * 获取当前店铺的id
     */
    private val defaultBranchSid by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.accessor.getBranchShopKey()
    }


    override fun clearLoading() = setState { copy(loading = false) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setState {
            copy(branchSID = defaultBranchSid)
        }
        load()
    }

    /**
     * 加载优惠活动
     */
    override fun load(action: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) {
        //显示加载页面
        if (action == 1) {
            // Action 1 shows the loading page. Actions 0, 1 and 2 clear the list, the cursor and
            // the load-more flag before querying. Action 3 keeps them, so the new page is
            // appended.
            startLoading()
        }
        //重置分页状态
        if (action == 0 || action == 1 || action == 2) {
            setState { copy(loadMoreEnable = false, list = emptyList(), next = 0) }
        }
        withState { state ->
            repository.queryShopDistActList(state.request).subscribe({ wrap: ResponWrap<Any> ->
                onSuccess?.invoke()
                // onSuccess has already run at this point, so the indicator stops even on a failed
                // code. Code "1" means success; any other code shows the server message as a
                // toast.
                if (wrap.code == "1") {
                    // The untyped data is written back to JSON and parsed again as DisActResult.
                    val result =
                        GsonUtils.fromJson(GsonUtils.toJson(wrap.data), DisActResult::class.java)
                    if (result != null) {
                        setState {
                            val newList = result.list ?: listOf()
                            val appendedList = list + newList
                            // loadMoreEnable becomes true when the page is shorter than pageSize.
                            // For example, 12 items with pageSize 20 give true, while a full 20
                            // give false.
                            copy(
                                loadMoreEnable = newList.size < state.pageSize,
                                list = appendedList,
                                next = next + 1
                            )
                        }
                    } else {
                        setState {
                            copy(loadMoreEnable = true)
                        }
                    }

                } else {
                    wrap.msg.showToastShort()
                }
                clearLoading()
            }, { e: Throwable ->
                clearLoading()
                onError?.invoke()
                e.printStackTrace()
            })
        }
    }

    override fun startLoading() = setState { copy(loading = true) }


    /** Pull-down action of the list: reloads from the first page, then stops the indicator. */
    fun refreshStatus(): RefreshLayoutState.() -> Unit = {
        load(1, { setRefreshState(RefreshState.Stop) }, { setRefreshState(RefreshState.Stop) })
    }

    /** Pull-up action of the list: appends the next page, then stops the indicator. */
    fun loadMoreStatus(): RefreshLayoutState.() -> Unit = {
        load(3, { setRefreshState(RefreshState.Stop) }, { setRefreshState(RefreshState.Stop) })
    }

    /**
     * 设置查询的tab
     */
    fun setBranchSid(value: Int) {
        setState {
            // Stores value as the page index, which selects the tab. branchSID is left unchanged.
            copy(page = page.copy(index = value))
        }
    }
}
