/*
 * Holds the flash-sale screen state and fills it from four independent requests: dealer city,
 * coupons, flash goods and recommendations, each writing only its own field. Every response counts
 * as success only when its code is "1"; the untyped data is then serialized to JSON with Gson and
 * parsed back into the target bean before it is copied into state. Buying a flash good and
 * claiming a coupon first ask the server, then replace the one matching item inside a copied list.
 * All changes, including the loading flag, go through copy-based reducers on SaleShopState.
 */
package flashsale

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.CouponResult
import com.valtaza.store.api.bean.DealerSaleCity
import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.api.bean.FlashItem
import com.valtaza.store.api.bean.RecommendationResult
import com.valtaza.store.ui.store.bean.HuiQueryFlashSkuReq
import com.valtaza.store.ui.store.bean.HuiQueryFlashSkuResp
import api.StoreRepository
import api.StoreService
import refresh.RefreshLayoutState
import refresh.RefreshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.BaseViewModel

/**
 * 特卖模块 ViewModel
 *
 * 管理 4 个独立 section 的数据加载和状态更新。
 */
class SaleShopViewModel(initialState: SaleShopState) : BaseViewModel<SaleShopState>(initialState) {

    /**
     * Both services are fetched on first use; LazyThreadSafetyMode.NONE does no locking, so first
     * access is expected from a single thread.
     */
    val storeApi: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }
    val flashApi: StoreService by lazy(LazyThreadSafetyMode.NONE) { StoreService.instance }

    /**
     * Every state change in this class goes through here, so each reducer receives the current
     * SaleShopState and returns a copy.
     */
    private fun updateState(reducer: SaleShopState.() -> SaleShopState) {
        setState(reducer)
    }

    /**
     * Builds the pull-to-refresh handler: it reloads every section and sets the layout back to
     * Stop on either outcome of the dealer request, which is the only request that reports back.
     */
    fun createStopHandler(): (RefreshLayoutState) -> Unit = { refreshState ->
        loadAllWithCallbacks(success = { refreshState.setState(
            RefreshState.Stop) }, fail = {
            refreshState.setState(RefreshState.Stop) })
    }

    fun buyFlashGood(
        flash: FlashGood,
        onNav: (FlashGood) -> Unit
    ) {
        // A good whose limit_num is zero or below never reaches the network; the toast is shown
        // and the call ends.
        if (flash.limit_num <= 0) {
            ToastUtils.showShort(StringUtils.getString(R.string.sale_flash_limit_reached))
            return
        }
        showLoading()
        flashApi.queryFlashSku(HuiQueryFlashSkuReq(flash.flash_id))
            .subscribe(
                { result ->
                    hideLoading()
                    if (result.code == "1") {
                        // result.data arrives untyped, so it is round-tripped through JSON to get
                        // buy_num as a HuiQueryFlashSkuResp.
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data), HuiQueryFlashSkuResp::class.java
                        )
                        // Example: limit_num 3 and buy_num 2 give remaining 1, so navigation
                        // follows; buy_num 3 gives 0, so the toast shows and there is no
                        // navigation. The stored limit_num becomes remaining in both cases.
                        val remaining = flash.limit_num - data.buy_num
                        if (remaining <= 0) {
                            ToastUtils.showShort(StringUtils.getString(R.string.sale_flash_limit_reached))
                        }
                        // Update limit_num in ViewModel state
                        updateState {
                            val newFlashList = flashList.toMutableList()
                            // Finds the topic that holds the good by flash_id; a topic with a null
                            // list is treated as empty.
                            val topicIndex = newFlashList.indexOfFirst { topic ->
                                (topic.list ?: emptyList()).any { it.flash_id == flash.flash_id }
                            }
                            val topic = newFlashList[topicIndex]
                            val goods = (topic.list ?: emptyList()).toMutableList()
                            val goodIndex = goods.indexOfFirst { it.flash_id == flash.flash_id }
                            // copy keeps every other field and only replaces limit_num; this
                            // updated item is the one handed to onNav.
                            val updatedFlash = goods[goodIndex].copy(limit_num = remaining)
                            goods[goodIndex] = updatedFlash
                            newFlashList[topicIndex] = topic.copy(list = goods)

                            // Signal caller to navigate
                            if (remaining > 0) {
                                // onNav runs as a separate coroutine on the main dispatcher, so it
                                // is queued to run after the reducer instead of inside it.
                                viewModelScope.launch(Dispatchers.Main) { onNav(updatedFlash) }
                            }
                            copy(flashList = newFlashList)
                        }
                    } else {
                        // On a non-"1" code the state is left unchanged, and a toast appears only
                        // when the server sent a message.
                        if (!result.msg.isNullOrEmpty())
                            ToastUtils.showShort(result.msg)
                    }
                },
                { error ->
                    hideLoading()
                    // Network errors are only logged; the loading flag is still cleared above.
                    error.printStackTrace()
                }
            )
    }

    fun claimCoupon(couponId: Int) {
        showLoading()
        storeApi.couponRec(couponId)
            .subscribe(
                { result ->
                    hideLoading()
                    if (result.code == "1") {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            CouponResult::class.java
                        )
                        // Update coupon list
                        updateState {
                            // The linear scan stops at the first coupon with this id, sets is_rec
                            // to 1 and stores the returned rec_id as rec_uid; if no coupon
                            // matches, the list is copied back unchanged.
                            val newList = couponList.toMutableList()
                            var i = 0
                            while (i < newList.size) {
                                if (newList[i].coupon_id == couponId) {
                                    newList[i] = newList[i].copy(
                                        is_rec = 1,
                                        rec_uid = data.rec_id
                                    )
                                    break
                                }
                                i++
                            }
                            copy(couponList = newList)
                        }
                    } else {
                        if (!result.msg.isNullOrEmpty())
                            ToastUtils.showShort(result.msg)
                    }
                },
                { error ->
                    hideLoading()
                    error.printStackTrace()
                }
            )
    }

    /**
     * 加载所有数据（城市 + 优惠券 + 限时特卖 + 推荐），
     * 城市数据返回后通过 success/fail 回调通知刷新状态
     */
    fun loadAllWithCallbacks(success: () -> Unit = { }, fail: () -> Unit = { }) {
        // City - initial data, triggers success/fail callback
        storeApi.getDealer()
            .subscribe(
                { result ->
                    if (result.code == "1") {
                        // success runs as soon as the code is "1", before the dealer payload is
                        // parsed, so the refresh indicator stops first.
                        success()
                        val dealer = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            DealerSaleCity::class.java
                        )
                        updateState { copy(dealer = dealer) }
                    } else {
                        fail()
                        updateState {
                            // On a non-"1" code the dealer is replaced by an object carrying only
                            // the server message, or an empty string when msg is null.
                            copy(dealer = DealerSaleCity(msg = result.msg ?: ""))
                        }
                    }
                },
                { error ->
                    fail()
                    // On a network error fail runs, but the dealer field keeps its previous value.
                    error.printStackTrace()
                }
            )

        // Coupons
        loadCouponList()

        // Flash sales
        loadFlashList()

        // Recommendations
        loadRecommendations()
    }

    /**
     * The loading overlay is shown only when requested, yet hideLoading is called on every
     * response and error.
     */
    fun loadFlashList(showLoading: Boolean = false) {
        if (showLoading) showLoading()
        storeApi.getFlashGoods()
            .subscribe(
                { result ->
                    hideLoading()
                    if (result.code == "1") {
                        val flash = GsonUtils.fromJson<MutableList<FlashItem>>(
                            GsonUtils.toJson(result.data),
                            GsonUtils.getListType(FlashItem::class.java)
                        )
                        updateState { copy(flashList = flash) }
                    } else {
                        // A non-"1" code clears the flash list, while a network error keeps the
                        // old list; the coupon and recommendation loaders follow the same rule.
                        updateState { copy(flashList = emptyList()) }
                    }
                },
                { error ->
                    hideLoading()
                    error.printStackTrace()
                }
            )
    }

    fun loadCouponList() {
        storeApi.getCouponRec()
            .subscribe(
                { result ->
                    if (result.code == "1") {
                        val coupons = GsonUtils.fromJson<MutableList<CouponItem>>(
                            GsonUtils.toJson(result.data),
                            GsonUtils.getListType(CouponItem::class.java)
                        )
                        updateState { copy(couponList = coupons) }
                    } else {
                        updateState { copy(couponList = emptyList()) }
                    }
                },
                { error -> error.printStackTrace() }
            )
    }

    fun loadRecommendations() {
        storeApi.getAllGoods()
            .subscribe(
                { result ->
                    if (result.code == "1") {
                        val goods = GsonUtils.fromJson<MutableList<RecommendationResult>>(
                            GsonUtils.toJson(result.data),
                            GsonUtils.getListType(RecommendationResult::class.java)
                        )
                        updateState { copy(recommendationList = goods) }
                    } else {
                        updateState { copy(recommendationList = emptyList()) }
                    }
                },
                { error -> error.printStackTrace() }
            )
    }

    /**
     * Loading is kept as a state field, so the view can read it from SaleShopState like the other
     * sections.
     */
    override fun showLoading() {
        updateState { copy(loading = true) }
    }

    override fun hideLoading() {
        updateState { copy(loading = false) }
    }
}
