/*
 * Backs a paged list of distribution activities. Each load sends the state's request to
 * StoreService and folds the reply into TerminalAllianceState. Actions 0 to 2 clear the list
 * first, and action 1 also shows loading. Other actions, such as the pull-up action 3, append to
 * the current list. The refresh and load-more builders stop the pull indicator on success and on
 * failure.
 */
package alliance.ui

import android.annotation.SuppressLint
import android.os.Bundle
import api.StoreService
import app.feature.showToastShort
import base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.store.api.bean.DisActResult
import refresh.RefreshLayoutState
import refresh.RefreshState

@SuppressLint("CheckResult")
class DisActListViewModel(state: TerminalAllianceState) : BaseViewModel<TerminalAllianceState>(state) {

    /**
     * Resolved on first use; NONE skips locking, so it assumes access from one thread.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) { StoreService.instance }

    /**
     * Runs after every reply, good or failed, so the loading flag never stays on.
     */
    override fun reset() = setState {
        copy(loading = false)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        load()
    }

    /**
     * onSuccess runs for any reply that arrives, even one whose code is not "1"; onError runs only
     * when the stream fails.
     */
    override fun load(action: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) {
        if (action == 1) showLoading()
        if (action == 0 || action == 1 || action == 2) clearList()
        withState { state ->
            repository.queryShopDistActList(state.request)
                .subscribe({
                    onSuccess?.invoke()
                    if (it.code == "1") {
                        // Round-trips data through JSON to turn the loosely typed payload into
                        // DisActResult; a null parse keeps the list and sets loadMoreEnable to
                        // true.
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), DisActResult::class.java)?.apply {
                            setState {
                                // A null page list counts as empty, yet next still advances by
                                // one.
                                val distActList = this@apply.list ?: emptyList()
                                copy(loadMoreEnable = distActList.size < state.pageSize,
                                    list = this.list + distActList, next = next + 1)
                            }
                        } ?: setState { copy(loadMoreEnable = true) }
                    } else it.msg.showToastShort()
                    reset()
                }, {
                    reset()
                    onError?.invoke()
                    it.printStackTrace()
                })
        }
    }

    override fun showLoading() = setState {
        copy(loading = true)
    }

    /** Pull-down action of the list: reloads from the first page, then stops the indicator. */
    fun refreshState(): RefreshLayoutState.() -> Unit = {
        load(1, { setRefreshState(RefreshState.Stop) }, { setRefreshState(RefreshState.Stop) })
    }

    /** Pull-up action of the list: appends the next page, then stops the indicator. */
    fun loadMoreState(): RefreshLayoutState.() -> Unit = {
        load(3, { setRefreshState(RefreshState.Stop) }, { setRefreshState(RefreshState.Stop) })
    }

    /**
     * Only stores the page index; nothing is reloaded here.
     */
    fun setPage(value: Int) = setState {
        copy(page = page.copy(index = value))
    }

    /**
     * Also resets next to 0, so the counter restarts with the first page loaded after a clear.
     */
    private fun clearList() = setState {
        copy(loadMoreEnable = false, list = emptyList(), next = 0)
    }

}
