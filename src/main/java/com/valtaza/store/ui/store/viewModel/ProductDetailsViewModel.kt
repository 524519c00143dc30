/*
 * Backs a product details screen by sending store requests and posting their results through
 * single-shot live events. Each fetch or submit method subscribes to one request and turns the
 * loosely typed response data into a typed bean by writing it to JSON and parsing it back. It then
 * posts the bean to that method's own event. In most methods, code "1" carries the parsed bean,
 * code "0" carries null with the server message, and an error triggers call() on the event. SKU
 * options stay in skuOptionsEvent, so buildAttributes and getSkuAttrIds return null until
 * fetchSkuOptions has stored a result.
 */
package com.valtaza.store.ui.store.viewModel

import androidx.lifecycle.ViewModel
import api.StoreRepository
import api.StoreService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.OrderShopBrandBean
import com.valtaza.store.api.bean.OrderShopProBean
import com.valtaza.store.api.bean.ProArrBean
import com.valtaza.store.api.bean.ProArrNewBean
import com.valtaza.store.api.bean.RecommendationResult
import com.valtaza.store.api.bean.SKUArrBean
import com.valtaza.store.api.bean.ShopOrDisProActBean
import com.valtaza.store.api.bean.SkuArrRequest
import com.valtaza.store.api.bean.StoreOrderDetailsBean
import com.valtaza.store.ui.store.bean.GoodInfoReset
import com.valtaza.store.ui.store.bean.GoodsListDef
import com.valtaza.store.ui.store.bean.HuiOrderBean
import com.valtaza.store.ui.store.bean.HuiOrderBeanResp
import com.valtaza.store.ui.store.bean.HuiOrderReq
import com.valtaza.store.ui.store.bean.SkuOptionsReset
import io.reactivex.functions.Consumer
import sku.SkuOption
import sku.SkuOptionValue

/**
 *  ProductDetailsViewModel.kt
 *  @Description 商品详情页面的一些操作  ，获取sku ，加入购物车
 */

class ProductDetailsViewModel : ViewModel() {
    /**
     * Also acts as the store of the last SKU options, which buildAttributes and getSkuAttrIds read
     * back, so its value must be set before either is called.
     */
    val skuOptionsEvent = SingleLiveEvent<SkuOptionsReset>()
    val storeRepo = StoreService.instance
    /**
     * Used only by fetchRecommendations; every other request goes through storeRepo.
     */
    private val couponRepo: StoreRepository = StoreRepository.getInstance()
    val goodInfoEvent = SingleLiveEvent<GoodInfoReset>()
    val storeOrderDetailsEvent = SingleLiveEvent<ResponWrap<StoreOrderDetailsBean>>()
    val goodsListEvent: SingleLiveEvent<ResponWrap<GoodsListDef>> = SingleLiveEvent()
    val orderShopProEvent: SingleLiveEvent<ResponWrap<OrderShopProBean>> = SingleLiveEvent()
    val orderShopBrandEvent: SingleLiveEvent<ResponWrap<OrderShopBrandBean>> = SingleLiveEvent()
    val shopBrandEvent: SingleLiveEvent<ResponWrap<OrderShopBrandBean>> = SingleLiveEvent()
    val emptyResultEvent: SingleLiveEvent<ResponWrap<Any>> = SingleLiveEvent()
    val huiOrderListEvent: SingleLiveEvent<ResponWrap<List<HuiOrderBeanResp>>> = SingleLiveEvent()
    val recommendationEvent: SingleLiveEvent<ResponWrap<List<RecommendationResult>>> = SingleLiveEvent()
    val shopDiscountEvent: SingleLiveEvent<ResponWrap<ShopOrDisProActBean>> = SingleLiveEvent()

    /**
     * 获取品牌
     */
    fun fetchShopBrand() {
        // The brand result comes from the orderShopProList request and is posted on
        // shopBrandEvent.
        val request = storeRepo.orderShopProList()
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    // Writing r.data to JSON and parsing it back turns the loosely typed payload
                    // into an OrderShopBrandBean.
                    val resultMain = GsonUtils.fromJson(
                        GsonUtils.toJson(r.data),
                        OrderShopBrandBean::class.java
                    )
                    shopBrandEvent.value = ResponWrap(resultMain, r.code, r.msg)
                } else if (r.code == "0") {
                    // Code "0" keeps the server message but no data; any code other than "1" or
                    // "0" posts nothing at all.
                    shopBrandEvent.value = ResponWrap(null, r.code, r.msg)
                }

            }
        ) { t ->
            shopBrandEvent.call()
            // The stack trace is printed only after call() has gone to the observers.
            t.printStackTrace()
        }
    }

    /**
     * 获取默认商品列表
     */
    fun fetchGoodsList(a_uid: Int) {
        val request = storeRepo.createDefProduct(a_uid)
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    val resultMain =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(r.data),
                            GoodsListDef::class.java
                        )
                    goodsListEvent.value = ResponWrap(resultMain, r.code, r.msg)
                } else if (r.code == "0") {
                    goodsListEvent.value = ResponWrap(null, r.code, r.msg)
                }

            }
        ) { t ->
            goodsListEvent.call()
            t.printStackTrace()
        }
    }

    /**
     * gid ： 商品的 gid
     * b_uid : 店铺的id
     */
    fun fetchSkuOptions(gid: String, b_uid: Int? = null) {
        // b_uid defaults to null and is passed on as is when no shop is given.
        val request = storeRepo.skuOptions(gid, b_uid)
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    val resultMain = GsonUtils.fromJson(
                        GsonUtils.toJson(r.data),
                        SkuOptionsReset::class.java
                    )
                    // 去掉 p_no 为 "ND1-3" 的 SKU
                    resultMain.sku_list = resultMain.sku_list.filter {
                        // The filter runs before the value is stored, so buildAttributes and
                        // getSkuAttrIds never see the removed SKUs. Each later SKU's index moves
                        // down by one for every removed entry before it.
                        it.p_no != "ND1-3"
                    }.toMutableList()

                    // The bean is stored bare rather than in a ResponWrap, so failures reach
                    // observers only through call().
                    skuOptionsEvent.value = resultMain
                } else if (r.code == "0") {
                    skuOptionsEvent.call()
                    // Code "0" is the only case that shows the server message as a toast.
                    ToastUtils.showShort(r.msg)
                } else {
                    // Any other code counts as a failure and shows no message.
                    skuOptionsEvent.call()
                }
            }
        ) { t ->
            skuOptionsEvent.call()
            t.printStackTrace()
        }
    }

    /**
     * 根据gid 获取商品的指定信息
     * @param gid : 商品id
     */
    fun fetchGoodInfo(gid: String) {
        val request = storeRepo.goodsDetail(gid)
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    val resultMain =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(r.data),
                            GoodInfoReset::class.java
                        )
                    // Unlike the other fetches, goodInfoEvent is set only on success; code "0"
                    // just shows a toast, and errors are only printed.
                    goodInfoEvent.value = resultMain
                } else if (r.code == "0") {
                    ToastUtils.showShort(r.msg)
                }

            }
        ) { t ->
            t.printStackTrace()
        }
    }

    /**
     * 用 attr_list 构建每个属性及其可选值，p_no 按可选值的下标从 sku_list 中取
     */
    fun buildAttributes(): List<SkuOption>? {
        // Returns null when no SKU options have been stored yet or attr_list is null.
        val attrList = skuOptionsEvent.value?.attr_list ?: return null
        val skuList = skuOptionsEvent.value?.sku_list
        // x is the attribute's position, passed both into each of its values and into the
        // SkuOption.
        return attrList.mapIndexed { x, attribute ->
            val wvList = (0 until attribute.name_arr.size).map { index ->
                val pNo = try {
                    // The value at position index takes the p_no of the SKU at the same position
                    // in the filtered sku_list, whatever the attribute. For example, with two
                    // attributes of three names each and two SKUs, values 0 and 1 of both
                    // attributes get the p_no of SKU 0 and SKU 1, and value 2 gets "".
                    skuList?.get(index)?.p_no ?: ""
                } catch (e: Exception) {
                    // An index past the end of sku_list throws IndexOutOfBoundsException, which is
                    // caught here so the value gets an empty p_no; a missing list or a null p_no
                    // also gives "".
                    e.printStackTrace()
                    ""
                }
                // Both boolean flags are set to true for every value built here.
                SkuOptionValue(
                    x, index, attribute.name_arr[index], true, true, pNo
                )
            }
            // Groups the values under the attribute's title and position.
            SkuOption(attribute.title, x, wvList)
        }
    }

    /**
     * 从 skuOptionsEvent 的 sku_list 中提取所有 attr_i 的列表。
     * attr_i 是 SKU 对应的商品规格 ID。
     */
    fun getSkuAttrIds(): List<String?>? {
        // Returns null before fetchSkuOptions has stored a result.
        val skuList = skuOptionsEvent.value?.sku_list ?: return null
        // The order matches sku_list after the filter in fetchSkuOptions, and null attr_i entries
        // are kept in place.
        return skuList.map { it.attr_i }
    }

    /**
     * 提交订单并返回结果
     */
    fun submitOrder(
        b_uid: String,
        sku_arr: List<SkuArrRequest>,
        dy_time: String,
        note: String,
        longitude: Float?,
        latitude: Float?,
        address: String,
        pro_id: Int?,
        pay_type: Int,
        d_amount: Int?, follow: Int, pro_arr: List<ProArrBean>?,
        mkt_type: Int? = null,
        coupon_rec_id: Int? = null
    ) {
        // All arguments are passed in the same order; mkt_type and coupon_rec_id default to null
        // when left out.
        val request = storeRepo.storeOrderCreate(
            b_uid, sku_arr, dy_time, note, longitude, latitude, address, pro_id, pay_type, d_amount, follow, pro_arr, mkt_type, coupon_rec_id
        )
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    val resultMain =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(r.data),
                            StoreOrderDetailsBean::class.java
                        )
                    // The created order's details arrive here on code "1".
                    storeOrderDetailsEvent.value = ResponWrap(resultMain, r.code, r.msg)
                } else if (r.code == "0") {
                    storeOrderDetailsEvent.value = ResponWrap(null, r.code, r.msg)
                }
            }
        ) { throwable ->
            storeOrderDetailsEvent.call()
            throwable.printStackTrace()
        }
    }

    /**
     * 获取商品活动优惠推荐商品
     */
    fun fetchRecommendations(coupon_id: Int) {
        // Coupon goods come from StoreRepository rather than StoreService.
        val request = couponRepo.getCouponGoods(coupon_id)
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    // getListType builds the List<RecommendationResult> type, so Gson creates
                    // typed elements instead of generic maps.
                    val resultMain =
                        GsonUtils.fromJson<List<RecommendationResult>>(
                            GsonUtils.toJson(r.data),
                            GsonUtils.getListType(
                                RecommendationResult::class.java
                            )
                        )
                    recommendationEvent.value = ResponWrap(resultMain, r.code, r.msg)
                } else if (r.code == "0") {
                    recommendationEvent.value = ResponWrap(null, r.code, r.msg)
                }

            }
        ) { t ->
            recommendationEvent.call()
            t.printStackTrace()
        }
    }

    /**
     * 获取商铺优惠
     */
    fun fetchShopDiscount(b_uid: String) {
        // b_uid is a String here, unlike the Int shop id taken by fetchSkuOptions.
        val request = storeRepo.fetchActList(b_uid)
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    val resultMain =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(r.data),
                            ShopOrDisProActBean::class.java
                        )
                    shopDiscountEvent.value = ResponWrap(resultMain, r.code, r.msg)
                } else if (r.code == "0") {
                    shopDiscountEvent.value = ResponWrap(null, r.code, r.msg)
                }

            }
        ) { t ->
            shopDiscountEvent.call()
            t.printStackTrace()
        }
    }

    fun fetchHuiOrders(sku_arr: List<HuiOrderBean>) {
        // The SKU list is wrapped in HuiOrderReq before it is sent.
        val request = storeRepo.goodsCoupon(HuiOrderReq(sku_arr))
        request.subscribe(
            Consumer { r ->
                if (r.code == "1") {
                    // HuiOrderBeanListToken supplies the generic list type, since a plain class
                    // literal cannot express List<HuiOrderBeanResp>.
                    val resultMain: List<HuiOrderBeanResp> =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(r.data),
                            HuiOrderBeanListToken().type
                        )
                    huiOrderListEvent.value = ResponWrap(resultMain, r.code, r.msg)
                } else if (r.code == "0") {
                    huiOrderListEvent.value = ResponWrap(null, r.code, r.msg)
                }

            }
        ) { t ->
            huiOrderListEvent.call()
            t.printStackTrace()
        }
    }

    /**
     * 购物车添加品牌-商品
     * [sid] 活动id
     */
    fun submitCartItems(
        sid: Int,
        sku_arr: List<SKUArrBean>,
        pro_arr: List<ProArrNewBean>,
    ) {
        // sid is passed first, followed by both lists.
        val request = storeRepo.isOrderShopPro(sid, sku_arr, pro_arr)
        request.subscribe(
            Consumer { r ->
                // 不区分 code，直接发送结果，data为null
                emptyResultEvent.value = ResponWrap(null, r.code, r.msg)
            }
        ) { t ->
            emptyResultEvent.call()
            // Errors trigger call() and are printed, while responses of any code are posted by the
            // handler above.
            t.printStackTrace()
        }
    }
}
