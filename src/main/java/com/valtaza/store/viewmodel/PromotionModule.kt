/*
 * Turns repository calls for a shop's promotions, displays, photo checks and activities into
 * values posted on SingleLiveEvent fields that the UI observes. Each public method subscribes to
 * one repository stream with two Consumers. The success Consumer reads the response code,
 * re-parses the untyped data into a concrete bean and posts it. The error Consumer fires the
 * matching event through call() and prints the stack trace. Several pairs of methods post to the
 * same field, so an observer sees whichever response arrives last and cannot tell which call
 * produced it.
 */
package com.valtaza.store.viewmodel

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.DisCheckBtReq
import com.valtaza.store.api.bean.DisCheckPicReq
import com.valtaza.store.api.bean.DisCheckPicResp
import com.valtaza.store.api.bean.DisPlayRecordBean
import com.valtaza.store.api.bean.ShopDisplayResp
import com.valtaza.store.api.bean.ShopProBean
import com.valtaza.store.api.bean.ShopProIndexBean
import com.valtaza.store.api.bean.UpLoadImgResp

import io.reactivex.functions.Consumer

import api.ShopDisplayRepository

import okhttp3.ResponseBody

import java.io.File

/**
 * Methods return nothing and keep no Disposable, so callers get their results only by observing
 * the event fields below.
 */
class PromotionModule : ViewModel() {
    /**
     * Every request in this class goes through this one repository reference.
     */
    var api = ShopDisplayRepository.instance
    /**
     * Only loadProIndex writes this event.
     */
    var proIndexResult = SingleLiveEvent<ResponWrap<ShopProIndexBean>?>()
    /**
     * Only requestProList writes this event.
     */
    var proDetailResult = SingleLiveEvent<ResponWrap<ShopProBean>?>()
    var selectedIds = arrayListOf<Int>()
    var selectedPhotoIds = arrayListOf<Int>()
    var actionEvent = SingleLiveEvent<ResponseBody?>()
    var uploadResult = SingleLiveEvent<ResponWrap<UpLoadImgResp>?>()

    /**
     * Written by both loadDisplay and loadDisplayByDate, so when both are in flight the later
     * response replaces the earlier one.
     */
    var displayResult = SingleLiveEvent<ResponWrap<ShopDisplayResp>?>()
    /**
     * Shared by loadDisRecord and loadDisRecordByDate in the same way.
     */
    var displayRecordResult = SingleLiveEvent<ResponWrap<DisPlayRecordBean>?>()
    /**
     * Shared by queryDisDate and queryShopDate, which post the raw response without checking its
     * code.
     */
    var shopDateResult = SingleLiveEvent<ResponWrap<String>?>()
    var messageResult = SingleLiveEvent<ResponWrap<String>?>()
    /**
     * Holds the bare parsed bean rather than a ResponWrap, so observers never see the code or msg
     * for photo checks.
     */
    var checkPicResult = SingleLiveEvent<DisCheckPicResp?>()
    /**
     * Written by checkDisBt and submitDisBt, whose posted wrapper always has null data and keeps
     * only code and msg.
     */
    var btResult = SingleLiveEvent<ResponWrap<Any>?>()
    /**
     * Has the same bean type as proIndexResult but is a separate event, so activity and promotion
     * screens do not receive each other's results.
     */
    var actIndexResult = SingleLiveEvent<ResponWrap<ShopProIndexBean>?>()

    /**
     * The optional bUID is passed to the repository unchanged, null included.
     */
    fun loadProIndex(shop_id: Int, pro_id: Int, bUID: Int? = null) {
        api.getShopPro(shop_id, pro_id, bUID)
            .subscribe(Consumer<Any> { liveBean ->
                val bean = liveBean as ResponWrap<*>
                // Only "1" and "0" are handled. For any other code, such as "2", no value is
                // posted and observers waiting on this event receive nothing.
                when (bean.code) {
                    "1" -> {
                        // The data arrives untyped, so it is serialized back to JSON and parsed
                        // into the bean. For example, data holding the fields of a promotion index
                        // becomes a JSON string and then a ShopProIndexBean with those fields set.
                        val proIndex = GsonUtils.fromJson<ShopProIndexBean>(
                            GsonUtils.toJson(bean.data),
                            ShopProIndexBean::class.java
                        )
                        // The rebuilt wrapper keeps the server's code and msg, so observers can
                        // still show msg alongside the typed data.
                        proIndexResult.setValue(ResponWrap(proIndex, bean.code, bean.msg))
                    }
                    "0" -> {
                        // For "0" the wrapper carries null data but the server's msg, which lets
                        // the UI show a reason without parsing anything.
                        proIndexResult.setValue(ResponWrap(null, bean.code, bean.msg))
                    }
                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                // RxJava 2 lambda subscribers pass exceptions thrown in the success Consumer, such
                // as a failed cast or a Gson parse error, to this error Consumer. Those failures
                // therefore end here just like network errors, signalled through call() with no
                // code or msg.
                proIndexResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * The page size defaults to 10. flow_type and pro_type default to null and are forwarded as
     * is.
     */
    fun requestProList(
        next: Int, limit: Int = 10, type: Int, flow_type: Int? = null,
        pro_type: Int? = null
    ) {
        api.getShopProList(next, limit, type, flow_type, pro_type)
            .subscribe(Consumer<Any> { t ->
                val bean = t as ResponWrap<*>
                when (bean.code) {
                    "1" -> {
                        val proDetail = GsonUtils.fromJson<ShopProBean>(GsonUtils.toJson(bean.data), ShopProBean::class.java)
                        proDetailResult.setValue(ResponWrap(proDetail, bean.code, bean.msg))
                    }
                    "0" -> {
                        proDetailResult.setValue(ResponWrap(null, bean.code, bean.msg))
                    }

                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                // This is the only failure signal for proDetailResult, so a UI waiting for a list
                // must treat it as the end of loading.
                proDetailResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Has the same parsing and posting steps as loadProIndex but targets displayResult, which
     * loadDisplayByDate also writes.
     */
    fun loadDisplay(shop_id: Int, dis_id: Int, date: String, bUID: Int? = null) {
        api.getShopDis(shop_id, dis_id, date, bUID)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                when (respWrap.code) {
                    "1" -> {
                        val proDisplay = GsonUtils.fromJson<ShopDisplayResp>(
                            GsonUtils.toJson(respWrap.data),
                            ShopDisplayResp::class.java
                        )
                        displayResult.setValue(
                            ResponWrap(
                                proDisplay,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }
                    "0" -> {
                        displayResult.setValue(ResponWrap(null, respWrap.code, respWrap.msg))
                    }

                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                displayResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Fetches per-day records for a display and posts them to displayRecordResult, which
     * loadDisRecordByDate also writes.
     */
    fun loadDisRecord(shop_id: Int, dis_id: Int, bUID: Int? = null) {
        api.getShopDisDays(shop_id, dis_id, bUID)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                when (respWrap.code) {
                    "1" -> {
                        // Has the same JSON round trip as loadProIndex, here producing a
                        // DisPlayRecordBean.
                        val dispalyRecord = GsonUtils.fromJson<DisPlayRecordBean>(
                            GsonUtils.toJson(respWrap.data),
                            DisPlayRecordBean::class.java
                        )
                        displayRecordResult.setValue(
                            ResponWrap(
                                dispalyRecord,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }
                    "0" -> {
                        displayRecordResult.setValue(
                            ResponWrap(
                                null,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }

                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                displayRecordResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Unlike the typed loaders, this method posts every response whatever its code, leaving the
     * success check to the observer.
     */
    fun queryDisDate(shop_id: Int, dis_id: Int, date: String) {
        api.applyRecheck(shop_id, dis_id, date)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<String>
                // The cast to ResponWrap<String> is unchecked because of generic erasure.
                // Non-string data passes here and fails only when an observer reads it as a
                // String.
                shopDateResult.setValue(respWrap)
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                shopDateResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Requests the photo list for a check request and posts the parsed DisCheckPicResp to
     * checkPicResult.
     */
    fun checkDisPic(req: DisCheckPicReq) {
        api.getShopDisImgList(req)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                when (respWrap.code) {
                    "1" -> {
                        val picList = GsonUtils.fromJson<DisCheckPicResp>(
                            GsonUtils.toJson(respWrap.data),
                            DisCheckPicResp::class.java
                        )
                        checkPicResult.setValue(
                            picList
                        )
                    }
                    "0" -> {
                        // A "0" response is signalled by call() exactly as a network failure is,
                        // so observers cannot tell the two apart and the server's msg is dropped.
                        checkPicResult.call()
                    }
                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                checkPicResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Sends a recheck request. Only the outcome matters here, so the data is discarded.
     */
    fun checkDisBt(req: DisCheckBtReq) {
        api.applyDistActPeriodRecheck(req)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                // Every response code reaches observers here, because there is no when branch.
                btResult.setValue(ResponWrap(null, respWrap.code, respWrap.msg))
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                btResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Coordinates and ids are passed as strings and forwarded without validation. The file is
     * handed to the repository as given.
     */
    fun uploadDisImg(
        shopId: String,
        disId: String,
        tag: String,
        lat: String,
        lng: String,
        file: File
    ) {
        api.uploadImgAI(shopId, disId, tag, lat, lng, file)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                // Code "1" yields a typed UpLoadImgResp. Other codes are handled as in
                // loadProIndex.
                when (respWrap.code) {
                    "1" -> {
                        val upLoadImgResp = GsonUtils.fromJson<UpLoadImgResp>(
                            GsonUtils.toJson(respWrap.data),
                            UpLoadImgResp::class.java
                        )
                        uploadResult.setValue(
                            ResponWrap(
                                upLoadImgResp,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }
                    "0" -> {
                        uploadResult.setValue(ResponWrap(null, respWrap.code, respWrap.msg))
                    }
                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                uploadResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Has the same behaviour as queryDisDate but uses a different repository call, and both post
     * to shopDateResult.
     */
    fun queryShopDate(shop_id: Int, dis_id: Int, date: String) {
        api.applyDistActRecheck(shop_id, dis_id, date)
            .subscribe(Consumer<Any>{ t ->
                val respWrap = t as ResponWrap<String>
                shopDateResult.setValue(respWrap)
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                shopDateResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Counterpart of checkDisBt using a different repository call. Both share btResult, so their
     * responses are indistinguishable to observers.
     */
    fun submitDisBt(req: DisCheckBtReq) {
        api.applyPeriodRecheck(req)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                btResult.setValue(ResponWrap(null, respWrap.code, respWrap.msg))
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                btResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Has the same handling as loadDisplay, through a different repository call, and overwrites
     * the same displayResult.
     */
    fun loadDisplayByDate(shop_id: Int, dis_id: Int, date: String, bUID: Int? = null) {
        api.getShopDistActDis(shop_id, dis_id, date, bUID)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                when (respWrap.code) {
                    "1" -> {
                        val proDisplay = GsonUtils.fromJson<ShopDisplayResp>(
                            GsonUtils.toJson(respWrap.data),
                            ShopDisplayResp::class.java
                        )
                        displayResult.setValue(
                            ResponWrap(
                                proDisplay,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }
                    "0" -> {
                        displayResult.setValue(
                            ResponWrap(
                                null,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }

                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                displayResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Has the same handling as loadDisRecord through a different repository call, posting to the
     * shared displayRecordResult.
     */
    fun loadDisRecordByDate(shop_id: Int, dis_id: Int, bUID: Int? = null) {
        api.getShopDistActDisDays(shop_id, dis_id, bUID)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                when (respWrap.code) {
                    "1" -> {
                        val dispalyRecord = GsonUtils.fromJson<DisPlayRecordBean>(
                            GsonUtils.toJson(respWrap.data),
                            DisPlayRecordBean::class.java
                        )
                        displayRecordResult.setValue(
                            ResponWrap(
                                dispalyRecord,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }
                    "0" -> {
                        displayRecordResult.setValue(
                            ResponWrap(
                                null,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }

                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                displayRecordResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Mirrors checkDisPic, including signalling "0" through call(), but fetches through a
     * different repository call. Both write checkPicResult.
     */
    fun submitDisPic(req: DisCheckPicReq) {
        api.getShopDistActDisImgList(req)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                when (respWrap.code) {
                    "1" -> {
                        val picList = GsonUtils.fromJson<DisCheckPicResp>(
                            GsonUtils.toJson(respWrap.data),
                            DisCheckPicResp::class.java
                        )
                        checkPicResult.setValue(
                            picList
                        )
                    }
                    "0" -> {
                        checkPicResult.call()
                    }
                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                checkPicResult.call()
                throwable.printStackTrace()
            })
    }

    /**
     * Mirrors uploadDisImg through a different repository upload call. Both post to uploadResult.
     */
    fun uploadShopImg(
        shopId: String,
        disId: String,
        tag: String,
        lat: String,
        lng: String,
        file: File
    ) {
        api.uploadDistActImgAI(shopId, disId, tag, lat, lng, file)
            .subscribe(Consumer<Any> { t ->
                val respWrap = t as ResponWrap<*>
                when (respWrap.code) {
                    "1" -> {
                        val upLoadImgResp = GsonUtils.fromJson<UpLoadImgResp>(
                            GsonUtils.toJson(respWrap.data),
                            UpLoadImgResp::class.java
                        )
                        uploadResult.setValue(
                            ResponWrap(
                                upLoadImgResp,
                                respWrap.code,
                                respWrap.msg
                            )
                        )
                    }
                    "0" -> {
                        uploadResult.setValue(ResponWrap(null, respWrap.code, respWrap.msg))
                    }
                }
            }as Consumer<Any>, Consumer<Any>{ t: Any ->
                val throwable = t as Throwable
                uploadResult.call()
                throwable.printStackTrace()
            })    }

    /**
     * Loads activity details into a ShopProIndexBean and posts them to actIndexResult. branch_sid
     * defaults to null and is forwarded unchanged.
     */
    fun loadActIndex(act_id: Int, branch_sid: Int? = null) {
        api.getShopActDetails(act_id, branch_sid)
            .subscribe(
                Consumer<Any> { t ->
                    val respWrap = t as ResponWrap<*>
                    // Codes other than "1" and "0" post nothing, as in the other loaders.
                    when (respWrap.code) {
                        "1" -> {
                            val actIndex = GsonUtils.fromJson<ShopProIndexBean>(
                                GsonUtils.toJson(respWrap.data),
                                ShopProIndexBean::class.java
                            )
                            actIndexResult.setValue(
                                ResponWrap(
                                    actIndex,
                                    respWrap.code,
                                    respWrap.msg
                                )
                            )
                        }
                        "0" -> {
                            actIndexResult.setValue(ResponWrap(null, respWrap.code, respWrap.msg))
                        }
                    }
                }as Consumer<Any>, Consumer<Any>
                {
                    // The implicit lambda parameter is always the Throwable delivered by the
                    // stream, so this cast matches the other error Consumers.
                    val throwable = it as Throwable
                    actIndexResult.call()
                    throwable.printStackTrace()
                })
    }


}
