/*
 * Keeps coupon screen state in sync with repository calls. requestAction fetches a page of coupons
 * and either replaces the list (action 2) or appends to it (action 3); a refresh made while page
 * is 0 also calls loadCouponList, which fills the unreceived list. exchangeCoupon claims one
 * unreceived coupon, moves it into coupons and then reloads unreceived. In the code shown, every
 * state change goes through setState, with loading switched by showLoading and resetState.
 */
package coupon

import android.annotation.SuppressLint
import api.StoreRepository
import base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.CouponListResult
import com.valtaza.store.api.bean.CouponResult
import flashsale.FlashStatus
import app.feature.orDefault
import app.feature.orValue
import refresh.RefreshLayoutState
import refresh.RefreshState

class CouponViewModel(state: SaleCouponState) : BaseViewModel<SaleCouponState>(state) {
    /**
     * Created on first use with no synchronization, so it should be first reached from a single
     * thread.
     */
    private val repository: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }

    /** 当前使用的请求 API 实例 */
    fun getApi(): StoreRepository = repository

    /**
     * @param action 2 刷新，3 加载更多
     */
    @SuppressLint("CheckResult")
    fun requestAction(action: Int, success: () -> Unit = {}, fail: () -> Unit = {}, showLoadingEnable: Boolean = false) {
        if (showLoadingEnable) showLoading()
        val api = getApi()
        // The state is read once here. Action 2 sends listBody with next reset to 1, and any other
        // action sends the stored listBody unchanged.
        withState { state ->
            api.getCouponList(if (action == 2) state.listBody.copy(next = 1) else state.listBody).subscribe({
                if (it.code == "1") {
                    // success runs before the response is parsed and before state is set.
                    success()
                    // 优惠券列表
                    val couponsData = GsonUtils.fromJson(GsonUtils.toJson(it.data), CouponListResult::class.java)
                    // While page is 0, every returned item is marked is_rec 1. Otherwise items are
                    // kept as returned, and a null list becomes empty.
                    val dataList = if (state.page != 0) (couponsData.list ?: emptyList()) else (couponsData.list?.map { item -> item.copy(is_rec = 1) } ?: emptyList()) // 使用可空链式调用
                    when (action) {
                        2 -> setState {
                            // end is true when fewer items arrive than the server limit. For
                            // example, 7 items with limit 10 marks the list as ended.
                            copy(loading = false, page = couponsData.next.orDefault(), end = dataList.size < couponsData.limit, coupons = dataList)
                        }
                        // Appends to the existing coupons. A missing limit counts as 10 when end
                        // is worked out.
                        3 -> setState {
                            copy(loading = false, page = couponsData.next.orDefault(), end = dataList.size < couponsData.limit.orValue(10),
                                coupons = coupons.toMutableList().apply { addAll(dataList) }
                            )
                        }
                    }
                } else {
                    // A code other than "1", like a request error, clears loading and marks the
                    // list as ended.
                    fail()
                    setState { copy(loading = false, end = true) }
                }
            }, {
                fail()
                setState { copy(loading = false, end = true) }
                it.printStackTrace()
            })
            // 刷新且 page 为 0 时，同步待领取优惠券
            if (action == 2 && state.page == 0) loadCouponList()
        }
    }

    /** 兑换优惠券 */
    fun exchangeCoupon(couponId: Int, onCall: () -> Unit) {
        showLoading()
        getApi().couponRec(couponId).subscribe({
            // Loading is cleared whatever the code, but only code "1" changes state and calls
            // onCall.
            resetState()
            if (it.code == "1") {
                val coupon = GsonUtils.fromJson(GsonUtils.toJson(it.data), CouponResult::class.java)
                setState {
                    val unreceived = this.unreceived.toMutableList()
                    // couponId must be present in unreceived. The removed item is added to coupons
                    // with is_rec 1 and the returned rec_id.
                    val current = unreceived.removeAt(unreceived.indexOfFirst { field -> field.coupon_id == couponId })
                    val coupons = this.coupons.toMutableList()
                    coupons.add(current.copy(is_rec = 1, rec_uid = coupon.rec_id))
                    copy(coupons = coupons, unreceived = unreceived)
                }
                onCall()
                loadCouponList()
            }
        }, {
            resetState()
            it.printStackTrace()
        })
    }

    /** 待领取优惠券列表 */
    fun loadCouponList() {
        getApi().getCouponRec().subscribe({
            if (it.code == "1") {
                val listData = GsonUtils.fromJson<List<CouponItem>>(GsonUtils.toJson(it.data), GsonUtils.getListType(CouponItem::class.java))
                if (listData.isNullOrEmpty().not()) {
                    setState {
                        // Keeps only items not yet received and resets their use_status to the
                        // FlashStatus.None code. A null or empty response gives an empty list.
                        val value = listData.filter { field -> !field.isReceived() }.map { field -> field.copy(use_status = FlashStatus.None.code) }
                        copy(unreceived = value)
                    }
                } else {
                    setState { copy(unreceived = emptyList()) }
                }
            } else {
                setState { copy(unreceived = emptyList()) }
            }
        }, {
            // On a request error, unreceived is left as it was.
            it.printStackTrace()
        })
    }

    override fun resetState() {
        setState { copy(loading = false) }
    }

    override fun showLoading() {
        setState { copy(loading = true) }
    }

    // 切换标签
    fun selectTab(tabIndex: Int) {
        setState { copy(tab = tabIndex) }
        // Changing tab refreshes the list from its first page.
        requestAction(2)
    }

    /**
     * Loads the next page, and stops the refresh layout on success and on failure.
     */
    fun refreshHandler(): (RefreshLayoutState) -> Unit = { refreshLayoutState ->
        requestAction(3, { refreshLayoutState.setRefreshState(RefreshState.Stop) }, { refreshLayoutState.setRefreshState(RefreshState.Stop) })
    }

    /**
     * Sets page to 1 and then refreshes. call runs only on a successful response, after the layout
     * has stopped.
     */
    fun onUseCoupon(call: () -> Unit): (RefreshLayoutState) -> Unit = { refreshLayoutState ->
        setState { copy(page = 1) }
        requestAction(2, {
            refreshLayoutState.setRefreshState(RefreshState.Stop)
            call()
        }, { refreshLayoutState.setRefreshState(RefreshState.Stop) })
    }
}
