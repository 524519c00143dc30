/*
 * Loads either one coupon's goods or the general goods list from StoreRepository, and stores the
 * parsed list in SaleCityCommodityListState through small reducer objects passed to setState.
 * loadCoupons reads state.type and state.couponId to choose between loadCouponById and
 * loadRecommendations. Both loaders follow the same path: optional showLoading, subscribe,
 * hideLoading, then either store the list and run onSuccess or clear it and run onError.
 * selectCoupon and the function returned by createStopHandler both start this load; the latter
 * also stops a refresh layout whichever way the request ends.
 */
package flashsale

import base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.RecommendationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import refresh.RefreshLayoutState
import refresh.RefreshState
import api.StoreRepository

class CouponListViewModel(state: SaleCityCommodityListState) : BaseViewModel<SaleCityCommodityListState>(state) {
    /**
     * The repository is created on first use of api. LazyThreadSafetyMode.NONE means no lock is
     * taken, and CouponApiProvider supplies StoreRepository.getInstance().
     */
    private val apiLazy: Lazy<StoreRepository> = lazy(LazyThreadSafetyMode.NONE, CouponApiProvider)

    fun setSearchText(text: String) {
        setState(
            SetSearchTextReducer(
                text = text
            )
        )
    }

    private val api: StoreRepository
        get() = apiLazy.value

    /**
     * The returned function reloads, passing a stop action for both success and error, so the
     * given refresh layout is set to Stop on either outcome.
     */
    fun createStopHandler(): (RefreshLayoutState) -> Unit {
        return {
            loadCoupons(StopPrimary(it), StopSecondary(it))
        }
    }

    /**
     * Requests the goods for one coupon ID. hideLoading runs on every response or error, even when
     * showLoadingEnable was false, and then it only sets loading to false.
     */
    fun loadCouponById(
        couponID: Int,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        showLoadingEnable: Boolean
    ) {
        if (showLoadingEnable) {
            showLoading()
        }
        val observable = api.getCouponGoods(couponID)
        // A response counts as success only when code equals the string "1"; any other code clears
        // the list before onError runs.
        val successHandler: (ResponWrap<Any>) -> Unit = { wrap: ResponWrap<Any> ->
            hideLoading()
            if (wrap.code == "1") {
                onSuccess()
                // wrap.data is typed Any, so it is serialized back to JSON and parsed again as a
                // list of RecommendationResult.
                val result: List<RecommendationResult> =
                    GsonUtils
                        .fromJson(
                            GsonUtils.toJson(wrap.data),
                            GsonUtils.getListType(RecommendationResult::class.java)
                        )

                setState(
                    SetCouponListReducer(
                        list = result
                    )
                )
            } else {
                setState(ClearCouponListReducer)
                onError()
            }
        }
        // Failures change no list state, so the current list stays in place; they report only
        // through onError and the stack trace.
        val errorHandler: (error: Throwable) -> Unit = {
            hideLoading()
            onError()
            it.printStackTrace()
        }
        // The request starts when it is subscribed here, and the returned subscription is not
        // kept.
        observable.subscribe(successHandler, errorHandler)
    }

    /**
     * With the defaults, loadCoupons() is a silent reload with no loading flag set and callbacks
     * that do nothing.
     */
    fun loadCoupons(
        onSuccess: () -> Unit = NoOpSuccessCallback,
        onError: () -> Unit = NoOpErrorCallback,
        showLoadingEnable: Boolean = false
    ) {
        // Branch choice: type 2 with couponId 5 loads coupon 5, type 2 with couponId 0 loads all
        // goods, type 1 loads by couponId even when it is 0, and any other type loads all goods.
        withState { state ->
            if (state.type == 2) {
                if (state.couponId != 0) {
                    loadCouponById(
                        couponID = state.couponId,
                        onSuccess = onSuccess,
                        onError = onError,
                        showLoadingEnable = showLoadingEnable
                    )
                } else {
                    loadRecommendations(
                        onSuccess = onSuccess,
                        onError = onError,
                        showLoadingEnable = showLoadingEnable
                    )
                }
            } else if (state.type == 1) {
                loadCouponById(
                    couponID = state.couponId,
                    onSuccess = onSuccess,
                    onError = onError,
                    showLoadingEnable = showLoadingEnable
                )
            } else {
                loadRecommendations(
                    onSuccess = onSuccess,
                    onError = onError,
                    showLoadingEnable = showLoadingEnable
                )
            }
        }
    }

    /**
     * Same flow as loadCouponById but over getAllGoods; SetRecommendationsReducer writes the same
     * recommendationList field that the coupon path uses.
     */
    fun loadRecommendations(
        onSuccess: () -> Unit,
        onError: () -> Unit,
        showLoadingEnable: Boolean
    ) {
        if (showLoadingEnable) {
            showLoading()
        }
        val observable = api.getAllGoods()
        val successHandler: (ResponWrap<Any>) -> Unit =
            {
                wrap: ResponWrap<Any> ->
                hideLoading()
                if (wrap.code == "1") {
                    onSuccess()
                    val result: List<RecommendationResult> =
                        GsonUtils
                            .fromJson(
                                GsonUtils.toJson(wrap.data),
                                GsonUtils.getListType(RecommendationResult::class.java)
                            )

                    setState(
                        SetRecommendationsReducer(
                            result
                        )
                    )
                } else {
                    setState(ClearRecommendationsReducer)
                    onError()
                }
            }
        val errorHandler: (error: Throwable) -> Unit =
            {
                hideLoading()
                onError()
                it.printStackTrace()
            }
        observable.subscribe(successHandler, errorHandler)
    }

    override fun hideLoading() {
        // The loading flag is cleared after a short delay
        viewModelScope.launch(Dispatchers.Main) {
            // Waits 200 ms before clearing the flag. The coroutine runs in viewModelScope, so it
            // is cancelled if the view model is cleared first.
            delay(200)
            setState(ClearLoadingReducer)
        }
    }

    override fun showLoading() {
        setState(SetLoadingReducer)
    }

    /**
     * Stores the chosen type and coupon, then reloads with the loading flag shown. The reducer
     * changes coupon but not couponId, so the branch in loadCoupons uses whatever couponId is
     * already in state.
     */
    fun selectCoupon(type: Int, coupon: CouponItem?) {
        setState(
            SetCouponSelectionReducer(
                type = type,
                coupon = coupon
            )
        )

        loadCoupons(showLoadingEnable = true)
    }

    class SetCouponSelectionReducer(
        private val type: Int,
        private val coupon: CouponItem?
    ) : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                type = type,
                coupon = coupon
            )
        }
    }

    class SetSearchTextReducer(
        private val text: String
    ) : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                searchText = if (text.isEmpty()) null else {
                    text
                }
            )
        }
    }

    object ClearLoadingReducer : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                loading = false
            )
        }
    }

    /**
     * StopPrimary and StopSecondary both set the refresh layout to RefreshState.Stop;
     * createStopHandler passes one as onSuccess and the other as onError.
     */
    class StopPrimary(
        private val refreshState: RefreshLayoutState,
    ) : (() -> Unit) {
        override fun invoke() {
            refreshState.setState(RefreshState.Stop)
        }
    }

    class StopSecondary(
        private val refreshState: RefreshLayoutState
    ) : (() -> Unit) {
        override fun invoke() {
            refreshState.setState(RefreshState.Stop)
        }
    }

    class SetCouponListReducer(
        private val list: List<RecommendationResult>
    ) : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                recommendationList = list
            )
        }
    }

    object ClearCouponListReducer : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                recommendationList = emptyList()
            )
        }
    }

    /**
     * NoOpSuccessCallback and NoOpErrorCallback are the defaults for loadCoupons.
     */
    object NoOpSuccessCallback : (() -> Unit) {
        override fun invoke() {
        }
    }

    object NoOpErrorCallback : (() -> Unit) {
        override fun invoke() {
        }
    }

    class SetRecommendationsReducer(
        private val list: List<RecommendationResult>
    ) : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                recommendationList = list
            )
        }
    }

    object ClearRecommendationsReducer : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                recommendationList = emptyList()
            )
        }
    }

    object SetLoadingReducer : (SaleCityCommodityListState) -> SaleCityCommodityListState {
        override fun invoke(state: SaleCityCommodityListState): SaleCityCommodityListState {
            return state.copy(
                loading = true
            )
        }
    }

    /**
     * Used as the initializer of apiLazy, so getInstance is called on the first api access.
     */
    object CouponApiProvider : () -> StoreRepository {
        override fun invoke(): StoreRepository = StoreRepository.getInstance()
    }
}
