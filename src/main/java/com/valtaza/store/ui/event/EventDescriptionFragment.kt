/*
 * Fills an event-rules screen: seven fixed rule texts marked up with <br> and <font color> tags
 * are turned into styled text with Html.fromHtml and put into their own TextViews, and the back
 * row pops the navigation stack. The event period is shown separately, from the `hide` LiveData of
 * a MeViewModule. onViewCreated creates that model, sets the static texts and registers the
 * observer. loadData then calls loadIsHide on the model, and the observer writes the start, the
 * end and the day count into one TextView. mMeModel must be assigned in onViewCreated before
 * loadData runs, or the lateinit access throws.
 */
package com.valtaza.store.ui.event

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.feature.DateUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.viewmodel.MeViewModule
import click.setOnClick
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Static rule texts are kept as mutable String properties, so they can be replaced before
 * initDescriptionViews reads them.
 */
class EventDescriptionFragment : BaseExtendFragment() {
    /**
     * Set in onViewCreated and read by both loadData and observeActTime, so neither may run before
     * that assignment.
     */
    lateinit var mMeModel:MeViewModule
    // 填报须知文案
    var descriptionNote =
        " 1、参与活动前，请详细阅读活动规则及相关条款，凡参与本次活动，则视为您同意此次活动规则。<br>" +
                "2、中奖后，请您及时在<font color = '#FFF000'>“彬纷有礼”小程序活动页面领取奖品，3日内</font>" +
                "未领取，视为<font color = '#FFF000'>您放弃</font>此次活动奖品。<br>" +
                "3、本活动配送奖品的收货地址<font color = '#FFF000'>仅限深圳地区，</font>" +
                "报名时请务必仔细核对并确认店铺地址信息，以避免您中奖后，奖品不能正常配送至您的手中，若因" +
                "店铺地址信息有误、不完整或不清晰而导致奖品不能正常发放的情况，视为您放弃奖品。<br>" +
                "4、用户如果违反诚实信用原则或出现违规行为（包括但不限于侵犯第三人合法权益、作弊、扰乱系统、" +
                "实施网络攻击、恶意套取、批量注册、用机器注册账户、用机器模拟消费者端等方式），一经发现我公司" +
                "有权中止该用户参与活动并取消其领奖资格。<br>" +
                "5、本次活动在法律允许范围内，<font color = '#FFF000'>其修改权、更新权及最终解释权均属示例企业，" +
                "</font>如有任何问题，请与平台客服联系，客服热线400-000-0000。"
    //免责声明
    var descriptionDisclaimer: String =
        "活动秉着公平、公正、公开、真实的原则，对于本次活动，我司声明以下免责条款，参加活动前请您仔细阅读以下条款，参加本次活动即表明您了解并接受以下所有条款：<br>" +
                "1、免责事项<br>" +
                "（1）本活动期间发生任何不可抗力事件使本活动或本次目的不能实现，我司因此免责。不可抗力是指不能控制、不可预见或不能避免，即使预见亦无法避免的事件，该事件使任何一方根据本协议履行其全部或部分义务已不可能。包括社会异常事件、自然灾害或政府管制行为而造成的非基于我司过错的行为。<br>" +
                "（2）您自身主观过错或恶意、或不按正常流程操作、填写信息不真实、不完整等类似情形致使此次活动无效、无法核验您真实信息而不能领取奖品的，我司免责。<br>" +
                "（3）自我司向您交付奖品之日起，我司将不承担任何责任。若由于您的原因，导致我司遭受损失的，我司有权向您追偿。本规则所称“损失”包括但不限于因涉诉、涉仲裁而产生的诉讼费、律师费、调查取证费、行政处罚或第三人索赔等。<br>" +
                "2、本活动的奖品不可退不折现，除非产品本身质量问题，一律不得退换。若奖品的价值需按照国家法律规定缴纳税费的，<font color = '#FFF000'>由我司代为缴纳。</font><br>" +
                "3、本次报名扣除的积分不可退还，请用户自行选择是否参与。<br>" +
                "4、我司可以根据市场环境、参与情况随时暂停、终止活动。活动内容如果有调整或补充，请以最新公告为准。<br>" +
                "5、针对违规骗取奖励的行为，我司将不予发放奖励、追回相关奖励或封停账号，并追究其法律责任。"
    //活动详情
    var descriptionDetails: String =
        "1、在已报名的前提下，活动开始后，<font color = '#FFF000'>开始记录</font>店铺换购红牛产品的消费者人数；\n" +
                "2、在已报名的前提下，活动开始后，店铺换购红牛产品的消费者<font color = '#FFF000'>人数≥26人，</font>" +
                "即可进入活动排行榜（以店铺为单位），总榜单<font color = '#FFF000'>前26名</font>的店铺即可" +
                "获得由活动主办方提供的奖品（红牛维生素功能饮料）；\n" +
                "3、同一店铺（同一店铺ID）相关角色店长、店员可参与此次换购活动，不同的消费者（不同的用户ID）" +
                "每换购一罐红牛产品，则该店铺的换购人数即增加1人；\n" +
                "4、<font color = '#FFF000'>同一消费者活动期间<font/>多次换购的情况<font color = '#FFF000'>视为同一位兑奖人，" +
                "<font/>换购红牛产品时以消费者使用的“彬纷享礼”小程序用户ID作为唯一判断标准。"
    //店长、店员均可报名参与，<font color = '#FFF000'>25个积分</font>（“彬纷有礼”小程序账户积分）
    var descriptionText08: String = "店长、店员均可报名参与，<font color = '#FFF000'>25个积分</font>" +
            "（“彬纷有礼”小程序账户积分）即可参与此次活动；"
    /**
     * Each descriptionTextNN property is rendered into the TextView whose id ends in the same
     * number, tv_description_text_NN.
     */
    var descriptionText10: String = "该店铺用户进入<font color = '#FFF000'>“活动-热门活动”</font>" +
            "页面点击<font color = '#FFF000'>“兑奖冲榜赢红牛”</font>进入活动报名即可，或从页面" +
            "<font color = '#FFF000'>活动悬浮窗</font>进入活动报名；"
    //中奖名单公布后，店长须在<font color = '#FFF000'>3日内</font>在“彬纷有礼”小程序活动页面领取奖品，逾期未领取，视为<font color = '#FFF000'>自动放弃奖品；</font>
    var descriptionText14:String = "中奖名单公布后，店长须在<font color = '#FFF000'>3日内</font>在" +
            "“彬纷有礼”小程序活动页面领取奖品，逾期未领取，视为<font color = '#FFF000'>自动放弃奖品；</font>"
    //活动结束后，<font color = '#FFF000'>店长</font>在线上已领取奖品的条件下，业务员会根据您的店铺地址，在<font color = '#FFF000'>5个工作日</font>内安排配送，届时请注意查收
    var descriptionText16:String = "活动结束后，<font color = '#FFF000'>店长</font>在线上已领取" +
            "奖品的条件下，业务员会根据您的店铺地址，在<font color = '#FFF000'>5个工作日</font>内" +
            "安排配送，届时请注意查收"
    /**
     * This layout must contain the back RelativeLayout and all eight TextView ids looked up below,
     * or findViewById returns null and the typed assignments fail.
     */
    override fun getLayoutId(): Int = R.layout.fragment_description
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds MeViewModule with its no-argument constructor, and the model
        // is scoped to this fragment's ViewModelStore, so it survives configuration changes but is
        // not shared with other fragments.
        mMeModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        // The static texts are set first, and requireView is valid here because the view already
        // exists.
        initDescriptionViews()
        observeActTime()

    }

    /**
     * Starts the request whose result reaches the observer registered in observeActTime.
     */
    override fun loadData() {
        super.loadData()
        mMeModel.loadIsHide()
    }
    fun observeActTime() {
        // The fragment itself is the lifecycle owner, so updates arrive only while the fragment is
        // at least STARTED.
        mMeModel.hide.observe(this@EventDescriptionFragment){
            when(it){
                // A null value is treated as a failed load and only shows the error toast, leaving
                // the date line as the layout defines it.
                null -> ToastUtils.showLong(StringUtils.getString(R.string.dataLoadError))
                else -> {
                    // Only response code "1" with a non-null act_time updates the date line; any
                    // other code is ignored silently.
                    if (it.code == "1") {
                        if (it.data?.act_time != null) {
                            // The same pattern is used to format and to parse back below, so the
                            // round trip keeps nothing finer than minutes.
                            val formatter = "yyyy年MM月dd日 HH:mm"
                            var startDateTime = it.data?.act_time?.start?.let { start ->
                                DateUtils().formatTime(start, formatter)
                            }
                            var endDateTime = it.data?.act_time?.end?.let { end ->
                                DateUtils().formatTime(
                                    end, formatter
                                )
                            }
                            // The formatted strings are parsed again to get Date objects for the
                            // day count. This parser uses the default locale and time zone.
                            val dft: DateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                            val beginDate: Date = dft.parse(startDateTime)
                            val endDate: Date = dft.parse(endDateTime)
                            // The divisor is 86,400,000 ms, one day. Long division truncates, so
                            // an end 263 hours after the start gives 263 / 24 = 10 days, not 11.
                            val between = (endDate.time - beginDate.time) / (1000 * 3600 * 24)
                            // The result reads as the label, then start-end, then the total day
                            // count, built by plain string concatenation.
                            requireView().findViewById<TextView>(R.id.tv_event_description_time).
                            setText("活动日期："+startDateTime+"-"+endDateTime+"，"+"共"+between+"天；")
                        }
                    }
                }
            }
        }

    }
    fun initDescriptionViews() {
        val backRel = requireView().findViewById<RelativeLayout>(R.id.rel_description_back)
        // The tap pops this fragment off the navigation back stack and returns to the previous
        // destination.
        backRel.setOnClick {
            findNavController().popBackStack()
        }
        // Html.fromHtml(String, Int) exists only from API 24 (N). Older devices fall back to the
        // deprecated one-argument overload, which parses the same tags. The same branch repeats
        // for each of the seven texts.
        val currentapiVersion = Build.VERSION.SDK_INT
        val formattedText = if (currentapiVersion >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY turns <br> into line breaks and <font color> into colour spans
            // on the resulting Spanned.
            Html.fromHtml(
                descriptionNote,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(descriptionNote)
        }
        // The Spanned keeps its spans when assigned to text, so the highlighted phrases show in
        // colour.
        requireView().findViewById<TextView>(R.id.tv_description_note).text = formattedText

        val formattedText2 = if (currentapiVersion >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                descriptionDisclaimer,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(descriptionDisclaimer)
        }
        // The disclaimer goes into its own TextView, separate from the note above.
        requireView().findViewById<TextView>(R.id.tv_description_disclaimer).setText(formattedText2)

        val formattedText3 = if (currentapiVersion >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                descriptionDetails,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(descriptionDetails)
        }
        requireView().findViewById<TextView>(R.id.tv_description_details).setText(formattedText3)

        val formattedText4 = if (currentapiVersion >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                descriptionText08,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(descriptionText08)
        }
        requireView().findViewById<TextView>(R.id.tv_description_text_08).setText(formattedText4)

        val formattedText5 = if (currentapiVersion >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                descriptionText10,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(descriptionText10)
        }
        requireView().findViewById<TextView>(R.id.tv_description_text_10).setText(formattedText5)

        val formattedText6 = if (currentapiVersion >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                descriptionText14,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(descriptionText14)
        }
        requireView().findViewById<TextView>(R.id.tv_description_text_14).setText(formattedText6)

        val formattedText7 = if (currentapiVersion >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                descriptionText16,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(descriptionText16)
        }
        // The last of the seven rule blocks. Adding another block means adding a string, a
        // matching view id in the layout and another conversion here.
        requireView().findViewById<TextView>(R.id.tv_description_text_16).setText(formattedText7)
    }
}
