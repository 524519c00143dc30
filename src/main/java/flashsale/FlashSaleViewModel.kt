/*
 * Drives a flash-sale screen's state. It loads grouped flash goods, keeps the selected tab index
 * valid for the loaded list, and toggles a loading flag. A pull-to-refresh handler resets the tab
 * to 0 and reloads, stopping the refresh layout whether the load succeeds or fails. Buying checks
 * the local purchase limit first, then asks the server how many were bought. It writes the
 * remaining limit back into the matching good and navigates only if some remain.
 */
package flashsale

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.api.bean.FlashItem
import com.valtaza.store.ui.store.bean.HuiQueryFlashSkuReq
import com.valtaza.store.ui.store.bean.HuiQueryFlashSkuResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import api.StoreRepository
import api.StoreService
import base.BaseViewModel
import refresh.RefreshLayoutState
import refresh.RefreshState

class FlashSaleViewModel(
    state: FlashSaleState
) : BaseViewModel<FlashSaleState>(state) {
    val flashService: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }
    val flashRepo: StoreService by lazy(LazyThreadSafetyMode.NONE) { StoreService.instance }

    init {
        // Only logs each soldOut value; nothing else here reacts to it.
        onEach(FlashSaleState::soldOut) { isForceRefresh ->
            LogUtils.d("FlashSaleViewModel init: isForceRefresh => $isForceRefresh")
        }
    }

    fun loadFlashSkus(
        success: () -> Unit = {},
        fail: () -> Unit = {},
        showLoading: Boolean = false,
    ) {
        if (showLoading) {
            showLoading()
        }
        flashService.getFlashGoods().subscribe({ it: ResponWrap<Any> ->
            hideLoading()
            // A code of "1" counts as success; any other code clears the list, while a network
            // error leaves the list as it was.
            if (it.code == "1") {
                success()
                // Round-trips the untyped payload through JSON to get a typed list.
                val data = GsonUtils.fromJson<List<FlashItem>>(GsonUtils.toJson(it.data), GsonUtils.getListType(FlashItem::class.java))
                // Keeps the selected tab only if it is still in range, e.g. index 3 with 2 groups
                // falls back to 0.
                setState { copy(list = data, selectIndexTable = if (selectIndexTable < data.size) selectIndexTable else 0) }
            } else {
                fail()
                setState { copy(list = emptyList()) }
            }
        }, { error: Throwable ->
            hideLoading()
            fail()
            error.printStackTrace()
        })
    }

    fun selectPage(index: Int) {
        setState {
            copy(selectIndexTable = index)
        }
    }

    override fun hideLoading() {
        setState { copy(loading = false) }
    }

    override fun showLoading() {
        setState { copy(loading = true) }
    }

    /**
     * Resets the tab before reloading so the selection never points past a shorter refreshed list.
     */
    fun createStopHandler(): (RefreshLayoutState) -> Unit = { layout ->
        setState { copy(selectIndexTable = 0) }
        loadFlashSkus(
            success = { layout.setRefreshState(RefreshState.Stop) },
            fail = { layout.setRefreshState(RefreshState.Stop) },
            showLoading = false
        )
    }

    fun buyFlashGood(flash: FlashGood, onNav: (FlashGood) -> Unit) {
        // Stops before any network call when no purchases remain locally.
        if (flash.limit_num <= 0) {
            ToastUtils.showShort(StringUtils.getString(R.string.discount_rush_hand_buy_queue_tip1))
            return
        }
        showLoading()
        flashRepo.queryFlashSku(HuiQueryFlashSkuReq(flash.flash_id)).subscribe({ it: ResponWrap<Any> ->
            hideLoading()
            if (it.code == "1") {
                val res = GsonUtils.fromJson(GsonUtils.toJson(it.data), HuiQueryFlashSkuResp::class.java)
                // Worked numbers: limit 5 with 2 bought leaves 3 and navigates; limit 5 with 5
                // bought leaves 0, shows the toast and skips navigation.
                val updateLimit = flash.limit_num - res.buy_num
                if (updateLimit <= 0) {
                    ToastUtils.showShort(StringUtils.getString(R.string.discount_rush_hand_buy_queue_tip1))
                }
                // Store the remaining purchase limit on the matching good of its group
                setState {
                    // Locates the group, then the good inside it, by flash_id, and replaces both
                    // with copies so the new state holds fresh lists.
                    val realIndex = list.indexOfFirst { it.list?.any { it.flash_id == flash.flash_id } ?: false }
                    val list = this.list.toMutableList()
                    val item = list[realIndex]
                    val items = (item.list ?: emptyList()).toMutableList()
                    val realFlashIndex = items.indexOfFirst { it.flash_id == flash.flash_id }
                    items[realFlashIndex] = items[realFlashIndex].copy(limit_num = updateLimit)
                    list[realIndex] = item.copy(list = items)
                    if (updateLimit > 0) {
                        // Passes the updated copy to onNav, on the main dispatcher.
                        viewModelScope.launch(Dispatchers.Main) { onNav(items[realFlashIndex]) }
                    }
                    copy(list = list)
                }
            } else {
                // The toast shows only when the server sends a non-empty message.
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
            }
        }, { error: Throwable ->
            hideLoading()
            error.printStackTrace()
        })
    }
}
