/*
 * Drives a confirm-order screen whose data lives in one Compose-backed ProductReturnState, which
 * is changed only through its own methods. handleAction maps each screen event to a state update,
 * a dealer or shop-info load, or order submission. Dealers are fetched for the first SKU's sku_arg
 * and an optional keyword, then given distances from a cached location on a background coroutine.
 * Submission sends one request per SKU in list order, waits for each reply, and writes each SKU's
 * success or failure back into the state. LoadInit must come before any dealer load or submission,
 * because those read the product's first SKU.
 */
package com.valtaza.store.ui.writeOff.viewModels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import pd.ConfirmAction
import app.feature.CallDialogHelper
import com.tencent.map.geolocation.TencentLocationUtils
import app.feature.TextFormatter
import app.returns.ProductEvent
import app.returns.ProductReturnState
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.Dealer
import com.valtaza.store.api.bean.DealerListParameter
import com.valtaza.store.api.bean.DealerResult
import com.valtaza.store.api.bean.DialogVirtualModel
import com.valtaza.store.api.bean.ForAppParameter
import com.valtaza.store.api.bean.ForAppResult
import com.valtaza.store.api.bean.TorveLixParameter
import com.valtaza.store.api.bean.Product
import com.valtaza.store.api.bean.ProductSku
import com.valtaza.store.api.bean.ShopInfo
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.utils.LocationHelper
import api.StoreRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import kotlin.coroutines.resume

class ConfirmOrderViewModel : ViewModel() {

    private var repository = StoreRepository.getInstance()

    /**
     * The state object itself is never swapped out; every change goes through methods on the
     * instance that getState returns.
     */
    private val state = mutableStateOf(ProductReturnState())
    /**
     * Holds the pending debounced search, so each new keystroke can cancel the one before it.
     */
    private var actionJob: Job? = null

    fun getState(): ProductReturnState {
        return state.value
    }

    fun hasOrderSuccessSku(): Boolean {
        // orderSuccess is set to 1 on success and 0 on failure by submitOrders, so this is true
        // once any SKU has gone through a submission attempt, whatever its outcome.
        return getState().getSkuList().any { it.orderSuccess == Integer.parseInt("1") || it.orderSuccess == Integer.parseInt("0") }
    }

    fun setProduct(product: Product) {

        getState().updateProduct(product)
    }

    fun <T : ConfirmAction> handleAction(action: T) {
        when (action) {
            is ProductEvent.LoadInit -> {
                action.data?.let {
                    // Seeds the editable text from each SKU's unused count, because submitOrders
                    // reads the quantity from unusedEdit and not from unused.
                    setProduct(product = it.copy(
                        sku_list = it.sku_list.map { sku ->
                            sku.copy(
                                unusedEdit = sku.unused.toString()
                            )
                        }
                    ))
                    // Dealers are loaded only when initial data is present, while shop info is
                    // loaded in both cases.
                    loadDealers()
                }
                loadShopInfo()
            }

            is ProductEvent.Edit -> {

                val products = getState().getProduct().sku_list.toMutableList()
                // action.index must lie inside sku_list; the list is rebuilt and the product
                // copied so the state gets new instances.
                products[action.index] = action.data
                getState().updateProduct(getState().getProduct().copy(sku_list = products))
            }

            is ProductEvent.Refresh -> action.run {
                getState().refreshSkuList()
            }

            is ProductEvent.Remarks -> getState().updateRemarksText(action.text)
            is ProductEvent.Back -> getState().updateShopInfo(getState().getShopInfo().run {
                // Flips exPanel on the current shop info and stores the copy.
                copy(exPanel = !exPanel)
            })

            is ProductEvent.SearchText -> {
                getState().updateSearchText(action.text)
                // Debounce: when "a" and then "ab" arrive within 800 ms, the first job is
                // cancelled during its delay and only "ab" reaches loadDealers.
                actionJob?.cancel()
                // 输入停顿 800ms 后再按关键字重新加载经销商
                actionJob = viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        delay(800)
                        loadDealers(keyWord = action.text)
                    }
                }
            }

            is ProductEvent.CallPhoneNumber -> CallDialogHelper().showDialogForModel(
                context = Utils.getApp(),
                manager = action.manager,
                virtual = DialogVirtualModel(
                    `private` = TorveLixParameter(a_uid = action.number.toInt())
                )
            )

            is ProductEvent.SetDefDealer -> selectDealer(dealer = action.dealer)
            is ProductEvent.SelectDealer -> getState().selectDealer(action.dealer)
            is ProductEvent.Cancel -> getState().disableLoadMore()
            is ProductEvent.Dismiss -> {
                // A result of -1 here is taken to mean no usable dealer has been chosen.
                val dealerUid = TextFormatter.intOrDefault(getState().getDealer()?.uid, -1)
                if (dealerUid == -1) {
                    ToastUtils.showShort(StringUtils.getString(R.string.select_a_dealer))
                    // This returns from handleAction itself, so nothing is submitted.
                    return
                }
                // Submits every SKU in the current list, each with the same dealer uid.
                submitOrders(getState().getSkuList(), dealerUid)
            }

            is ConfirmAction.StopRefreshing -> {
                getState().stopRefreshing()
            }

        }
    }

    /**
     * Works in two modes: with aUid null it replaces the dealer list, and with aUid set it ignores
     * the returned list and only marks that uid as the default dealer.
     */
    fun loadDealers(keyWord: String? = null, aUid: Int? = null) {
        // first() throws when sku_list is empty, so a product must already be set.
        repository.getDealerList(
            body = DealerListParameter(
                sku_arg = getState().getProduct().sku_list.first().sku_arg,
                keyword = keyWord,
                a_uid = aUid
            )
        ).subscribe({ result ->
            if (result.code == "1") {
                if (aUid == null) {
                    // data comes back untyped, so it is turned into JSON and parsed again as
                    // DealerResult.
                    val dealerResult = GsonUtils.fromJson(
                        GsonUtils.toJson(result.data),
                        DealerResult::class.java
                    )
                    val dealers = dealerResult.list ?: emptyList()
                    getState().setDealers(dealers)
                    // The state first gets the list without distances, then receives it again once
                    // the distances are filled in.
                    startDistanceCalculation(dealers)
                } else {
                    result.msg?.takeIf { it.isNotEmpty() }?.let { message ->
                        ToastUtils.showShort(message)
                    }
                    getState().setDefaultDealer(aUid)
                }
            } else {
                // Only the server message is shown here; failures in the second callback are just
                // printed.
                result.msg?.takeIf { it.isNotEmpty() }?.let { message ->
                    ToastUtils.showShort(message)
                }
            }
        }, { throwable ->
            throwable.printStackTrace()
        })
    }

    /**
     * 启动距离计算
     */
    private fun startDistanceCalculation(dealers: List<Dealer>) {
        // Returns without changes when there is no cached location, so the dealers keep whatever
        // distances they already had.
        viewModelScope.launch(Dispatchers.IO) {
            // 获取缓存坐标
            val cachedLocation = LocationHelper.getCachedLatLng() ?: return@launch

            // 复制列表以便修改
            val updatedDealers = dealers.toMutableList()

            // 计算每个经销商的距离
            updatedDealers.listIterator().apply {
                while (hasNext()) {
                    val dealer = next()
                    // Only dealers with no distance and with both coordinates are computed, so
                    // distances already set stay as they are.
                    if (dealer.distance == null && !dealer.lng.isNullOrEmpty() && !dealer.lat.isNullOrEmpty()) {
                        try {
                            // Coordinates are strings parsed with BigDecimal; unparsable text
                            // throws, is caught below, and leaves that dealer unchanged. The
                            // result is cut to an Int by toInt.
                            val distance = TencentLocationUtils.distanceBetween(
                                cachedLocation.latitude, cachedLocation.longitude,
                                BigDecimal(dealer.lat).toDouble(), BigDecimal(dealer.lng).toDouble()
                            ).toInt()
                            set(dealer.copy(distance = distance))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // 更新状态
            getState().setDealers(updatedDealers)
        }
    }

    /**
     * The loop suspends on each request, so orders go out one at a time and in list order.
     */
    private fun submitOrders(skus: List<ProductSku>, dealerUid: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    getState().startRefreshing()
                    // 使用可变列表以便后续修改
                    val skuQuantities = skus.toMutableList()
                    skuQuantities.indices.forEach { index ->
                        val sku = skuQuantities[index]
                        // A null or empty edit counts as 0, so "" sends a quantity of 0, while
                        // "abc" parses to null and the SKU is marked failed with no request sent.
                        val unused = (sku.unusedEdit?.ifEmpty { "0" } ?: "0").toIntOrNull()
                        if (unused == null) {
                            // Taken from skus[index], which holds the same element as
                            // skuQuantities at this point in the loop.
                            skuQuantities[index] = skus[index].copy(
                                orderSuccess = 0,
                                failDes = ""
                            )
                            return@forEach
                        }
                        val skuArg = sku.sku_arg
                        // Remarks are read again for each SKU, and an empty text is sent as null.
                        val remarks = getState().getRemarks().ifEmpty { null }

                        // Turns the Rx callback into a suspension. Both callbacks resume it, and
                        // an error becomes a wrapper with code "0" carrying the throwable's
                        // message, so the loop never waits forever.
                        val responWrap = suspendCancellableCoroutine<ResponWrap<*>> { continuation ->
                            repository.forApp(
                                body = ForAppParameter(
                                    num = unused,
                                    a_uid = dealerUid,
                                    sku_arg = skuArg,
                                    remind = remarks
                                )
                            ).subscribe({ result ->
                                continuation.resume(result) // 正常返回成功时
                            }, { throwable ->
                                val errorWrap = ResponWrap<String>(
                                    data = "",
                                    code = "0",
                                    msg = throwable.message ?: ""
                                )
                                continuation.resume(errorWrap) // 错误时也返回一个 ResponWrap 对象
                            })

                        }

                        if (responWrap.code == "1") {
                            val orderResult = GsonUtils.fromJson(
                                GsonUtils.toJson(responWrap.data),
                                ForAppResult::class.java
                            )
                            // The order number falls back to an empty string when the result has
                            // none.
                            skuQuantities[index] = skus[index].copy(
                                orderSuccess = 1,
                                order = orderResult.order_no ?: ""
                            )
                        } else {
                            // failDes carries the server or exception message for display.
                            skuQuantities[index] = skus[index].copy(
                                orderSuccess = 0,
                                failDes = responWrap.msg
                            )
                        }
                    }
                    // Results are written once, after all SKUs are handled; if an exception
                    // escapes the loop, the list stays as it was, but the finally block still
                    // stops refreshing.
                    getState().setSkuList(skuQuantities)
                } finally {
                    // 在结束时记得停止刷新
                    getState().stopRefreshing()
                }
            }
        }
    }

    /**
     * Keeps the current search text and passes the dealer's uid, so loadDealers runs in its
     * default-dealer mode.
     */
    private fun selectDealer(dealer: Dealer) {
        loadDealers(keyWord = getState().getSearchText(), aUid = dealer.uid)
    }

    private fun loadShopInfo() {
        // Converts the response into ShopInfo for the header; failures show the server message or
        // are printed.
        repository.getShopInfo().subscribe({ response ->

            if (response.code == "1") {
                // The address joins province, city, district, town and street with no separators,
                // and any null part is left out.
                GsonUtils.fromJson(GsonUtils.toJson(response.data), ShopInfoBean::class.java)?.let { shopInfo ->
                    getState().updateShopInfo(
                        info = ShopInfo(
                            shop_name = shopInfo.shop_name ?: "",
                            uid = shopInfo.id.toString(),
                            mobile = shopInfo.member?.filter {
                                // If several members match the shop's user, the last match
                                // supplies the phone number.
                                it.uid == shopInfo.uid
                            }?.lastOrNull()?.mobile ?: "",
                            address = "${shopInfo.l_province ?: ""}${shopInfo.l_city ?: ""}${shopInfo.l_district ?: ""}${shopInfo.l_town ?: ""}${shopInfo.address ?: ""}",
                            avatar_url = shopInfo.signs_url ?: ""
                        ))
                }
            } else {
                response.msg?.takeIf { it.isNotEmpty() }?.let { message ->
                    ToastUtils.showShort(message)
                }
            }


        }, {
            it.printStackTrace()
        })
    }

}
