package flashsale

import api.StoreRepository
import base.BaseViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.CouponCountResult
import kotlin.LazyThreadSafetyMode

/**
 * Holds SaleCityCouponState and changes it only through setState with a copy of the current state.
 */
class CouponViewModel(initialState: SaleCityCouponState) :
    BaseViewModel<SaleCityCouponState>(initialState) {

    /**
     * Lazy with no synchronization, so the repository instance is fetched once, on first use.
     */
    val repository by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.getInstance()
    }

    fun loadCouponCount() {
        repository.getCouponCount()
            .subscribe(::handleCouponCount, ::printError)
    }

    fun selectIndex(index: Int) {
        setState { copy(tabIndex = index) }
    }

    private fun handleCouponCount(resp: ResponWrap<*>) {
        // Only a response with code "1" carries a usable result
        if ("1" == resp.code) {
            // Serializes the untyped data to JSON and parses it back, to turn it into a typed
            // CouponCountResult.
            val count: CouponCountResult = GsonUtils.fromJson(
                GsonUtils.toJson(resp.data),
                CouponCountResult::class.java
            )
            setState { copy(countResult = count) }
        }
    }
}

/**
 * Error callback for loadCouponCount, so failures only print a stack trace.
 */
private fun printError(throwable: Throwable) {
    throwable.printStackTrace()
}
