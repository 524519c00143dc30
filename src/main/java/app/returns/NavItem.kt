package app.returns

import android.annotation.SuppressLint
import api.StoreRepository
import app.feature.showToastShort
import base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.store.api.bean.ProductReturn
import refresh.RefreshLayoutState
import refresh.RefreshState

/**
 * View model of the one-click return list (OneClickReturnFragment): loads the shop's return list
 * into OneClickReturnState.result.
 */
@SuppressLint("CheckResult")
class NavItem(state: OneClickReturnState) : BaseViewModel<OneClickReturnState>(state) {

    private val repository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }

    override fun startLoading() = setState { copy(loading = true) }

    override fun clearLoading() = setState { copy(loading = false) }

    /** Reloads the list (on resume and from the one-click return button). */
    fun refresh() = load()

    /** Pull-down action of the list: reloads, then stops the indicator. */
    fun refreshStatus(): RefreshLayoutState.() -> Unit = {
        load(1, { setRefreshState(RefreshState.Stop) }, { setRefreshState(RefreshState.Stop) })
    }

    override fun load(action: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) {
        startLoading()
        repository.getOneClickReturn().subscribe({ wrap ->
            onSuccess?.invoke()
            if (wrap.code == "1") {
                val result = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), ProductReturn::class.java)
                setState { copy(result = result) }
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
