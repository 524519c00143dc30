/*
 * Declares the Retrofit contract for the store backend as one stateless interface. Retrofit
 * generates the implementation, and each method sends one POST to its annotated path, with its
 * single @Body argument, if it has one, as the request body. Every method returns an RxJava
 * Observable of ResponWrap, so the request is sent only when a caller subscribes, and the response
 * is converted into the wrapper before the subscriber sees it. Most payloads are typed as Any,
 * which leaves parsing to callers. Several paths are shared by methods that differ only in request
 * type, and the code imposes no order between calls.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.ActivityBean
import com.valtaza.store.api.bean.AppDefRequest
import com.valtaza.store.api.bean.ApplistBean
import com.valtaza.store.api.bean.ApplistRequest
import com.valtaza.store.api.bean.BalanceLogNowRequest
import com.valtaza.store.api.bean.BalanceLogRequest
import com.valtaza.store.api.bean.BalanceRequest
import com.valtaza.store.api.bean.BdMobileRequest
import com.valtaza.store.api.bean.BillMonthsRequest
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.BranchCancelReq
import com.valtaza.store.api.bean.BranchUid
import com.valtaza.store.api.bean.CancelPackRequest
import com.valtaza.store.api.bean.CardListRequest
import com.valtaza.store.api.bean.CheckPageRequest
import com.valtaza.store.api.bean.CheckSmsCodeRequest
import com.valtaza.store.api.bean.ClickAppRequest
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.CouponBody
import com.valtaza.store.api.bean.CouponListBody
import com.valtaza.store.api.bean.CreditsLogBean
import com.valtaza.store.api.bean.CreditsLogRequest
import com.valtaza.store.api.bean.DealerListParameter
import com.valtaza.store.api.bean.DeregisterRequest
import com.valtaza.store.api.bean.DrawRequest
import com.valtaza.store.api.bean.ExcLog35Body
import com.valtaza.store.api.bean.ExcLogRequestParameter
import com.valtaza.store.api.bean.ForAppParameter
import com.valtaza.store.api.bean.ForAppRequest
import com.valtaza.store.api.bean.ForAppRequestEx
import com.valtaza.store.api.bean.HelpCountBean
import com.valtaza.store.api.bean.HelpLogsRequestParameter
import com.valtaza.store.api.bean.HelpOgRequest
import com.valtaza.store.api.bean.HistoryRequest
import com.valtaza.store.api.bean.HuiRangBean
import com.valtaza.store.api.bean.LogsRequestParameter
import com.valtaza.store.api.bean.LogsRequestParameter2631
import com.valtaza.store.api.bean.MsgRequest
import com.valtaza.store.api.bean.MshopRequest
import com.valtaza.store.api.bean.OpenCardRequest
import com.valtaza.store.api.bean.PackLogRequest
import com.valtaza.store.api.bean.PackTicketRequest
import com.valtaza.store.api.bean.PageData
import com.valtaza.store.api.bean.PayLogRequest
import com.valtaza.store.api.bean.PollRequest
import com.valtaza.store.api.bean.QuestionBean
import com.valtaza.store.api.bean.RecLogsRequestParameter
import com.valtaza.store.api.bean.RedPacketCountBean
import com.valtaza.store.api.bean.RedeemListRequest
import com.valtaza.store.api.bean.RemindRequest
import com.valtaza.store.api.bean.ReplaceRequestParameter
import com.valtaza.store.api.bean.Scant23ExcLogsParameter
import com.valtaza.store.api.bean.Scant23ExcParameter
import com.valtaza.store.api.bean.SendSmsRequest
import com.valtaza.store.api.bean.SidRequest
import com.valtaza.store.api.bean.TKRecordReq
import com.valtaza.store.api.bean.TKStatisticsReq
import com.valtaza.store.api.bean.TextCheckRequest
import com.valtaza.store.api.bean.VersionBean
import com.valtaza.store.api.bean.VersionRequest

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Observable

// 接口定义
interface StoreApi {

    /**
     * Takes no body parameter, so Retrofit sends this POST with an empty body. The payload is
     * typed as Any, so the caller must cast or inspect whatever the converter produces for the
     * config data.
     */
    @POST("api/get/getConfig")
    fun getConfig(): Observable<ResponWrap<Any>>

    /**
     * Like getCardAppList, remindCard, getCountCard and a few others, this method fixes its
     * payload type. The wrapper's data is declared as VersionBean, so callers read its fields
     * without casting, and the request carries a VersionRequest body.
     */
    @POST("app/index/version")
    fun getVersion(@Body params: VersionRequest): Observable<ResponWrap<VersionBean>>

    /**
     * 用户登出接口
     */
    @POST("app/User/logout")
    fun logout(@Body params: DeregisterRequest): Observable<ResponWrap<Any>>

    /**
     * 发送验证码接口
     *
     * @param params 验证码请求参数
     * @return 发送结果
     */
    @POST("api/task/sendsms")
    fun sendSms(@Body params: SendSmsRequest): Observable<ResponWrap<Any>>

    /**
     * 验证验证码接口
     *
     * @param params 验证验证码请求参数
     * @return 验证结果
     */
    @POST("api/task/checkSms")
    fun checkSmsCode(@Body params: CheckSmsCodeRequest): Observable<ResponWrap<Any>>

    /**
     * 主页上可兑换列表
     */
    @POST("api/card/getapplist")
    fun getCardAppList(@Body params: ApplistRequest): Observable<ResponWrap<List<ApplistBean>>>

    /**
     * 获取银联电子券接口
     *
     * @param params 银联电子券请求参数
     */
    @POST("api/card/ylcount")
    fun getYlCount(@Body params: BrBodyRequest): Observable<ResponWrap<Any>>

    /**
     * 获取 SKU 参数
     */
    @POST("api/voucher/getSkuParam")
    fun getSkuParam(): Observable<ResponWrap<Any>>

    /**
     * 卡片提醒
     */
    @POST("api/card/remind")
    fun remindCard(@Body params: RemindRequest): Observable<ResponWrap<List<String>>>

    /**
     * 获取打包记录
     */
    @POST("app/user/getPackLog")
    fun getUserPackLog(@Body params: PackLogRequest): Observable<ResponWrap<Any>>

    /**
     * 获取卡片记录
     */
    @POST("api/card/getcardlog")
    fun getCardLog(@Body params: CardListRequest): Observable<ResponWrap<Any>>

    /**
     * 卡片记录
     */
    @POST("api/card/forapp")
    fun forAppCard(@Body params: ForAppRequest): Observable<ResponWrap<Any>>

    /**
     * 获取卡片数量
     */
    @POST("api/card/getcountcard")
    fun getCountCard(@Body params: BranchUid): Observable<ResponWrap<CountCardBean>>

    /**
     * 开卡
     */
    @POST("api/card/opencard")
    fun openCard(@Body params: OpenCardRequest): Observable<ResponWrap<Any>>

    /**
     * 获取积分记录
     */
    @POST("api/user/getcreditslog")
    fun getCreditsLog(@Body params: CreditsLogRequest): Observable<ResponWrap<CreditsLogBean>>

    /**
     * 获取帮扶次数
     */
    @POST("api/user/gethelpcount")
    fun getHelpCount(): Observable<ResponWrap<HelpCountBean>>

    /**
     * 获取帮扶记录
     */
    @POST("api/user/gethelplog")
    fun getHelpLog(@Body params: HelpOgRequest): Observable<ResponWrap<Any>>

    /**
     * 获取支付记录
     */
    @POST("api/pay/getpaylog")
    fun getPayLog(@Body params: PayLogRequest): Observable<ResponWrap<Any>>

    /**
     * 获取用户信息
     */
    @POST("api/user/getuser")
    fun getUser(@Body params: BranchUid): Observable<ResponWrap<Any>>

    /**
     * 绑定手机号
     */
    @POST("api/user/bdmobile")
    fun bindMobile(@Body params: BdMobileRequest): Observable<ResponWrap<Any>>

    /**
     * 检验文本是否安全
     */
    @POST("api/tools/textcheck")
    fun checkText(@Body params: TextCheckRequest): Observable<ResponWrap<Any>>

    /**
     * 抽奖
     */
    @POST("api/act/prizepoll")
    fun prizePoll(@Body params: PollRequest): Observable<ResponWrap<Any>>

    /**
     * 获取广告
     */
    @POST("api/ad/get")
    fun getAd(): Observable<ResponWrap<Any>>

    /**
     * 获取通知列表
     */
    @POST("api/user/getnotice")
    fun getNotice(@Body params: PageData): Observable<ResponWrap<Any>>

    /**
     * 领取任务奖励
     */
    @POST("api/task/draw")
    fun drawTask(@Body params: DrawRequest): Observable<ResponWrap<Any>>

    /**
     * 是否隐藏
     */
    @POST("api/tools/ishide")
    fun isHide(): Observable<ResponWrap<Any>>

    /**
     * 获取红包数量
     */
    @POST("api/user/getredpacketcount")
    fun getRedPacketCount(): Observable<ResponWrap<RedPacketCountBean>>

    /**
     * 获取业务员
     */
    @POST("api/info/salesman")
    fun getSalesman(): Observable<ResponWrap<Any>>

    /**
     * 点击应用
     */
    @POST("api/act/clickapp")
    fun clickApp(@Body params: ClickAppRequest): Observable<ResponWrap<Any>>

    /**
     * 可兑换列表
     */
    @POST("api/card/getapplist")
    fun getCardAppListDef(@Body params: AppDefRequest): Observable<ResponWrap<Any>>

    /**
     * 获取余额记录
     */
    @POST("api/user/getbalancelog")
    fun getBalanceLog(@Body params: BalanceLogRequest): Observable<ResponWrap<Any>>

    /**
     * 获取余额
     */
    @POST("api/user/getbalance")
    fun getBalance(@Body params: BalanceRequest): Observable<ResponWrap<Any>>

    /**
     * 获取余额记录
     */
    @POST("api/user/getbalancelog")
    fun getBalanceLogNow(@Body params: BalanceLogNowRequest): Observable<ResponWrap<Any>>

    /**
     * 兑换卡片记录
     */
    @POST("api/card/getcardlog")
    fun getRedeemCardLog(@Body params: RedeemListRequest): Observable<ResponWrap<Any>>

    /**
     * 获取历史记录
     */
    @POST("api/user/history")
    fun getHistory(@Body params: HistoryRequest): Observable<ResponWrap<Any>>

    /**
     * 获取问题列表
     */
    @POST("api/user/getquestion")
    fun getQuestion(): Observable<ResponWrap<List<QuestionBean>>>

    /**
     * 获取经销商列表
     */
    @POST("api/voucher/getDealerList")
    fun getDealerList(@Body params: DealerListParameter): Observable<ResponWrap<Any>>

    /**
     * 打包记录
     */
    @POST("api/card/getpacklog")
    fun getPackTicket(@Body params: PackTicketRequest): Observable<ResponWrap<Any>>

    /**
     * 卡片记录
     */
    @POST("api/card/forapp")
    fun getForApp(@Body params: ForAppRequestEx): Observable<ResponWrap<Any>>

    /**
     * 商铺基础信息
     */
    @POST("api/shop/getInfo")
    fun getShopInfo(@Body params: BrBodyRequest): Observable<ResponWrap<Any>>

    /**
     * 获取商铺
     */
    @POST("api/shop/getmshop")
    fun getMshop(@Body params: MshopRequest): Observable<ResponWrap<Any>>

    /**
     * 获取商铺商品数量
     */
    @POST("api/display/getShopProNum")
    fun getShopProNum(@Body params: BranchUid): Observable<ResponWrap<Any>>

    /**
     * 解绑商铺
     */
    @POST("api/shop/sidunbind")
    fun unbindSid(): Observable<ResponWrap<Any>>

    /**
     * 绑定商铺
     */
    @POST("api/shop/sidbind")
    fun bindSid(@Body params: SidRequest): Observable<ResponWrap<Any>>

    /**
     * 获取商铺
     */
    @POST("api/shop/getsid")
    fun getSid(@Body params: SidRequest): Observable<ResponWrap<Any>>

    /**
     * 获取商铺用户信息
     */
    @POST("app/store/getShopUserInfo")
    fun getShopUserInfo(@Body params: BranchUid): Observable<ResponWrap<Any>>

    /**
     * 现金券记录
     */
    @POST("api/cash/recLogs")
    fun getCashRecLogs(@Body request: RecLogsRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 账单月份
     */
    @POST("api/bill/months")
    fun getBillMonths(@Body params: BillMonthsRequest): Observable<ResponWrap<Any>>

    /**
     * 兑换记录
     */
    @POST("/api/card/getexclog")
    fun getCardExcLog(@Body params: ExcLogRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 获取特权活动
     */
    @POST("api/card/act4List")
    fun getAct4List(@Body params: ActivityBean): Observable<ResponWrap<Any>>

    /**
     * 获取活动列表
     */
    @POST("api/card/actlist")
    fun getActList(@Body params: HuiRangBean): Observable<ResponWrap<Any>>

    /**
     * 获取消息
     */
    @POST("api/msg/get")
    fun getMsg(@Body params: MsgRequest): Observable<ResponWrap<Any>>

    /**
     * 获取该商铺帮扶次数 countNum
     */
    @POST("api/cash/count")
    fun getCashCount(@Body params: BranchUid): Observable<ResponWrap<Any>>

    /**
     * 获取帮扶次数 countNum
     */
    @POST("/api/cash/helpCount")
    fun getCashHelpCount(): Observable<ResponWrap<Any>>

    /**
     * 获取帮扶记录 url helpLogs
     */
    @POST("/api/cash/helpLogs")
    fun getCashHelpLogs(@Body params: HelpLogsRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 兑换
     */
    @POST("/api/exc/replace")
    fun replaceExc(@Body params: ReplaceRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 兑换
     */
    @POST("/api/exc/replace2025")
    fun replaceExc2025(@Body params: ReplaceRequestParameter): Observable<ResponWrap<Any>>

    /**
     * Shares ReplaceRequestParameter with replaceExc, replaceExc2025, replaceExc202523 and the two
     * methods below, so one request object can be sent to any of these replace variants. Which
     * endpoint is hit depends only on the method the caller picks. The path starts with "/", which
     * Retrofit resolves from the host root, dropping any path segment in the base URL; relative
     * paths such as "api/card/..." in this interface keep that segment.
     */
    @POST("/api/exc/replace2024")
    fun replaceExc2024(@Body params: ReplaceRequestParameter): Observable<ResponWrap<Any>>

    /**
     * Has the same body and response as the other replace variants; only the path suffix differs.
     * Adding another variant therefore needs one more annotated method with a new path and nothing
     * else here.
     */
    @POST("/api/exc/replace202524")
    fun replaceExc202524(@Body params: ReplaceRequestParameter): Observable<ResponWrap<Any>>

    /**
     * Still takes ReplaceRequestParameter. Its matching log query, getExcLogs2026hn, takes
     * LogsRequestParameter2631 instead of the shared LogsRequestParameter, so the replace and log
     * sides of this variant do not use parallel parameter types.
     */
    @POST("/api/exc/replace2026hn")
    fun replaceExc2026hn(@Body params: ReplaceRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 兑换记录 api/exc/logs
     */
    @POST("/api/exc/logs")
    fun getExcLogs(@Body params: LogsRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 兑换记录 api/exc/logs2024
     */
    @POST("/api/exc/logs2024")
    fun getExcLogs2024(@Body params: LogsRequestParameter): Observable<ResponWrap<Any>>

    /**
     * Posts the same LogsRequestParameter as getExcLogs, getExcLogs2024, getExcLogs2025 and
     * getExcLogs202523. An object built for any of those log endpoints can be passed here
     * unchanged.
     */
    @POST("/api/exc/logs202524")
    fun getExcLogs202524(@Body params: LogsRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 兑换记录
     */
    @POST("/api/exc/logs2025")
    fun getExcLogs2025(@Body params: LogsRequestParameter): Observable<ResponWrap<Any>>

    /**
     * The only exc log method whose body is LogsRequestParameter2631. Passing a
     * LogsRequestParameter here does not compile, so a caller moving from another log endpoint to
     * this path must build the other type.
     */
    @POST("/api/exc/logs2026hn")
    fun getExcLogs2026hn(@Body params: LogsRequestParameter2631): Observable<ResponWrap<Any>>

    /**
     * 兑换记录
     */
    @POST("/api/exc/logs202523")
    fun getExcLogs202523(@Body params: LogsRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 兑换
     */
    @POST("/api/exc/replace202523")
    fun replaceExc202523(@Body params: ReplaceRequestParameter): Observable<ResponWrap<Any>>

    /**
     * 兑换统计列表
     */
    @POST("/api/exc/countList")
    fun getExcCountList(@Body params: BrBodyRequest): Observable<ResponWrap<Any>>

    /**
     * 扫码用户列表
     */
    @POST("/api/scan24/userList")
    fun getScanUserList(@Body params: BrBodyRequest): Observable<ResponWrap<Any>>

    /**
     * 扫码兑换 /api/scan24/excLogs
     */
    @POST("/api/scan24/excLogs")
    fun getScanExcLogs24(@Body params: Scant23ExcLogsParameter): Observable<ResponWrap<Any>>

    /**
     * 扫码兑换 /api/scan24/excLogsJh
     */
    @POST("/api/scan24/excLogsJh")
    fun getScanExcLogsJh(@Body params: Scant23ExcLogsParameter): Observable<ResponWrap<Any>>

    /**
     * 扫码兑换 /api/scan24/excLogsGd
     */
    @POST("/api/scan24/excLogsGd")
    fun getScanExcLogsGd24(@Body params: Scant23ExcLogsParameter): Observable<ResponWrap<Any>>

    /**
     * 扫码兑换 /api/scan25/excLogsGd
     */
    @POST("/api/scan25/excLogsGd")
    fun getScanExcLogsGd25(@Body params: Scant23ExcLogsParameter): Observable<ResponWrap<Any>>

    /**
     * /app/mkt/getCouponCount 获取用户券包
     */
    @POST("/app/mkt/getCouponCount")
    fun getCouponCount(): Observable<ResponWrap<Any>>

    /**
     * /app/mkt/getCouponRec 获取优惠券 api
     */
    @POST("/app/mkt/getCouponRec")
    fun getCouponRec(): Observable<ResponWrap<Any>>

    /**
     * 扫码兑换 /api/scan23/excLogs 记录
     */
    @POST("/api/scan23/excLogs")
    fun getScanExcLogs23(@Body params: Scant23ExcLogsParameter): Observable<ResponWrap<Any>>

    /**
     * api/scan23/getHelpScan 帮扶
     */
    @POST("api/scan23/getHelpScan")
    fun getHelpScan23(@Body params: HelpOgRequest): Observable<ResponWrap<Any>>

    /**
     * api/scan24/getHelpScanJh
     */
    @POST("api/scan24/getHelpScanJh")
    fun getHelpScanJh(@Body params: HelpOgRequest): Observable<ResponWrap<Any>>

    /**
     * api/scan24/getHelpScanGd
     */
    @POST("api/scan24/getHelpScanGd")
    fun getHelpScanGd24(@Body params: HelpOgRequest): Observable<ResponWrap<Any>>

    /**
     * api/scan25/getHelpScanGd
     */
    @POST("/api/scan25/getHelpScanGd")
    fun getHelpScanGd25(@Body params: HelpOgRequest): Observable<ResponWrap<Any>>

    /**
     * api/scan24/getHelpScan
     */
    @POST("api/scan24/getHelpScan")
    fun getHelpScan24(@Body params: HelpOgRequest): Observable<ResponWrap<Any>>

    /**
     * /app/mkt/getFlashGoods
     */
    @POST("/app/mkt/getFlashGoods")
    fun getFlashGoods(): Observable<ResponWrap<Any>>

    /**
     * /api/scan23/getUser
     */
    @POST("/api/scan23/getUser")
    fun getScanUser23(): Observable<ResponWrap<Any>>

    /**
     * /api/scan23/exc
     */
    @POST("/api/scan23/exc")
    fun postScanExc23(@Body params: Scant23ExcParameter): Observable<ResponWrap<Any>>

    /**
     * api/cash/canScanNum
     */
    @POST("api/cash/canScanNum")
    fun getCanScanNum(): Observable<ResponWrap<Any>>

    /**
     * /api/exc26/excLogs35
     */
    @POST("/api/exc26/excLogs35")
    fun getExcLogs35(@Body params: ExcLog35Body): Observable<ResponWrap<Any>>

    /**
     * /api/exc26/getExcUser35
     */
    @POST("/api/exc26/getExcUser35")
    fun getExcUser35(): Observable<ResponWrap<Any>>

    /**
     * Shares TKStatisticsReq with getOtherCount below, so one request object can drive both count
     * queries; the two differ only in path.
     */
    @POST("api/voucher/accumCount")
    fun getAccumCount(@Body params: TKStatisticsReq): Observable<ResponWrap<Any>>

    /**
     * Uses the same body type as getAccumCount. The payload is Any, so the caller must parse the
     * two results separately even when the request object is identical.
     */
    @POST("api/voucher/otherCount")
    fun getOtherCount(@Body params: TKStatisticsReq): Observable<ResponWrap<Any>>

    /**
     * Uses a relative path under api/voucher, distinct from app/user/getPackLog (getUserPackLog)
     * and api/card/getpacklog (getPackTicket). Each of the three takes its own request type, here
     * TKRecordReq.
     */
    @POST("api/voucher/getPackLog")
    fun getVoucherPackLog(@Body params: TKRecordReq): Observable<ResponWrap<Any>>

    /**
     * Posts to "/api/voucher/forApp" with ForAppParameter. This is separate from api/card/forapp,
     * which forAppCard and getForApp reach with ForAppRequest and ForAppRequestEx. Because the
     * path begins with "/", Retrofit resolves it from the host root rather than from the base
     * URL's path.
     */
    @POST("/api/voucher/forApp")
    fun forAppVoucher(@Body params: ForAppParameter): Observable<ResponWrap<Any>>

    /**
     * 一键退货列表: the shop's unused vouchers grouped by product (ProductReturn: date, list)
     */
    @POST("api/voucher/oneClickReturn")
    fun getOneClickReturn(): Observable<ResponWrap<Any>>

    /**
     * Sends a body-less POST, like getConfig, and the branch data comes back untyped as Any. The
     * path has a leading slash, while getShopInfo, getMshop and the sid methods under api/shop use
     * relative paths.
     */
    @POST("/api/shop/branch")
    fun getBranch(): Observable<ResponWrap<Any>>

    /**
     * Unlike most methods here, this one declares the wrapper's data as String, so the converter
     * must produce a string for it. A caller reading the result gets that string directly, without
     * a cast.
     */
    @POST("api/card/cancelpack")
    fun cancelPack(@Body params: CancelPackRequest): Observable<ResponWrap<String>>

    /**
     * 获取用户店铺
     */
    @POST("/api/user/getuserShop")
    fun getUserShop(): Observable<ResponWrap<Any>>

    /**
     * 获取经销商
     */
    @POST("/app/mkt/getDealer")
    fun getDealer(): Observable<ResponWrap<Any>>

    /**
     * 获取全部商品
     */
    @POST("/app/mkt/getAllGoods")
    fun getAllGoods(): Observable<ResponWrap<Any>>

    /**
     * Shares CouponBody with postCouponRec below, so the same object can be sent to both
     * endpoints, which differ only in path. Both return untyped data.
     */
    @POST("/app/mkt/getCouponGoods")
    fun getCouponGoods(@Body params: CouponBody): Observable<ResponWrap<Any>>

    /**
     * Has the same body and untyped response as getCouponGoods. It is distinct from getCouponRec,
     * which posts to "/app/mkt/getCouponRec" and sends no body.
     */
    @POST("/app/mkt/couponRec")
    fun postCouponRec(@Body params: CouponBody): Observable<ResponWrap<Any>>

    /**
     * Takes CouponListBody rather than CouponBody, so this list query cannot reuse the object
     * built for getCouponGoods or postCouponRec.
     */
    @POST("/app/mkt/getCouponList")
    fun getCouponList(@Body params: CouponListBody): Observable<ResponWrap<Any>>

    /**
     * Sends no body, unlike getBalance, which posts a BalanceRequest to api/user/getbalance. The
     * two are separate endpoints with separately parsed results.
     */
    @POST("api/user/getmybalance")
    fun getMyBalance(): Observable<ResponWrap<Any>>

    /**
     * Uses a relative path under app/store, the same prefix as getShopUserInfo. It takes the
     * BranchUid body also used by getCountCard, getUser, getShopProNum, getShopUserInfo and
     * getCashCount, so one BranchUid can be passed to all of them.
     */
    @POST("app/store/getShopDistActNum")
    fun getShopDistActNum(@Body params: BranchUid): Observable<ResponWrap<Any>>

    /**
     * 取消分店
     */
    @POST("/api/shop/cancelBranch")
    fun cancelBranch(@Body params: BranchCancelReq): Observable<ResponWrap<Any>>

    /**
     * Posts a CheckPageRequest. The result is typed as Any, so the caller decides how to read the
     * returned data.
     */
    @POST("api/card/checkpage")
    fun getCheckPage(@Body params: CheckPageRequest): Observable<ResponWrap<Any>>

    /**
     * Reuses Scant23ExcLogsParameter, the body of every scan exc log method in this interface
     * across the scan23, scan24 and scan25 paths. Switching a caller between these endpoints
     * therefore needs no new request type, only a different method.
     */
    @POST("/api/scan25/excLogs78")
    fun getScanExcLogs78(@Body params: Scant23ExcLogsParameter): Observable<ResponWrap<Any>>

}
