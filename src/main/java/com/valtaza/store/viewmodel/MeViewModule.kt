/*
 * Backs screens that show a user's account, shop, balance, card, bill and notice data. Each public
 * load or action method sends one request through api (StoreRepository) or shopOrderRepo
 * (ShopOrderRepository), subscribes to it, and publishes the outcome on one of the SingleLiveEvent
 * fields that screens observe. Most handlers branch on the response code. On "1" they turn the
 * untyped data back into JSON and parse it into a concrete bean. On "0" they publish a wrapper
 * with a null payload, and a failed request fires the event through call(). Several methods share
 * one event, so an observer receives results from whichever of them ran. A separate coroutine
 * countdown, tracked in job and cancelled in onCleared, drives countdownEvent.
 */
package com.valtaza.store.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ShopOrderRepository
import api.StoreRepository
import app.shop.json.SubShopDeserializer
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.GsonBuilder
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.ActivityResp
import com.valtaza.store.api.bean.ApplistBean
import com.valtaza.store.api.bean.BalanceLogBean
import com.valtaza.store.api.bean.BillMonthsBean
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.BranchCancelReq
import com.valtaza.store.api.bean.BranchShopResp
import com.valtaza.store.api.bean.BranchSubShopBean
import com.valtaza.store.api.bean.CanScanState
import com.valtaza.store.api.bean.CardListBean
import com.valtaza.store.api.bean.CashCountData
import com.valtaza.store.api.bean.ConfigZXResp
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.CreditsLogBean
import com.valtaza.store.api.bean.ExcLogRequestParameter
import com.valtaza.store.api.bean.ForAppBean
import com.valtaza.store.api.bean.HelpCountBean
import com.valtaza.store.api.bean.HelpOGBean
import com.valtaza.store.api.bean.HideBean
import com.valtaza.store.api.bean.HistoryBean
import com.valtaza.store.api.bean.HuiRangResp
import com.valtaza.store.api.bean.MsgInfoBean
import com.valtaza.store.api.bean.MshopBean
import com.valtaza.store.api.bean.MultipleProfitBean
import com.valtaza.store.api.bean.MyBalanceBean
import com.valtaza.store.api.bean.OpenCardBean
import com.valtaza.store.api.bean.PackLogBean
import com.valtaza.store.api.bean.PackLogBeanEx
import com.valtaza.store.api.bean.PayLogBean
import com.valtaza.store.api.bean.PrizePollBean
import com.valtaza.store.api.bean.ProfitData
import com.valtaza.store.api.bean.PurDisBean
import com.valtaza.store.api.bean.QuestionBean
import com.valtaza.store.api.bean.RedPacketCountBean
import com.valtaza.store.api.bean.SalesmanBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.api.bean.SystemMsgBean
import com.valtaza.store.api.bean.SystemMsgDetailsReq
import com.valtaza.store.api.bean.SystemMsgDetailsResp
import com.valtaza.store.api.bean.SystemMsgReq
import com.valtaza.store.api.bean.SystemMsgResp
import com.valtaza.store.api.bean.TKRecordReq
import com.valtaza.store.api.bean.TKRecordResp
import com.valtaza.store.api.bean.TKStatisticsOtherResp
import com.valtaza.store.api.bean.TKStatisticsReq
import com.valtaza.store.api.bean.TKStatisticsResp
import com.valtaza.store.api.bean.TicketSelectSkuResp
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.api.bean.VersionBean
import com.valtaza.store.api.bean.YLCountResp
import com.valtaza.store.api.bean.YearBillBean
import com.valtaza.store.utils.AppCache
import kotlinx.coroutines.Job
import storage.SpUtils
import cache.CacheKeys
import app.feature.TextFormatter.countdownFlow as countDown
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * desc: 我的
 */
class MeViewModule : ViewModel() {

    companion object

    var flag = false

    var type = 0

    /**
     * Declared var, so it can be reassigned; each method reads the current value at the moment it
     * builds its request.
     */
    var api: StoreRepository = StoreRepository.getInstance()

    /**
     * Used only by loadApiRotation, loadNoticeContent, loadNoticeList and loadBill2023; every
     * other request goes through api.
     */
    val shopOrderRepo = ShopOrderRepository.instance

    /**
     * Filled by loadUser when userType is not "3", or when it is "3" and mePage is false; failures
     * on those paths fire call() here.
     */
    var userInfo = SingleLiveEvent<ResponWrap<UserBean>>()

    /**
     * Filled only by loadUser when userType is "3" and mePage is true, so one screen can keep its
     * user result apart from userInfo.
     */
    var meUserInfo = SingleLiveEvent<ResponWrap<UserBean>>()

    var mShop = SingleLiveEvent<ResponWrap<MshopBean>>()

    var stringEvent = SingleLiveEvent<ResponWrap<String>>()

    /**
     * Receives loadCountCard's response exactly as returned, whatever its code.
     */
    var countCard = SingleLiveEvent<ResponWrap<CountCardBean>>()

    /**
     * Receives loadCountCardSecond's response, which comes from getCountCard called without a
     * bUID.
     */
    var countCardSecond = SingleLiveEvent<ResponWrap<CountCardBean>>()

    /**
     * Status-only result of sendSms: the payload is null and only code and msg matter.
     */
    var smsResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * Status-only result of bindMobile.
     */
    var smsVerify = SingleLiveEvent<ResponWrap<Any>>()

    var shopInfo = SingleLiveEvent<ResponWrap<ShopInfoBean>>()

    /**
     * Holds the bare BalanceLogBean from loadBalanceLog; with no wrapper, a "0" response and a
     * failed request both arrive through call() and look the same to an observer.
     */
    var balanceLog = SingleLiveEvent<BalanceLogBean>()

    /**
     * Same shape as balanceLog but fed by loadNowBalanceLog.
     */
    var balanceLogSecond = SingleLiveEvent<BalanceLogBean>()

    var multipleProfit = SingleLiveEvent<MultipleProfitBean>()

    /**
     * Filled by loadBalance with a parsed ProfitData.
     */
    var profitData = SingleLiveEvent<ResponWrap<ProfitData>>()

    var history = SingleLiveEvent<ResponWrap<HistoryBean>>()

    var myBalance = SingleLiveEvent<ResponWrap<MyBalanceBean>>()

    /**
     * Carries only code and msg from draw; draw never puts a payload in the wrapper.
     */
    var amountResult = SingleLiveEvent<ResponWrap<Any>>()

    var helpCount = SingleLiveEvent<ResponWrap<HelpCountBean>>()

    /**
     * Shared by loadHelpOG, loadHelpScan, loadHelpScan2025Gd, loadHelpScanTwentyNine,
     * loadHelpScanTwentyNineB and loadHelpScanTwentyNineC; all six parse into HelpOGBean, so an
     * observer cannot tell which call produced a given result and sees them in arrival order.
     */
    var helpOg = SingleLiveEvent<ResponWrap<HelpOGBean>>()

    /**
     * Bare PayLogBean from loadPayLog; "0" and failures both fire call().
     */
    var payLog = SingleLiveEvent<PayLogBean>()

    /**
     * Fed by loadCardList; loadRedeemList writes cardListSecond and loadExcLog writes
     * cardListThird, all as bare CardListBean values.
     */
    var cardList = SingleLiveEvent<CardListBean>()

    var textCheckResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * loadAppList posts an empty list instead of null when the response carries no data.
     */
    var appList = SingleLiveEvent<List<ApplistBean>>()

    var appDef = SingleLiveEvent<ResponWrap<Any>>()

    var forApp = SingleLiveEvent<ResponWrap<ForAppBean>>()

    /**
     * Filled by loadNotice, which treats code "-1" the same as "0".
     */
    var systemMsg = SingleLiveEvent<ResponWrap<SystemMsgBean>>()

    var packLog = SingleLiveEvent<PackLogBean>()

    /**
     * Filled by loadTicketData with a bare PackLogBean.
     */
    var packLogSecond = SingleLiveEvent<PackLogBean>()

    /**
     * Bare PackLogBeanEx from loadPackLog; separate from packLogExLazy, which loadApiRotation
     * fills with a wrapped bean.
     */
    var packLogEx = SingleLiveEvent<PackLogBeanEx>()

    /**
     * Receives loadCancelPack's whole response.
     */
    var checkNoResult = SingleLiveEvent<ResponWrap<String>>()

    /**
     * Receives loadRemind's whole response.
     */
    var stringList = SingleLiveEvent<ResponWrap<List<String>>>()

    /**
     * Status-only result of loadCheckPage.
     */
    var checkResult = SingleLiveEvent<ResponWrap<String>>()

    var openCard = SingleLiveEvent<ResponWrap<OpenCardBean>>()

    var cardListSecond = SingleLiveEvent<CardListBean>()

    var redPacketCount = SingleLiveEvent<ResponWrap<RedPacketCountBean>>()

    /**
     * loadCreditsLog posts the response's data here without checking the code.
     */
    var creditsLog = SingleLiveEvent<CreditsLogBean>()

    var hide = SingleLiveEvent<ResponWrap<HideBean>>()

    var prizePoll = SingleLiveEvent<ResponWrap<PrizePollBean>>()

    /**
     * Status-only result of clickApp.
     */
    var resultEvent = SingleLiveEvent<ResponWrap<String>>()

    var msgInfo = SingleLiveEvent<ResponWrap<MsgInfoBean>>()

    var version = SingleLiveEvent<ResponWrap<VersionBean>>()

    var questions = SingleLiveEvent<ResponWrap<List<QuestionBean>>>()

    var salesman = SingleLiveEvent<ResponWrap<SalesmanBean>>()

    /**
     * Filled by loadBillMonthsSecond; loadBillMonths writes billMonthsSecond instead.
     */
    var billMonths = SingleLiveEvent<ResponWrap<BillMonthsBean>>()

    /**
     * Filled by loadBillMonths.
     */
    var billMonthsSecond = SingleLiveEvent<ResponWrap<BillMonthsBean>>()

    var huiRange = SingleLiveEvent<ResponWrap<HuiRangResp>>()

    var activity = SingleLiveEvent<ResponWrap<ActivityResp>>()

    var ylCount = SingleLiveEvent<ResponWrap<YLCountResp>>()

    /**
     * Filled by loadShopProNum; loadShopDistActNum writes the same bean type to purDisSecond.
     */
    var purDis = SingleLiveEvent<ResponWrap<PurDisBean>>()

    /**
     * Filled by loadCashCount, which also updates hasCashEvent from the same response.
     */
    var cashCount = SingleLiveEvent<ResponWrap<CashCountData>>()

    /**
     * Created on first access without synchronisation (LazyThreadSafetyMode.NONE), so it must not
     * be first touched from two threads at once; exposed through scanStateEvent.
     */
    val canScanState by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<CanScanState>() }
    /**
     * Backing instance for apiRotationEvent; observing either name gets the same events.
     */
    val packLogExLazy by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ResponWrap<PackLogBeanEx>>() }
    /**
     * Backing instance for countdownEvent, written by the timer callbacks in startTimer.
     */
    val timeEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Long>() }
    /**
     * Filled by loadExcLog with a bare CardListBean.
     */
    var cardListThird = SingleLiveEvent<CardListBean>()
    /**
     * Backing instance for hasCashEvent, which only loadCashCount sets.
     */
    val boolEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Boolean>() }

    /**
     * Holds the array parsed by loadSkuParam, whose data is a JSON array rather than a single
     * object.
     */
    var ticketSkus = SingleLiveEvent<ResponWrap<Array<TicketSelectSkuResp>>>()

    /**
     * Filled by loadTkTotalCount.
     */
    var tkStatistics = SingleLiveEvent<ResponWrap<TKStatisticsResp>>()

    /**
     * Filled by loadTkOtherCount.
     */
    var tkStatisticsOther = SingleLiveEvent<ResponWrap<TKStatisticsOtherResp>>()

    /**
     * Filled by loadTkRecordList.
     */
    var tkRecord = SingleLiveEvent<ResponWrap<TKRecordResp>>()

    var configZx = SingleLiveEvent<ResponWrap<ConfigZXResp>>()

    /**
     * Filled by loadNoticeList; an empty-string data field yields a null payload.
     */
    var systemMsgList = SingleLiveEvent<ResponWrap<SystemMsgResp>>()

    /**
     * Filled by loadNoticeContent with one notice's detail.
     */
    var systemMsgDetails = SingleLiveEvent<ResponWrap<SystemMsgDetailsResp>>()

    /**
     * Filled by loadBill2023 through shopOrderRepo.
     */
    var yearBill = SingleLiveEvent<ResponWrap<YearBillBean>>()

    /**
     * Parsed with a Gson that carries SubShopDeserializer; see loadBranchShop.
     */
    var branchShop = SingleLiveEvent<ResponWrap<BranchShopResp>>()

    /**
     * Status-only result of cancelBranch.
     */
    var textResult = SingleLiveEvent<ResponWrap<String>>()


    /**
     * Filled by loadShopDistActNum.
     */
    var purDisSecond = SingleLiveEvent<ResponWrap<PurDisBean>>()

    /**
     * Read-only alias of canScanState; loadCanScanNum writes through this getter, so the lazy
     * instance is created on the first load if no observer touched it earlier.
     */
    val scanStateEvent: SingleLiveEvent<CanScanState>
        get() = canScanState

    val apiRotationEvent: SingleLiveEvent<ResponWrap<PackLogBeanEx>>
        get() = packLogExLazy

    val countdownEvent: SingleLiveEvent<Long>
        get() = timeEvent

    val hasCashEvent: SingleLiveEvent<Boolean>
        get() = boolEvent

    /**
     * The countdown currently tracked for cancellation. restartTimer sets it, and startTimer's
     * last callback clears it to null.
     */
    private var job: Job? = null

    /**
     * Sends the amount and reports only the outcome. Whatever the code, amountResult gets a
     * wrapper with the response's code and msg and a null payload, and a failed request fires
     * call() with no wrapper at all.
     */
    @SuppressLint("CheckResult")
    fun draw(amount: String) {
        val observable = api.getDraw(amount)
        observable.subscribe(
            {
                amountResult.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                amountResult.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Same status-only pattern as draw, for a text check: only code and msg reach textCheckResult.
     */
    @SuppressLint("CheckResult")
    fun checkText(text: String) {
        val observable = api.getTextCheck(text)
        observable.subscribe(
            {
                textCheckResult.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                textCheckResult.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Loads one page of message info into msgInfo. Codes other than "1" and "0" leave msgInfo
     * untouched, so an observer waiting on it gets nothing for them.
     */
    @SuppressLint("CheckResult")
    fun loadMsgInfo(page: String) {
        val observable = api.getMsgInfo(page)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        // The data field arrives untyped, so it is written back to JSON and read
                        // again as MsgInfoBean; the loaders below use the same round trip for
                        // their own bean types.
                        val msgInfo =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), MsgInfoBean::class.java)

                        // The this. prefix is needed because the local val msgInfo shadows the
                        // field of the same name.
                        this.msgInfo.setValue(ResponWrap(msgInfo, it.code, it.msg))
                    }

                    "0" -> {
                        this.msgInfo.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                this.msgInfo.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Posts the response object unchanged, without checking code, so observers of redPacketCount
     * must inspect the code themselves.
     */
    @SuppressLint("CheckResult")
    fun loadRedPacketCount() {
        val observable = api.getRedPacketCount()
        observable.subscribe(
            {
                redPacketCount.setValue(it)
            },
            {
                redPacketCount.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * state is required; the time range, arg and bUID default to null and are passed to
     * actActivityList as given. The parsed ActivityResp goes to activity.
     */
    fun loadActivityList(
        start_time: String? = null,
        end_time: String? = null,
        state: Int,
        arg: Int? = null,
        bUID: Int? = null
    ) {
        val observable = api.actActivityList(start_time, end_time, state, arg, bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), ActivityResp::class.java)

                        activity.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        activity.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                activity.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Publishes a bare CanScanState through scanStateEvent. A "0" response and a failed request
     * both end in call(), so neither gives the observer a state object.
     */
    fun loadCanScanNum() {
        val observable = api.canScanNum()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), CanScanState::class.java)

                        scanStateEvent.setValue(main)
                    }

                    "0" -> {
                        scanStateEvent.call()
                    }
                }
            },
            {
                scanStateEvent.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Note the argument order: getForApp takes type before type_id, the reverse of this method's
     * parameters, so swapping them here would send each value in the other's place.
     */
    @SuppressLint("CheckResult")
    fun loadForApp(
        num: Int,
        a_uid: String,
        jxs: String,
        jxsdh: String,
        remind: String,
        type_id: Int,
        type: String
    ) {
        val observable = api.getForApp(num, a_uid, jxs, jxsdh, remind, type, type_id)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), ForAppBean::class.java)

                        forApp.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        forApp.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                forApp.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses into PackLogBean and fills packLogSecond, not packLog. Null start or end dates are
     * passed on unchanged.
     */
    @SuppressLint("CheckResult")
    fun loadTicketData(
        start_time: Date?,
        end_time: Date?,
        next: Int,
        status: Int,
        type: Int
    ) {
        val observable = api.getTicketData(start_time, end_time, next, status, type)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), PackLogBean::class.java)

                        packLogSecond.setValue(main)
                    }

                    "0" -> {
                        packLogSecond.call()
                    }
                }
            },
            {
                packLogSecond.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Pages the redeem list by next for one d_uid. The other arguments to getRedeemList are fixed,
     * and only type2 can vary, defaulting to 0. Results go to cardListSecond.
     */
    @SuppressLint("CheckResult")
    fun loadRedeemList(
        next: Int,
        d_uid: String,
        type2: Int = 0,
    ) {
        val observable = api.getRedeemList(next, 0, 2, d_uid, 2, type2)

        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), CardListBean::class.java)

                        cardListSecond.setValue(main)
                    }

                    "0" -> {
                        cardListSecond.call()
                    }
                }
            },
            {
                cardListSecond.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Unlike loadActivityList, next is required for paging and state defaults to 1. The parsed
     * HuiRangResp goes to huiRange.
     */
    fun loadHuiRangList(
        start_time: String? = null,
        end_time: String? = null,
        next: Int,
        arg: Int? = null,
        state: Int = 1,
        bUID: Int? = null
    ) {
        val observable = api.actHuiRangList(start_time, end_time, next, arg, state, bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HuiRangResp::class.java)

                        huiRange.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        huiRange.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                huiRange.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Forwards the whole cancellation response for check_no to checkNoResult, including any code
     * other than "1".
     */
    @SuppressLint("CheckResult")
    fun loadCancelPack(check_no: String) {
        val observable = api.getCancelPack(check_no)
        observable.subscribe(
            {
                checkNoResult.setValue(it)
            },
            {
                checkNoResult.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses MyBalanceBean on "1" and posts a null payload on "0"; other codes publish nothing.
     */
    @SuppressLint("CheckResult")
    fun loadMyBalance() {
        val observable = api.getMyBalance()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), MyBalanceBean::class.java)

                        myBalance.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        myBalance.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                myBalance.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Posts getHelpCount's response unchanged to helpCount.
     */
    @SuppressLint("CheckResult")
    fun loadHelpCount() {
        val observable = api.getHelpCount()
        observable.subscribe(
            {
                helpCount.setValue(it)
            },
            {
                helpCount.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * checkStatus and exp_status default to 0. getCardList also receives a fixed 3 in its second
     * argument and null in its fourth, which callers cannot change. The parsed list goes bare to
     * cardList.
     */
    @SuppressLint("CheckResult")
    fun loadCardList(
        next: Int,
        checkStatus: Int = 0,
        start_time: String?,
        end_time: String?,
        exp_status: Int = 0,
        exc_arg: Int? = null,
        bUID: Int? = null,
        type2: Int? = null
    ) {
        val observable = api.getCardList(
            next,
            3,
            checkStatus,
            null,
            exp_status,
            start_time,
            end_time,
            exc_arg,
            bUID,
            type2
        )

        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), CardListBean::class.java)

                        cardList.setValue(main)
                    }

                    "0" -> {
                        cardList.call()
                    }
                }
            },
            {
                cardList.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Also treats code "-1" like "0", posting a null payload. Observers of systemMsg therefore see
     * a null-payload wrapper for both codes and must check code to tell them apart.
     */
    @SuppressLint("CheckResult")
    fun loadNotice(
        next: Int,
        limit: Int,
        type: Int
    ) {
        val observable = api.getNotice(next, limit, type)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), SystemMsgBean::class.java)

                        systemMsg.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0", "-1" -> {
                        systemMsg.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                systemMsg.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Posts the list response for check_no unchanged to stringList.
     */
    @SuppressLint("CheckResult")
    fun loadRemind(check_no: String) {
        val observable = api.getRemind(check_no)
        observable.subscribe(
            {
                stringList.setValue(it)
            },
            {
                stringList.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Picks the request by userType. "3" calls getUserShop and honours mePage, sending results to
     * meUserInfo or userInfo. Any other value, including the default null, calls getUser(bUID) and
     * reports to userInfo whatever mePage says. bUID is used only on that second path.
     */
    @SuppressLint("CheckResult")
    fun loadUser(
        userType: String? = null,
        mePage: Boolean = false,
        bUID: Int? = null
    ) {
        if (userType == "3") {
            val observable = this.api.getUserShop()
            observable.subscribe(
                {
                    this.handleUserResult(it, mePage)
                },
                {
                    // The failure path follows the same mePage routing as handleUserResult, so the
                    // observer that expects the result also hears about the error.
                    if (mePage) meUserInfo.call() else userInfo.call()
                    it.printStackTrace()
                }
            )
        } else {
            val observable = api.getUser(bUID)
            observable.subscribe(
                {
                    // No mePage is passed, so handleUserResult's default of false sends this
                    // result to userInfo.
                    this.handleUserResult(it)
                },
                {
                    userInfo.call()
                    it.printStackTrace()
                }
            )
        }
    }

    /**
     * Fetches rotation data through shopOrderRepo. A failed request is only printed, so unlike
     * most loaders here apiRotationEvent gets no signal on error.
     */
    fun loadApiRotation() {
        val observable = shopOrderRepo.apiRotation
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                PackLogBeanEx::class.java
                            )

                        apiRotationEvent.setValue(ResponWrap(main, it.code, it.msg))

                        // over_time is multiplied by 1000 before caching, so 120 is stored as
                        // 120000. loadPackLog writes the same cache entry, so whichever of the two
                        // responses arrives later sets the value.
                        AppCache.accessor.setShopOverTime(main.over_time * 1000)
                    }

                    "0" -> {
                        apiRotationEvent.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                it.printStackTrace()
            }
        )
    }

    /**
     * Requests page next with a fixed page size of 10, filtered by source; the parsed HelpOGBean
     * goes to the shared helpOg event.
     */
    @SuppressLint("CheckResult")
    fun loadHelpOG(
        start_time: Date?,
        end_time: Date?,
        next: Int,
        source: String
    ) {
        val observable = api.getHelpOG(start_time, end_time, next, 10, source)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HelpOGBean::class.java)

                        helpOg.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        helpOg.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                helpOg.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Wraps the id in SystemMsgDetailsReq and asks shopOrderRepo for that notice's detail.
     */
    fun loadNoticeContent(id: Int) {
        val observable = shopOrderRepo.getNoticeContent(SystemMsgDetailsReq(id))
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val systemMsgDetailsResp = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            SystemMsgDetailsResp::class.java
                        )
                        systemMsgDetails.setValue(
                            ResponWrap(
                                systemMsgDetailsResp,
                                it.code,
                                it.msg
                            )
                        )
                    }
                    "0" -> {
                        systemMsgDetails.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                systemMsgDetails.call()
                it.printStackTrace()
            }
        )
    }


    /**
     * Parses SalesmanBean on "1" and posts a null payload on "0".
     */
    @SuppressLint("CheckResult")
    fun loadSalesman() {
        val observable = api.getSalesman()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), SalesmanBean::class.java)

                        salesman.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        salesman.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                salesman.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Loads the branch shop structure. Only this loader uses a custom Gson for parsing.
     */
    fun loadBranchShop() {
        val observable = api.branchShop()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        // A Gson with SubShopDeserializer registered is built for each successful
                        // response, so every BranchSubShopBean inside BranchShopResp is read by
                        // that deserializer. The shared GsonUtils instance still turns data back
                        // into JSON first.
                        val gson = GsonBuilder()
                            .registerTypeAdapter(
                                BranchSubShopBean::class.java,
                                SubShopDeserializer()
                            )
                            .create()

                        val main =
                            gson.fromJson<BranchShopResp?>(
                                GsonUtils.toJson(it.data),
                                BranchShopResp::class.java
                            )

                        branchShop.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        branchShop.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                branchShop.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Publishes on two events. cashCount gets the parsed data, and hasCashEvent is true only when
     * that data's id is non-null. Code "0" and request failures both set hasCashEvent to false.
     * For any other code neither event fires.
     */
    fun loadCashCount(bUID: Int? = null) {
        val observable = api.getCashCount(bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val data =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                CashCountData::class.java
                            )

                        cashCount.setValue(ResponWrap(data, it.code, it.msg))

                        hasCashEvent.setValue(data.id != null)
                    }

                    "0" -> {
                        cashCount.setValue(ResponWrap(null, it.code, it.msg))

                        hasCashEvent.setValue(false)
                    }
                }
            },
            {
                cashCount.call()

                hasCashEvent.setValue(false)

                it.printStackTrace()
            }
        )
    }

    /**
     * Same flow as loadHelpOG, but through getHelpScan and without a source filter; the page size
     * is fixed at 10.
     */
    @SuppressLint("CheckResult")
    fun loadHelpScan(
        start_time: Date?,
        end_time: Date?,
        next: Int
    ) {
        val observable = api.getHelpScan(start_time, end_time, next, 10)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HelpOGBean::class.java)

                        helpOg.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        helpOg.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                helpOg.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Pages notices through shopOrderRepo with SystemMsgReq(next, limit, null). limit defaults to
     * 10, and the third request field is always null.
     */
    fun loadNoticeList(next: Int, limit: Int = 10, isListFlg: Int = 0) {
        val observable = shopOrderRepo.getNoticeList(SystemMsgReq(next, limit, null))
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        // When data is the empty string, a null payload is posted instead of
                        // parsing it into SystemMsgResp.
                        if (it.data != "") {
                            val systemMsgResp: SystemMsgResp? =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    SystemMsgResp::class.java
                                )

                            systemMsgList.setValue(ResponWrap(systemMsgResp, it.code, it.msg))
                        } else systemMsgList.setValue(ResponWrap(null, it.code, it.msg))
                    }

                    "0" -> {
                        systemMsgList.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                systemMsgList.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Posts the version-check response unchanged to the version event; the this. prefix separates
     * the field from the version parameter.
     */
    @SuppressLint("CheckResult")
    fun loadVersion(version: String) {
        val observable = api.getVersion(version)
        observable.subscribe(
            {
                this.version.setValue(it)
            },
            {
                this.version.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Wraps branchSid in BranchCancelReq; only code and msg reach textResult.
     */
    fun cancelBranch(branchSid: Int) {
        val observable = api.cancelBranch(BranchCancelReq(branchSid))
        observable.subscribe(
            {
                textResult.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                textResult.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Sends a request for the mobile number; smsResult carries only the status, and bindMobile
     * later reports on smsVerify.
     */
    @SuppressLint("CheckResult")
    fun sendSms(mobile: String) {
        val observable = api.getSendSMS(mobile)
        observable.subscribe(
            {
                smsResult.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                smsResult.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Same flow as loadHelpScan, through getHelpScan2025Gd, writing to the shared helpOg event
     * with a page size of 10.
     */
    fun loadHelpScan2025Gd(
        start_time: Date?,
        end_time: Date?,
        next: Int
    ) {
        val observable = api.getHelpScan2025Gd(start_time, end_time, next, 10)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HelpOGBean::class.java)

                        helpOg.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        helpOg.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                helpOg.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Submits check_no with a state and the longitude and latitude as strings; only code and msg
     * reach checkResult.
     */
    @SuppressLint("CheckResult")
    fun loadCheckPage(check_no: String, state: Int, longitude: String, latitude: String) {
        val observable = api.getCheckPage(check_no, state, longitude, latitude)
        observable.subscribe(
            {
                checkResult.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                checkResult.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * source defaults to "0" and bUID to null. The parsed bean goes bare to balanceLogSecond, and
     * both "0" and failure fire call().
     */
    @SuppressLint("CheckResult")
    fun loadNowBalanceLog(type: Int, next: Int, source: String = "0", bUID: Int? = null) {
        val observable = api.getNowBalanceLog(type, next, source, bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), BalanceLogBean::class.java)

                        balanceLogSecond.setValue(main)
                    }

                    "0" -> {
                        balanceLogSecond.call()
                    }
                }
            },
            {
                balanceLogSecond.call()
                it.printStackTrace()
            }
        )
    }

    // 24-hour countdown; restarts itself when it ends with an error
    fun startTimer(): Job {
        // Counts down from 86400 inside viewModelScope, so the countdown ends when the ViewModel
        // is cleared. The first callback publishes each value to countdownEvent, and the second
        // republishes the full 86400. The last callback clears job and may start a new countdown.
        // The returned Job is not stored here; restartTimer stores it.
        return countDown(
            86400L,
            viewModelScope,
            { countdownEvent.setValue(it) },
            { countdownEvent.setValue(86400L) },
            { cancel ->
                job = null
                // ObjectUtils.isEmpty treats null as empty, so a completion with no cause leaves
                // the timer stopped; any non-empty cause starts a fresh 86400 countdown through
                // restartTimer.
                if (!ObjectUtils.isEmpty(cancel)) {
                    restartTimer()
                }
            }
        )
    }

    /**
     * Cancels any tracked countdown before starting a new one, so job refers to at most one
     * running countdown. Calling startTimer directly skips this and leaves its Job untracked, so
     * cancelTimer cannot stop it.
     */
    fun restartTimer() {
        cancelTimer()

        job = startTimer()
    }

    /**
     * Cancels with a CancellationException that carries a message; when job is null this does
     * nothing. job is not reset here; startTimer's last callback sets it to null.
     */
    fun cancelTimer() {
        job?.cancel(CancellationException("手动停止"))
    }

    /**
     * Sends the ExcLogRequestParameter body as given; the parsed list goes bare to cardListThird.
     */
    @SuppressLint("CheckResult")
    fun loadExcLog(body: ExcLogRequestParameter) {
        val observable = api.getExcLog(body)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), CardListBean::class.java)

                        cardListThird.setValue(main)
                    }

                    "0" -> {
                        cardListThird.call()
                    }
                }
            },
            {
                cardListThird.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * No event field receives the result: the response goes to AdvertisingResponseHandler, and
     * request errors are only printed.
     */
    @SuppressLint("CheckResult")
    fun loadAd() {
        // AdvertisingResponseHandler stores the slots (AdvertisingBean) that the screens' ad dialogs
        // read. The catch handles only exceptions thrown while the request is being built or
        // subscribed.
        try {
            val observable = api.getAD()
            observable.subscribe(
                { AdvertisingResponseHandler(it) },
                { it.printStackTrace() }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as loadHelpScan, through getHelpScanTwentyNine, writing to helpOg with a page size
     * of 10.
     */
    fun loadHelpScanTwentyNine(
        start_time: Date?,
        end_time: Date?,
        next: Int
    ) {
        val observable = api.getHelpScanTwentyNine(start_time, end_time, next, 10)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HelpOGBean::class.java)

                        helpOg.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        helpOg.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                helpOg.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Writes purDisSecond, which keeps this result apart from purDis; loadShopProNum fills purDis
     * with the same bean type.
     */
    fun loadShopDistActNum(bUID: Int? = null) {
        val observable = api.getShopDistActNum(bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), PurDisBean::class.java)

                        purDisSecond.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        purDisSecond.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                purDisSecond.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Reports the click for result; resultEvent carries only code and msg.
     */
    @SuppressLint("CheckResult")
    fun clickApp(result: String) {
        val observable = api.getClickApp(result)
        observable.subscribe(
            {
                resultEvent.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                resultEvent.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Opens the card identified by c_id and publishes the parsed OpenCardBean, or a null payload
     * on "0".
     */
    @SuppressLint("CheckResult")
    fun loadOpenCard(c_id: String) {
        val observable = api.getOpenCard(c_id)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), OpenCardBean::class.java)

                        openCard.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        openCard.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                openCard.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * body defaults to a fresh BrBodyRequest(); the parsed YLCountResp goes to ylCount.
     */
    fun personalOrder(
        body: BrBodyRequest = BrBodyRequest()
    ) {
        val observable = api.personalOrder(body)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), YLCountResp::class.java)

                        ylCount.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        ylCount.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                ylCount.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Same flow as loadHelpScanTwentyNine, through getHelpScanTwentyNineB, also writing to helpOg.
     */
    fun loadHelpScanTwentyNineB(
        start_time: Date?,
        end_time: Date?,
        next: Int
    ) {
        val observable = api.getHelpScanTwentyNineB(start_time, end_time, next, 10)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HelpOGBean::class.java)

                        helpOg.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        helpOg.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                helpOg.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Sends a_uid; appDef carries only code and msg.
     */
    @SuppressLint("CheckResult")
    fun loadAppDef(a_uid: String) {
        val observable = api.getAppDef(a_uid)
        observable.subscribe(
            {
                appDef.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                appDef.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses ConfigZXResp on "1" and posts a null payload on "0" to configZx.
     */
    fun loadConfigZx() {
        val observable = api.getConfigZX()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val systemMsgDetailsResp = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ConfigZXResp::class.java
                        )
                        configZx.setValue(ResponWrap(systemMsgDetailsResp, it.code, it.msg))
                    }
                    "0" -> {
                        configZx.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                configZx.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Same flow as loadHelpScanTwentyNine, through getHelpScanTwentyNineC, also writing to helpOg.
     */
    fun loadHelpScanTwentyNineC(
        start_time: Date?,
        end_time: Date?,
        next: Int
    ) {
        val observable = api.getHelpScanTwentyNineC(start_time, end_time, next, 10)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HelpOGBean::class.java)

                        helpOg.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        helpOg.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                helpOg.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * body defaults to a fresh BrBodyRequest(); the parsed ShopInfoBean goes to shopInfo.
     */
    @SuppressLint("CheckResult")
    fun loadShopInfo(
        body: BrBodyRequest = BrBodyRequest()
    ) {
        val observable = api.getShopInfo(body)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopInfoBean::class.java)

                        shopInfo.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        shopInfo.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                shopInfo.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Does not branch on code. Any successful response publishes its data, or an empty list when
     * data is null, so an error response with no data looks like an empty result.
     */
    @SuppressLint("CheckResult")
    fun loadAppList(
        keyword: String = "",
        type: Int = 1,
        a_uid: String = "",
    ) {
        val observable = api.getAppList(keyword, type, a_uid)
        observable.subscribe(
            {
                appList.setValue(it.data ?: emptyList())
            },
            {
                appList.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Pages the pack log by next and status, with optional filters; both dates default to null. On
     * "1" it publishes the bare PackLogBeanEx and caches over_time multiplied by 1000, the same
     * cache write that loadApiRotation makes.
     */
    @SuppressLint("CheckResult")
    fun loadPackLog(
        start_time: Date? = null,
        end_time: Date? = null,
        next: Int,
        status: Int,
        is_pay: Int?,
        pay_type: Int?,
        filter: Int?,
        order_mark: Int? = null,
        bUID: Int? = null
    ) {
        val observable = api.getPackLog(
            start_time,
            end_time,
            next,
            status,
            is_pay,
            pay_type,
            filter,
            order_mark,
            bUID
        )
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                PackLogBeanEx::class.java
                            )

                        packLogEx.setValue(main)

                        AppCache.accessor.setShopOverTime(main.over_time * 1000)
                    }

                    "0" -> {
                        packLogEx.call()
                    }
                }
            },
            {
                packLogEx.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Posts getCountCard(bUID)'s response unchanged to countCard.
     */
    @SuppressLint("CheckResult")
    fun loadCountCard(bUID: Int? = null) {
        val observable = api.getCountCard(bUID)
        observable.subscribe(
            {
                countCard.setValue(it)
            },
            {
                countCard.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Reads the stored token from SpUtils under CacheKeys.KEY_TOKEN at call time. It sends the
     * token with type, page next and a fixed page size of 10.
     */
    @SuppressLint("CheckResult")
    fun loadHistory(next: Int, type: String) {
        val observable = api.getHistory(SpUtils.get<String>(CacheKeys.KEY_TOKEN), type, next, 10)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HistoryBean::class.java)

                        history.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        history.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                history.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses PurDisBean into purDis; loadShopDistActNum fills the separate purDisSecond.
     */
    fun loadShopProNum(bUID: Int? = null) {
        val observable = api.getShopProNum(bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), PurDisBean::class.java)

                        purDis.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        purDis.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                purDis.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Both dates are non-null here, unlike the help loaders. Results go bare to balanceLog, and
     * "0" and failure both fire call().
     */
    @SuppressLint("CheckResult")
    fun loadBalanceLog(
        start_time: Date,
        end_time: Date,
        type: Int,
        c_uid: Int,
        next: Int,
        source: String
    ) {
        val observable = api.getBalanceLog(start_time, end_time, type, c_uid, next, source)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), BalanceLogBean::class.java)

                        balanceLog.setValue(main)
                    }

                    "0" -> {
                        balanceLog.call()
                    }
                }
            },
            {
                balanceLog.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Calls getCountCard without a bUID and posts the raw response to countCardSecond, separate
     * from loadCountCard's result.
     */
    @SuppressLint("CheckResult")
    fun loadCountCardSecond() {
        val observable = api.getCountCard()
        observable.subscribe(
            {
                countCardSecond.setValue(it)
            },
            {
                countCardSecond.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses HideBean into hide on "1" and posts a null payload on "0".
     */
    @SuppressLint("CheckResult")
    fun loadIsHide() {
        val observable = api.getIsHide()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), HideBean::class.java)

                        hide.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        hide.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                hide.call()
                it.printStackTrace()
            }
        )
    }


    /**
     * Every filter except next is passed as a string, and type may be null. The bare PayLogBean
     * goes to payLog.
     */
    @SuppressLint("CheckResult")
    fun loadPayLog(
        sid: String,
        start_time: String,
        end_time: String,
        c_uid: String,
        next: Int,
        type: String?
    ) {
        val observable = api.getPayLog(sid, start_time, end_time, c_uid, next, type)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), PayLogBean::class.java)

                        payLog.setValue(main)
                    }

                    "0" -> {
                        payLog.call()
                    }
                }
            },
            {
                payLog.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses data as a JSON array of TicketSelectSkuResp and publishes it wrapped in ticketSkus.
     */
    @SuppressLint("CheckResult")
    fun loadSkuParam(
    ) {
        val observable = api.getSkuParam()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                Array<TicketSelectSkuResp>::class.java
                            )

                        ticketSkus.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        ticketSkus.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                ticketSkus.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Sends mobile, yzm and type; smsVerify carries only code and msg.
     */
    @SuppressLint("CheckResult")
    fun bindMobile(mobile: String, yzm: String, type: String) {
        val observable = api.getBdMobile(mobile, yzm, type)
        observable.subscribe(
            {
                smsVerify.setValue(ResponWrap(null, it.code, it.msg))
            },
            {
                smsVerify.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Posts it.data directly with no code check, so whatever data holds, null included, reaches
     * creditsLog.
     */
    @SuppressLint("CheckResult")
    fun loadCreditsLog(next: Int) {
        val observable = api.getCreditsLog(next)
        observable.subscribe(
            {
                creditsLog.setValue(it.data)
            },
            {
                creditsLog.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses PrizePollBean for uid into prizePoll.
     */
    @SuppressLint("CheckResult")
    fun loadPrizePoll(uid: String) {
        val observable = api.getPrizePoll(uid)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), PrizePollBean::class.java)

                        prizePoll.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        prizePoll.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                prizePoll.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Takes the same TKStatisticsReq type as loadTkTotalCount but parses TKStatisticsOtherResp and
     * reports on tkStatisticsOther.
     */
    @SuppressLint("CheckResult")
    fun loadTkOtherCount(body: TKStatisticsReq) {
        val observable = api.getTKOtherCount(body)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                TKStatisticsOtherResp::class.java
                            )

                        tkStatisticsOther.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        tkStatisticsOther.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                tkStatisticsOther.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Requests through shopOrderRepo and publishes the parsed YearBillBean to yearBill.
     */
    fun loadBill2023() {
        val observable = shopOrderRepo.getBill2023()
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val systemMsgDetailsResp = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            YearBillBean::class.java
                        )
                        yearBill.setValue(ResponWrap(systemMsgDetailsResp, it.code, it.msg))
                    }
                    "0" -> {
                        yearBill.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                yearBill.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Dates are strings here. source defaults to "0" and bUID to null, and the parsed ProfitData
     * goes to profitData.
     */
    @SuppressLint("CheckResult")
    fun loadBalance(
        start_time: String,
        end_time: String,
        type: Int,
        c_uid: Int,
        next: Int,
        source: String = "0",
        bUID: Int? = null
    ) {
        val observable = api.getBalance(start_time, end_time, type, c_uid, next, source, bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), ProfitData::class.java)

                        profitData.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        profitData.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                profitData.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Sends the same request as loadBillMonthsSecond; the two differ only in the event they fill,
     * and this one writes billMonthsSecond.
     */
    @SuppressLint("CheckResult")
    fun loadBillMonths(next: String, fewL: Int, bUID: Int? = null) {
        val observable = api.getBillMonths(next, fewL, bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                BillMonthsBean::class.java
                            )

                        billMonthsSecond.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        billMonthsSecond.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                billMonthsSecond.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses MshopBean for sid into mShop.
     */
    @SuppressLint("CheckResult")
    fun loadMShop(sid: String) {
        val observable = api.getMShop(sid)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), MshopBean::class.java)
                        mShop.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        mShop.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                mShop.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Sends the TKRecordReq body and publishes the parsed TKRecordResp to tkRecord.
     */
    @SuppressLint("CheckResult")
    fun loadTkRecordList(body: TKRecordReq) {
        val observable = api.getTKRecordList(body)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), TKRecordResp::class.java)

                        tkRecord.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        tkRecord.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                tkRecord.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Same request as loadBillMonths, but its result goes to billMonths.
     */
    @SuppressLint("CheckResult")
    fun loadBillMonthsSecond(next: String, fewL: Int, bUID: Int? = null) {
        val observable = api.getBillMonths(next, fewL, bUID)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                BillMonthsBean::class.java
                            )

                        billMonths.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        billMonths.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                billMonths.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Posts the question list response unchanged to questions.
     */
    @SuppressLint("CheckResult")
    fun loadQuestion() {
        val observable = api.getQuestion()
        observable.subscribe(
            {
                questions.setValue(it)
            },
            {
                questions.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Parses TKStatisticsResp from the TKStatisticsReq body into tkStatistics.
     */
    @SuppressLint("CheckResult")
    fun loadTkTotalCount(body: TKStatisticsReq) {
        val observable = api.getTKTotalCount(body)
        observable.subscribe(
            {
                when (it.code) {
                    "1" -> {
                        val main =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                TKStatisticsResp::class.java
                            )

                        tkStatistics.setValue(ResponWrap(main, it.code, it.msg))
                    }

                    "0" -> {
                        tkStatistics.setValue(ResponWrap(null, it.code, it.msg))
                    }
                }
            },
            {
                tkStatistics.call()
                it.printStackTrace()
            }
        )
    }

    /**
     * Shared by both request paths of loadUser. It parses UserBean on "1", posts a null payload on
     * "0", and picks meUserInfo or userInfo by mePage. Other codes post nothing. It accepts
     * ResponWrap<*>, so it works whatever data type the response was declared with.
     */
    private fun handleUserResult(it: ResponWrap<*>, mePage: Boolean = false) {
        when (it.code) {
            "1" -> {
                val main =
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        UserBean::class.java
                    )

                if (mePage) {
                    meUserInfo.setValue(ResponWrap(main, it.code, it.msg))
                } else {
                    userInfo.setValue(ResponWrap(main, it.code, it.msg))
                }
            }

            "0" -> {
                if (mePage) {
                    meUserInfo.setValue(ResponWrap(null, it.code, it.msg))
                } else {
                    userInfo.setValue(ResponWrap(null, it.code, it.msg))
                }
            }
        }
    }


    /**
     * Stops the tracked countdown when the ViewModel is discarded; viewModelScope is cancelled at
     * the same point by the framework.
     */
    override fun onCleared() {
        super.onCleared()

        cancelTimer()

        LogUtils.d("MeViewModule=>onCleared: --------------")
    }
}
