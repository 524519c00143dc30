/*
 * Wraps one Retrofit StoreApi service behind a lazily created shared instance, and exposes each
 * call as an Observable of ResponWrap. Every request method follows the same path: it builds a
 * request bean from its arguments or passes a caller-built body through, calls the matching
 * StoreApi method, and applies applySchedulersOnSingle() through compose before returning. The
 * only state is the api proxy, which is created once per instance. Nothing here caches results or
 * subscribes, so callers must subscribe and handle errors themselves. Most methods only forward
 * their input; getForApp chooses between two endpoints based on type_id, and getBalance drops
 * c_uid values below 1.
 */
package api

import app.api.StoreApi

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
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

import java.util.Date

import io.reactivex.Observable

/**
 * The constructor is public, so getInstance is not the only way to get an instance. Each extra
 * instance builds its own api proxy from RetrofitFactory.
 */
class StoreRepository {

    companion object {
        /***
         * 单例模式 懒加载
         */
        private val lazyInstance: Lazy<StoreRepository> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StoreRepository() }

        /**
         * The SYNCHRONIZED lazy builds the instance once, on the first call from any thread. If
         * two threads call at the same moment, both get the same object, and every later call
         * returns it.
         */
        fun getInstance() = lazyInstance.value


    }

    /**
     * Created when the instance is constructed, which for the shared instance is on the first
     * getInstance call. It is never reassigned in this class, so every method below uses this one
     * proxy.
     */
    private var api: StoreApi = RetrofitFactory.instance.create(StoreApi::class.java)


    /**
     * 获取一起拼多种提现券 存在数量
     */
    fun getCashHelpCount(): Observable<ResponWrap<Any>> {
        // Takes no arguments and returns an untyped Any payload, so callers must cast or parse it.
        // getHelpCount returns a typed HelpCountBean for its count instead.
        return api.getCashHelpCount().compose(applySchedulersOnSingle())
    }

    /**
     * 获取一起拼多种提现券 其他统计数量
     */
    fun getTKOtherCount(body: TKStatisticsReq): Observable<ResponWrap<Any>> {
        // Takes the same TKStatisticsReq type as getTKTotalCount, and the body passes through
        // unchanged. Which counts come back depends only on which endpoint is called, so the
        // caller fills every field.
        return api.getOtherCount(body).compose(applySchedulersOnSingle())
    }

    /**
     * 扫码核销第一步
     */
    fun getCheckPage(check_no: String, state: Int, longitude: String, latitude: String): Observable<ResponWrap<Any>> {
        // Arguments go into CheckPageRequest by position, so their order here must match that
        // constructor's order. Longitude and latitude travel as strings, so no numeric check
        // happens before sending.
        return api.getCheckPage(CheckPageRequest(check_no, state, longitude, latitude)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取一起拼多种提现券 核销记录
     */
    fun getTKRecordList(body: TKRecordReq): Observable<ResponWrap<Any>> {
        // The method name and the endpoint name differ. The TKRecordReq body is sent exactly as
        // the caller built it.
        return api.getVoucherPackLog(body).compose(applySchedulersOnSingle())
    }

    /**
     * 点击跳转收集
     */
    fun getClickApp(result: String): Observable<ResponWrap<Any>> {
        // result is wrapped alone in ClickAppRequest with no check for an empty or blank value.
        return api.clickApp(ClickAppRequest(result)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取一起拼多种提现券 累计统计数量 当日
     */
    fun getTKTotalCount(body: TKStatisticsReq): Observable<ResponWrap<Any>> {
        // Uses the same request type as getTKOtherCount, so one TKStatisticsReq can be sent to
        // both endpoints to fetch the other count and the total count.
        return api.getAccumCount(body).compose(applySchedulersOnSingle())
    }

    /**
     * 专属配置接口
     */
    fun getConfigZX(): Observable<ResponWrap<Any>> {
        return api.getConfig().compose(applySchedulersOnSingle())
    }

    /**
     * 文字校验
     */
    fun getTextCheck(text: String): Observable<ResponWrap<Any>> {
        // The text is sent exactly as given, with no trimming or empty check, so any rule about
        // its content is applied by the service.
        return api.checkText(TextCheckRequest(text)).compose(applySchedulersOnSingle())
    }

    /**
     * 核销 卡券数量
     */
    fun getCountCard(bUID: Int? = null): Observable<ResponWrap<CountCardBean>> {
        // bUID defaults to null, so callers with no selected staff member can omit it. BranchUid
        // is built even when bUID is null, so a body is always sent.
        return api.getCountCard(BranchUid(bUID)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取核销码数据
     */
    fun getTicketData(
        start_time: Date?,
        end_time: Date?,
        next: Int,
        status: Int,
        type: Int,
    ): Observable<ResponWrap<Any>> {
        // Both dates may be null. The five values go into PackTicketRequest by position in the
        // order start, end, next, status, type.
        return api.getPackTicket(
            PackTicketRequest(
                start_time, end_time, next, status, type
            )
        ).compose(applySchedulersOnSingle())
    }

    fun getUser(bUID: Int?): Observable<ResponWrap<Any>> {
        // Unlike getCountCard and getCashCount, bUID has no default here, so callers must pass
        // null explicitly when no staff member is chosen.
        return api.getUser(BranchUid(bUID)).compose(applySchedulersOnSingle())
    }

    fun getCouponCount(): Observable<ResponWrap<Any>> {
        return api.getCouponCount().compose(applySchedulersOnSingle())
    }

    fun getUserShop(): Observable<ResponWrap<Any>> {
        return api.getUserShop().compose(applySchedulersOnSingle())
    }

    fun getCouponGoods(couponID: Int): Observable<ResponWrap<Any>> {
        // CouponBody is the same body type couponRec sends, but this call fetches goods for the
        // coupon rather than posting to the coupon-receive endpoint.
        return api.getCouponGoods(CouponBody(couponID)).compose(applySchedulersOnSingle())
    }

    fun getVersion(version: String): Observable<ResponWrap<VersionBean>> {
        // One of the few typed responses: the payload is VersionBean rather than Any.
        return api.getVersion(VersionRequest(version)).compose(applySchedulersOnSingle())
    }

    fun getCouponList(body: CouponListBody): Observable<ResponWrap<Any>> {
        return api.getCouponList(body).compose(applySchedulersOnSingle())
    }

    fun getExcLog(body: ExcLogRequestParameter): Observable<ResponWrap<Any>> {
        // Uses ExcLogRequestParameter and a card log endpoint, separate from the getLogs family,
        // which takes LogsRequestParameter.
        return api.getCardExcLog(body).compose(applySchedulersOnSingle())
    }

    fun getCouponRec(): Observable<ResponWrap<Any>> {
        return api.getCouponRec().compose(applySchedulersOnSingle())
    }

    fun getLogs(body: LogsRequestParameter): Observable<ResponWrap<Any>> {
        // getLogs, getLogs2024, getLogs2025, getLogs202523 and getLogs202524 all take the same
        // LogsRequestParameter and differ only in the endpoint. A body built for one can therefore
        // be passed to any of the others.
        return api.getExcLogs(body).compose(applySchedulersOnSingle())
    }

    fun getCreditsLog(next: Int): Observable<ResponWrap<CreditsLogBean>> {
        // next is the page number wrapped in CreditsLogRequest, and the payload is typed as
        // CreditsLogBean.
        return api.getCreditsLog(CreditsLogRequest(next)).compose(applySchedulersOnSingle())
    }

    fun getLogs2024(body: LogsRequestParameter): Observable<ResponWrap<Any>> {
        return api.getExcLogs2024(body).compose(applySchedulersOnSingle())
    }

    fun getDealer(): Observable<ResponWrap<Any>> {
        return api.getDealer().compose(applySchedulersOnSingle())
    }

    fun getLogs2025(body: LogsRequestParameter): Observable<ResponWrap<Any>> {
        return api.getExcLogs2025(body).compose(applySchedulersOnSingle())
    }

    fun getDealerList(body: DealerListParameter): Observable<ResponWrap<Any>> {
        return api.getDealerList(body).compose(applySchedulersOnSingle())
    }


    fun getLogs202523(body: LogsRequestParameter): Observable<ResponWrap<Any>> {
        return api.getExcLogs202523(body).compose(applySchedulersOnSingle())
    }

    fun getDraw(amount: String): Observable<ResponWrap<Any>> {
        // amount stays a String and is not parsed here. A value such as an empty string or "abc"
        // is still sent, and any validation happens on the service side.
        return api.drawTask(DrawRequest(amount)).compose(applySchedulersOnSingle())
    }



    fun getLogs202524(body: LogsRequestParameter): Observable<ResponWrap<Any>> {
        return api.getExcLogs202524(body).compose(applySchedulersOnSingle())
    }

    /**
     * 获取秒杀商品
     */
    fun getFlashGoods(): Observable<ResponWrap<Any>> {
        return api.getFlashGoods().compose(applySchedulersOnSingle())
    }


    fun getLogs202631(body: LogsRequestParameter2631): Observable<ResponWrap<Any>> {
        // The only getLogs variant that takes LogsRequestParameter2631 instead of
        // LogsRequestParameter. Its endpoint name does not follow the method name's numeric
        // suffix.
        return api.getExcLogs2026hn(body).compose(applySchedulersOnSingle())
    }


    /**
     * 无码核销
     */
    fun getForApp(num: Int, a_uid: String, jxs: String, jxsdh: String, remind: String,
                  type: String,
                  type_id: Int): Observable<ResponWrap<Any>> {
        // A type_id of -1 selects the shorter ForAppRequest, which has no type_id field, and the
        // forAppCard endpoint. Any other value, including 0, goes to getForApp inside
        // ForAppRequestEx. For example, type_id = 3 sends 3 to getForApp, while -1 sends only the
        // first six values to forAppCard.
        if (type_id == -1) {
            return api.forAppCard(ForAppRequest(num, a_uid, jxs, jxsdh, remind, type))
                .compose(applySchedulersOnSingle())
        } else {
            // The same six values as the branch above, followed by type_id, in the order
            // ForAppRequestEx expects.
            return api.getForApp(
                ForAppRequestEx(
                    num, a_uid, jxs, jxsdh, remind, type, type_id
                )).compose(applySchedulersOnSingle())
        }
    }

    /**
     * 获取当前账单内核销码 存在个数等于1的值
     */
    fun personalOrder( body:BrBodyRequest = BrBodyRequest()): Observable<ResponWrap<Any>> {
        // The default BrBodyRequest() lets callers omit the body. userList, countList and
        // getShopInfo use the same default.
        return api.getYlCount(body).compose(applySchedulersOnSingle())
    }

    /**
     *  获取一起拼种提现券  存在数量
      */
    fun getHelpCount(): Observable<ResponWrap<HelpCountBean>> {
            // Returns a typed HelpCountBean, unlike getCashHelpCount, which fetches a related
            // count as Any.
            return api.getHelpCount().compose(applySchedulersOnSingle())

    }

    /**
     * 一起拼提现日志
     */
    fun getCashHelpLogs(body: HelpLogsRequestParameter): Observable<ResponWrap<Any>> {
        return api.getCashHelpLogs(body).compose(applySchedulersOnSingle())
    }

    /**
     * 查询能否使用35源贴码兑换
     */
    fun queryExcLogs35(body: ExcLog35Body): Observable<ResponWrap<Any>> {

        // Takes a caller-built ExcLog35Body. queryExcUser35 below is its no-argument companion on
        // a different endpoint.
        return api.getExcLogs35(body).compose(applySchedulersOnSingle())
    }

    /**
     * 一起拼提现扫码日志
     */
    fun getHelpOG(start_time: Date?, end_time: Date?, next: Int, limit: Int,source:String): Observable<ResponWrap<Any>> {
        // source is passed through as given. The getHelpScan variants below build the same
        // HelpOgRequest but always set source to null.
        return api.getHelpLog(HelpOgRequest(start_time, end_time, next, limit,source)).compose(applySchedulersOnSingle())
    }

    fun queryExcUser35(): Observable<ResponWrap<Any>> {
        return api.getExcUser35().compose(applySchedulersOnSingle())
    }

    /**
     *35兑换码兑换
     */
    fun replace(body: ReplaceRequestParameter): Observable<ResponWrap<Any>> {
        // replace, replace2024, replace2025, replace202523, replace202524 and replace202631 all
        // take ReplaceRequestParameter unchanged, and only the endpoint differs between them.
        // Choosing the method therefore chooses the endpoint, not the body format.
        return api.replaceExc(body).compose(applySchedulersOnSingle())
    }

    /*
    兑换码兑换 24年源贴码
     */
    fun replace2024(body: ReplaceRequestParameter): Observable<ResponWrap<Any>> {
        return api.replaceExc2024(body).compose(applySchedulersOnSingle())
    }
    /*
       兑换码兑换 25年源贴码
        */
    fun replace2025(body: ReplaceRequestParameter): Observable<ResponWrap<Any>> {
        return api.replaceExc2025(body).compose(applySchedulersOnSingle())
    }

    /**
     * 一起拼扫码提现券日志
     * @param start_time 开始时间
     * @param end_time 结束时间
     * @param next 页码
     */
    fun getHelpScan(start_time: Date?, end_time: Date?, next: Int, limit: Int): Observable<ResponWrap<Any>> {
        // source is named so the four positional arguments before it keep their order, and it is
        // fixed to null so the caller cannot set it.
        return api.getHelpScan23(
            HelpOgRequest(
                start_time, end_time, next, limit, source = null
            )
        ).compose(applySchedulersOnSingle())
    }


    /**
     * 一起拼扫码提现券日志
     * @param start_time 开始时间
     * @param end_time 结束时间
     * @param next 页码
     */
    fun getHelpScan2025Gd(start_time: Date?, end_time: Date?, next: Int, limit: Int): Observable<ResponWrap<Any>> {
        // Builds the same request as getHelpScan with source null, and only the endpoint differs.
        return api.getHelpScanGd25(
            HelpOgRequest(
                start_time, end_time, next, limit, source = null
            )
        ).compose(applySchedulersOnSingle())
    }


    fun getHelpScanTwentyNine(start_time: Date?, end_time: Date?, next: Int, limit: Int): Observable<ResponWrap<Any>> {
        // getHelpScanTwentyNine, getHelpScanTwentyNineB and getHelpScanTwentyNineC build identical
        // HelpOgRequest bodies with source null, so the endpoint alone tells them apart.
        return api.getHelpScan24(HelpOgRequest(start_time, end_time, next, limit, source = null)).compose(applySchedulersOnSingle())
    }


    fun getHelpScanTwentyNineB(start_time: Date?, end_time: Date?, next: Int, limit: Int): Observable<ResponWrap<Any>> {
        return api.getHelpScanGd24(HelpOgRequest(start_time, end_time, next, limit, source = null)).compose(applySchedulersOnSingle())
    }



    fun getHelpScanTwentyNineC(start_time: Date?, end_time: Date?, next: Int, limit: Int): Observable<ResponWrap<Any>> {
        return api.getHelpScanJh(HelpOgRequest(start_time, end_time, next, limit, source = null)).compose(applySchedulersOnSingle())
    }

    fun getHistory(token: String?, type: String, next: Int, limit: Int): Observable<ResponWrap<Any>> {
        // token is nullable and travels inside HistoryRequest, as the first of four values, in the
        // order token, type, next, limit.
        return api.getHistory(HistoryRequest(token, type, next, limit)).compose(applySchedulersOnSingle())
    }


    /**
     * 获取源贴码扫码是否展示获取券码按钮
     */
    fun getIsHide(): Observable<ResponWrap<Any>> {
        return api.isHide().compose(applySchedulersOnSingle())
    }



    fun replace202523(body: ReplaceRequestParameter): Observable<ResponWrap<Any>> {
        return api.replaceExc202523(body).compose(applySchedulersOnSingle())
    }

    fun replace202524(body: ReplaceRequestParameter): Observable<ResponWrap<Any>> {
        return api.replaceExc202524(body).compose(applySchedulersOnSingle())
    }

    /**
     * 兑换码兑换
     */
    fun replace202631(body: ReplaceRequestParameter): Observable<ResponWrap<Any>> {
        return api.replaceExc2026hn(body).compose(applySchedulersOnSingle())
    }

    fun scant23Exc(body: Scant23ExcParameter): Observable<ResponWrap<Any>> {
        // Posts a Scant23ExcParameter. The scan log methods use the different
        // Scant23ExcLogsParameter type.
        return api.postScanExc23(body).compose(applySchedulersOnSingle())
    }

    /**
     *获取是否开启门店
     * @param sid 密钥
     */
    fun getMShop(sid: String): Observable<ResponWrap<Any>> {
        // sid is wrapped alone in MshopRequest with no format check.
        return api.getMshop(MshopRequest(sid)).compose(applySchedulersOnSingle())
    }

    /**
     * 扫码日志
     */
    fun scant23ExcLogs(body: Scant23ExcLogsParameter): Observable<ResponWrap<Any>> {
        // scant23ExcLogs, scant24ExcLogs, scant24GDExcLogs, scant25GDExcLogs, scant78GDExcLogs and
        // excLogsJh all take the same Scant23ExcLogsParameter unchanged, and they differ only in
        // the endpoint.
        return api.getScanExcLogs23(body).compose(applySchedulersOnSingle())
    }

    /**
     *获取优惠活动
     * @param arg 返回今日核销码信息
     * @param bUID Int 用户ID 商家模块 选择查看员工 添加字段、
     */
    fun actActivityList(start_time: String?, end_time: String?, state: Int, arg: Int?, bUID: Int?): Observable<ResponWrap<Any>> {
        // ActivityBean receives, by position, start_time, end_time, state, arg and bUID.
        // actHuiRangList orders its values differently, with next, arg and then state, so
        // arguments cannot be copied between the two calls unchanged.
        return api.getAct4List(ActivityBean(start_time, end_time, state, arg, bUID)).compose(applySchedulersOnSingle())
    }

    /**
     *获取消息内容
     */
    fun getMsgInfo(page: String): Observable<ResponWrap<Any>> {
        // page is a String here, not the Int page number most paging calls use.
        return api.getMsg(MsgRequest(page)).compose(applySchedulersOnSingle())
    }

    /**
     * 扫码日志
     */
    fun scant24ExcLogs(body: Scant23ExcLogsParameter): Observable<ResponWrap<Any>> {
        return api.getScanExcLogs24(body).compose(applySchedulersOnSingle())
    }

    /**
     *获取惠让活动
     * @param arg 返回今日核销码信息
     * @param bUID Int 用户ID 商家模块 选择查看员工 添加字段、
     */
    fun actHuiRangList(start_time: String?, end_time: String?, next: Int, arg: Int?, state: Int, bUID: Int?): Observable<ResponWrap<Any>> {
        // HuiRangBean receives, by position, start_time, end_time, next, arg, state and bUID. This
        // is the same order as the parameters, which differs from the order of the parameters
        // themselves in actActivityList.
        return api.getActList(HuiRangBean(start_time, end_time, next, arg, state, bUID)).compose(applySchedulersOnSingle())
    }


    //获取商家余额
    fun getMyBalance(): Observable<ResponWrap<Any>> {
        return api.getMyBalance().compose(applySchedulersOnSingle())
    }


    /**
     * 扫码日志
     */
    fun scant24GDExcLogs(body: Scant23ExcLogsParameter): Observable<ResponWrap<Any>> {
        return api.getScanExcLogsGd24(body).compose(applySchedulersOnSingle())
    }

    fun branchShop(): Observable<ResponWrap<Any>> {
        return api.getBranch().compose(applySchedulersOnSingle())
    }

    /**
     * 获取公告列表（未读）
     * next page参数 不能  等于0
     * type 1:首页
     */
    fun getNotice(next: Int, limit: Int, type: Int): Observable<ResponWrap<Any>> {
        // PageData receives next, limit and type in that order. The rule that next must not be 0
        // is not enforced here, so callers must keep it.
        return api.getNotice(PageData(next, limit, type)).compose(applySchedulersOnSingle())
    }

    /**
     * 公众号栏目 中的扫码日志展示
     */
    fun scant25GDExcLogs(body: Scant23ExcLogsParameter): Observable<ResponWrap<Any>> {
        return api.getScanExcLogsGd25(body).compose(applySchedulersOnSingle())
    }

    /**
     * 获取扫码次数
     */
    fun canScanNum(): Observable<ResponWrap<Any>> {
        return api.getCanScanNum().compose(applySchedulersOnSingle())
    }

    /**
     * 获取现金流水
     */
    fun getNowBalanceLog(type: Int, next: Int, source: String, bUID: Int?): Observable<ResponWrap<Any>> {
        // BalanceLogNowRequest receives type, next, source and bUID by position. A null bUID is
        // still sent inside the body.
        return api.getBalanceLogNow(BalanceLogNowRequest(type, next, source, bUID)).compose(applySchedulersOnSingle())
    }

    /**
     * 扫码日志
     */
    fun scant78GDExcLogs(body: Scant23ExcLogsParameter): Observable<ResponWrap<Any>> {
        return api.getScanExcLogs78(body).compose(applySchedulersOnSingle())
    }

    fun cancelBranch(body: BranchCancelReq): Observable<ResponWrap<Any>> {
        return api.cancelBranch(body).compose(applySchedulersOnSingle())
    }

    fun getOpenCard(c_id: String): Observable<ResponWrap<Any>> {
        // c_id is wrapped alone in OpenCardRequest and sent unchanged.
        return api.openCard(OpenCardRequest(c_id)).compose(applySchedulersOnSingle())
    }

    //商家评论列表
    fun userList( body:BrBodyRequest = BrBodyRequest()): Observable<ResponWrap<Any>> {
        return api.getScanUserList(body).compose(applySchedulersOnSingle())
    }

    //校验短信
    fun checkSmsCode(mobile: String, codeStr: String): Observable<ResponWrap<Any>> {
        // Sends the mobile number with the code the user typed. getSendSMS is the call that
        // requests a code for the same number.
        return api.checkSmsCode(CheckSmsCodeRequest(mobile, codeStr)).compose(applySchedulersOnSingle())
    }
    //获取充值订单记录
    fun getPackLog(
        start_time: Date?,
        end_time: Date?,
        next: Int,
        status: Int,
        is_pay: Int?,
        pay_type: Int?,
        filter: Int?,
        order_mark: Int?,
        bUID: Int?,
    ): Observable<ResponWrap<Any>> {
        // The nine values go into PackLogRequest by position, so a reordered constructor would
        // silently mix up the filters. The dates and the five trailing filters may be null.
        return api.getUserPackLog(
            PackLogRequest(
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
        ).compose(applySchedulersOnSingle())
    }

    //扫码商家列表
    fun countList( body:BrBodyRequest=BrBodyRequest()): Observable<ResponWrap<Any>> {
        return api.getExcCountList(body).compose(applySchedulersOnSingle())
    }

    //商家所有账单记录
    fun getPayLog(sid: String, start_time: String, end_time: String, c_uid: String, next: Int, type: String?): Observable<ResponWrap<Any>> {
        // Unlike getPackLog, the time range here is a pair of Strings rather than Dates. type is
        // the only nullable value.
        return api.getPayLog(PayLogRequest(sid, start_time, end_time, c_uid, next, type)).compose(applySchedulersOnSingle())
    }

    //大转盘
    fun getPrizePoll(uid: String): Observable<ResponWrap<Any>> {
        return api.prizePoll(PollRequest(uid)).compose(applySchedulersOnSingle())
    }

    /**
     * 可用优惠券列表
     * @param couponID Int 优惠券ID
     */
    fun couponRec(couponID: Int): Observable<ResponWrap<Any>> {
        // Posts CouponBody to the coupon-receive endpoint. getCouponRec, which takes no arguments,
        // reads from a different endpoint.
        return api.postCouponRec(CouponBody(couponID)).compose(applySchedulersOnSingle())
    }

    /**
     * 问题列表
     */
    fun getQuestion(): Observable<ResponWrap<List<QuestionBean>>> {
        // Returns a typed List<QuestionBean> rather than Any.
        return api.getQuestion().compose(applySchedulersOnSingle())
    }

    /**
     * 注销登录
     */
    fun deregister( body: DeregisterRequest = DeregisterRequest()): Observable<ResponWrap<Any>> {
        // The default DeregisterRequest() lets callers log out without building a body.
        return api.logout(body).compose(applySchedulersOnSingle())
    }

    //获取现金提现日志
    fun getRecLogs(body: RecLogsRequestParameter): Observable<ResponWrap<Any>> {
        return api.getCashRecLogs(body).compose(applySchedulersOnSingle())
    }

    //获取商家红包5型数量
    fun getRedPacketCount(): Observable<ResponWrap<RedPacketCountBean>> {
        // Returns a typed RedPacketCountBean rather than Any.
        return api.getRedPacketCount().compose(applySchedulersOnSingle())
    }

    //扫码日志
    fun excLogsJh(body: Scant23ExcLogsParameter): Observable<ResponWrap<Any>> {
        return api.getScanExcLogsJh(body).compose(applySchedulersOnSingle())
    }

    /**
     * 获取扫码核销券码列表 （全部）
     */
    fun getRedeemList(next: Int, open: Int, check_status: Int, d_uid: String, exp_status: Int, type2: Int): Observable<ResponWrap<Any>> {
        // RedeemListRequest receives, by position, next, open, check_status, d_uid, exp_status and
        // type2. None of them is nullable, so every filter must be given.
        return api.getRedeemCardLog(RedeemListRequest(next, open, check_status, d_uid, exp_status, type2)).compose(applySchedulersOnSingle())
    }

    /**
     * 无码核销
     */
    fun forApp(body: ForAppParameter): Observable<ResponWrap<Any>> {
        // Sends a caller-built ForAppParameter to a third endpoint, separate from the two that
        // getForApp chooses between by type_id.
        return api.forAppVoucher(body).compose(applySchedulersOnSingle())
    }

    /**
     * 一键退货列表
     */
    fun getOneClickReturn(): Observable<ResponWrap<Any>> {
        return api.getOneClickReturn().compose(applySchedulersOnSingle())
    }

    /**
     * 扫码核销 code log列表
     * @param check_no 核销码
     */
    fun getRemind(check_no: String): Observable<ResponWrap<List<String>>> {
        // The payload is typed as List<String>, and check_no is wrapped alone in RemindRequest.
        return api.remindCard(RemindRequest(check_no)).compose(applySchedulersOnSingle())
    }

    //获取首页广告图
    fun getAD(): Observable<ResponWrap<Any>> {
        return api.getAd().compose(applySchedulersOnSingle())
    }

    //获取找业务员列表
    fun getSalesman(): Observable<ResponWrap<Any>> {
        return api.getSalesman().compose(applySchedulersOnSingle())
    }

    //全部找淘券兑换
    fun getAllGoods(): Observable<ResponWrap<Any>> {
        return api.getAllGoods().compose(applySchedulersOnSingle())
    }

    /**
     * 获取可扫码用户列表
     */
    fun getScan23User(): Observable<ResponWrap<Any>> {
        return api.getScanUser23().compose(applySchedulersOnSingle())
    }

    /**
     * 获取默认核销应用列表
     * @param a_uid String 无码核销应用码
     */
    fun getAppDef(a_uid: String): Observable<ResponWrap<Any>> {
        // a_uid is wrapped alone in AppDefRequest. getAppList sends the same a_uid along with a
        // keyword and a type.
        return api.getCardAppListDef(AppDefRequest(a_uid)).compose(applySchedulersOnSingle())
    }

    //获取短信验证码
    fun getSendSMS(mobile: String): Observable<ResponWrap<Any>> {
        // Sends only the mobile number. checkSmsCode later sends the same number with the received
        // code.
        return api.sendSms(SendSmsRequest(mobile)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取核销应用名称
     * @param keyword String 应用码搜索词
     * @param type Int 应用码搜索状态值
     * @param a_uid String 扩展参数
     */
    fun getAppList(keyword: String, type: Int, a_uid: String): Observable<ResponWrap<List<ApplistBean>>> {
        // ApplistRequest receives keyword, type and a_uid by position, and the payload is typed as
        // List<ApplistBean>.
        return api.getCardAppList(ApplistRequest(keyword, type, a_uid)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取经销商 地区活动签到人次
     * @param bUID Int 用户ID 商家模块 选择查看员工 添加字段、
     */
    fun getShopDistActNum(bUID: Int?): Observable<ResponWrap<Any>> {
        return api.getShopDistActNum(BranchUid(bUID)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取商家流水日志
     * c_uid 小于1时不传
     * next Int 页码
     */
    fun getBalance(start_time: String, end_time: String, type: Int, c_uid: Int, next: Int, source: String, bUID: Int?): Observable<ResponWrap<Any>> {
        // Any c_uid below 1 is sent as null. For example, 0 or -5 become null, while 12 stays 12.
        // getBalanceLog has no such filter.
        val cUidOrNull = if (c_uid < 1) null else c_uid
        // Named arguments keep this mapping from depending on BalanceRequest's parameter order;
        // bUID goes into the field named branch_sid.
        return api.getBalance(BalanceRequest(start_time = start_time, end_time = end_time,
            type = type,
            c_uid = cUidOrNull, next = next, source = source, branch_sid = bUID)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取当前门店信息
     */
    fun getShopInfo(body: BrBodyRequest = BrBodyRequest()): Observable<ResponWrap<Any>> {
        // Uses the same default-body pattern as personalOrder, so callers can omit the
        // BrBodyRequest.
        return api.getShopInfo(body).compose(applySchedulersOnSingle())
    }

    /**
     * 兑换充值记录
     */
    fun getBalanceLog(start_time: Date, end_time: Date, type: Int, c_uid: Int, next: Int, source: String): Observable<ResponWrap<Any>> {
        // The dates here are non-null, and c_uid is sent as given, so 0 is sent as 0 rather than
        // being dropped as in getBalance.
        return api.getBalanceLog(BalanceLogRequest(start_time, end_time, type, c_uid, next, source)).compose(applySchedulersOnSingle())
    }

    /**
     * 绑定手机号
     */
    fun getBdMobile(mobile: String, yzm: String, type: String): Observable<ResponWrap<Any>> {
        // BdMobileRequest receives the mobile number, the verification code and the type, in that
        // order.
        return api.bindMobile(BdMobileRequest(mobile, yzm, type)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取商家门店 自己核销的数量
     * @param bUID Int 用户ID 商家模块 选择查看员工 添加字段、
     */
    fun getShopProNum(bUID: Int?): Observable<ResponWrap<Any>> {
        return api.getShopProNum(BranchUid(bUID)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取月份
     * @param bUID Int 用户ID 商家模块 选择查看员工 添加字段、
     */
    fun getBillMonths(next: String, fewL: Int, bUID: Int?): Observable<ResponWrap<Any>> {
        // next is a String here, not an Int as in the other paging calls. BillMonthsRequest
        // receives next, fewL and bUID by position.
        return api.getBillMonths(BillMonthsRequest(next, fewL,bUID)).compose(applySchedulersOnSingle())
    }

    /**
     * 获取商家 用户信息以及流水
     * @param bUID Int 用户ID 商家模块 选择查看员工 添加字段、
     */
    fun getShopUserInfo(bUID: Int?): Observable<ResponWrap<Any>> {
        return api.getShopUserInfo(BranchUid(bUID)).compose(applySchedulersOnSingle())
    }

    /**
     * 取消核销码
     */
    fun getCancelPack(check_no: String): Observable<ResponWrap<String>> {
        // The payload is typed as String, and check_no is wrapped alone in CancelPackRequest.
        return api.cancelPack(CancelPackRequest(check_no)).compose(applySchedulersOnSingle())
    }

    //绑定终端号
    fun getSidBind(sid: String): Observable<ResponWrap<Any>> {
        // getSidBind and getSidStart both wrap the sid in SidRequest but call different endpoints.
        // The comment on getSidStart places it after a successful bind, and getSidUnBind takes no
        // sid at all.
        return api.bindSid(SidRequest(sid)).compose(applySchedulersOnSingle())
    }

    //获取 核销跟 款项扫码日志
    fun getCardList(next: Int, open: Int, check_status: Int, type: String?, exp_status: Int, start_time: String?, end_time: String?, exc_arg: Int?, bUID: Int?, type2: Int?): Observable<ResponWrap<Any>> {
        // The ten values go into CardListRequest by position. type, start_time, end_time, exc_arg,
        // bUID and type2 may be null, while next, open, check_status and exp_status must be given.
        return api.getCardLog(
            CardListRequest(
                next, open, check_status, type, exp_status, start_time, end_time, exc_arg,
                bUID, type2
            )
        ).compose(applySchedulersOnSingle())
    }

    //绑定成功以后触发这个
    fun getSidStart(sid: String): Observable<ResponWrap<Any>> {
        return api.getSid(SidRequest(sid)).compose(applySchedulersOnSingle())
    }

    /**
     * 提现券， 扫码核销、 供货人， 记账数量
     * @param bUID Int 用户ID 商家模块 选择查看员工 添加字段、
     */
    fun getCashCount(bUID: Int? = null): Observable<ResponWrap<Any>> {
        // As in getCountCard, bUID defaults to null, so callers without a selected staff member
        // can omit it, and a BranchUid body is still sent.
        return api.getCashCount(BranchUid(bUID)).compose(applySchedulersOnSingle())
    }

    //触发解绑
    fun getSidUnBind(): Observable<ResponWrap<Any>> {
        return api.unbindSid().compose(applySchedulersOnSingle())
    }

    fun getSkuParam(): Observable<ResponWrap<Any>> {
        return api.getSkuParam().compose(applySchedulersOnSingle())
    }

}
