/*
 * Shows one write-off application for a branch shop and runs the cancel, remind-distributor and
 * write-off actions on it. onResume asks NewOrderViewModel for the details. Each successful result
 * replaces detailsBean, clears writeOffType and reruns initViews, which rebinds every section and
 * rebuilds the bottom button row from the status. Button taps post their view id on clickEvent,
 * and setupClickReceiver turns each id into a request on MeViewModule or NewOrderViewModel. The
 * observers registered in onViewCreated then show the matching dialog and reload the details on
 * success. Write-off chains a pending-list request, a bottom dialog, a location lookup and a
 * confirm dialog, in that order.
 */
package com.valtaza.store.ui.branch

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.clickDebounced
import click.clickNoRepeat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.base.view.DashView
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.HXDetailsBean
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.PackNewBean
import com.valtaza.store.api.bean.PendingWriteOffResult
import com.valtaza.store.api.bean.SkuInfo
import com.valtaza.store.api.bean.TKCardListBean
import com.valtaza.store.api.bean.TKDetailsBean
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.ui.adapter.OrderScheduleAdapter
import com.valtaza.store.ui.writeOff.dialog.ConfirmWriteOffDialog
import com.valtaza.store.ui.writeOff.dialog.WriteOffBottomDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.CancelRedemptionDialog
import com.valtaza.store.view.CancelSuccessDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import app.network.ClipboardHelper
import app.network.ImageLoader
import app.feature.CallDialogHelper
import app.feature.bindHeaderBack
import app.feature.formatMobile
import kotlin.LazyThreadSafetyMode

/**
 * 核销申请详情的Fragment
 */
class ExchangeOrderDetailsBFragment : BaseExtendFragment() {

    /**
     * Serves the cancel, remind and write-off check results observed in observeViewModels. It is
     * created in initViewModels, which must run before any LiveData is observed.
     */
    private lateinit var model: MeViewModule
    private lateinit var mOrderModel: NewOrderViewModel
    /**
     * Replaced by a new instance each time initViews runs, so it is only valid after the first
     * successful details load.
     */
    private lateinit var mScheduleAdapter: OrderScheduleAdapter
    /**
     * Read from AppCache once, on the first loadDetails call, and reused for every reload; it may
     * be null. NONE mode computes it without locking, so it is only read on the main thread here.
     */
    private val resourceId: Int? by lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }

    /**
     * 详情的数据类
     */
    private var detailsBean: HXDetailsBean? = null

    /**
     * 经纬度
     */
    private var latitude: String = "null"
    /**
     * Both hold the text "null" until startWriteOff stores coordinates as strings, and they are
     * handed as strings to ConfirmWriteOffDialog.
     */
    private var longitude: String = "null"

    /**
     * 初始化的数字（默认进入为1）
     */
    private val pageNumber: Int = 1

    /**
     * 订单id
     */
    private var hxOrderNo: String = ""

    /**
     * Filled from the "_key_sid" argument, empty when that key is absent; it is the id sent when
     * the pending write-off list is requested.
     */
    var sid: String = ""

    /**
     * 点击事件
     */
    private var clickEvent: SingleLiveEvent<Int> = SingleLiveEvent()

    /**
     * 核销类型（"01"/"02"），为空时无法发起核销
     */
    private var writeOffType: String = ""
    /**
     * A new helper is created on every startWriteOff call; the field keeps the latest one so its
     * location callback can read getLocation().
     */
    private var locationHelper: LocationHelper? = null

    /**
     * type类型的下拉操作框
     */
    private var writeOffDialog: WriteOffBottomDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_exchange_order_details_b
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first show and on every return to the foreground, so the status and buttons
        // are refetched after other screens or dialogs; onViewCreated itself issues no load.
        loadDetails()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view models must exist before observeViewModels reads their LiveData, and all three
        // steps finish before onResume starts the first load, so the first result is never missed.
        initViewModels()

        // Sets hxOrderNo and sid before onResume uses them.
        readArguments()
        observeViewModels()


    }

    /**
     * Called from the details observer after each successful load, not from onViewCreated, so
     * nothing is bound until data arrives. Each call reassigns the listeners and the adapter and
     * rebinds every section.
     */
    private fun initViews() {
        this.bindHeaderBack(requireActivity(), R.id.custom_card_header)
        setupTicketToggle()
        setupProgressToggle()
        setupScheduleList()
        initClickListeners()
        bindStatusView()
        setupClickReceiver()
    }

    private fun setupTicketToggle() {
        // The expanded state lives only in LL_Ticket_View's visibility; fillCardList replaces the
        // children but not that visibility, so the expansion survives a reload.
        requireView().findViewById<ConstraintLayout>(R.id.cons_order_ticket_info).clickNoRepeat(0L) {
            if (requireView().findViewById<LinearLayoutCompat>(R.id.LL_Ticket_View).visibility == View.GONE) {
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_Ticket_View).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_up_down)
                    .setImageResource(R.mipmap.up_icon)
            } else {
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_Ticket_View).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_up_down)
                    .setImageResource(R.mipmap.down_icon)
            }
        }
    }

    private fun setupProgressToggle() {
        // Same toggle as the ticket section, using the schedule list's own visibility as its state
        // and swapping the record arrow icon to match.
        requireView().findViewById<ConstraintLayout>(R.id.cons_order_progress).clickNoRepeat(0L) {
            if (requireView().findViewById<RecyclerView>(R.id.rw_list_schedule).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(R.id.rw_list_schedule).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_record_up_down)
                    .setImageResource(R.mipmap.up_icon)
            } else {
                requireView().findViewById<RecyclerView>(R.id.rw_list_schedule).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_record_up_down)
                    .setImageResource(R.mipmap.down_icon)
            }
        }
    }

    /**
     * A vertical LinearLayoutManager over the act_list timeline; fillActList feeds the new adapter
     * right after this.
     */
    private fun setupScheduleList() {
        mScheduleAdapter = OrderScheduleAdapter()
        requireView().findViewById<RecyclerView>(R.id.rw_list_schedule).adapter = mScheduleAdapter
        requireView().findViewById<RecyclerView>(R.id.rw_list_schedule).layoutManager =
            LinearLayoutManager(activity)
    }

    private fun initClickListeners() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_product_information_title)
            .clickDebounced {
                // Copies order_no, or the text "null" when there are no details or no order
                // number; the toast appears in either case.
                val contactMobile = detailsBean?.order_no ?: "null"
                ClipboardHelper.copy(context, contactMobile)
                ToastUtils.showLong("复制成功")
            }

        requireView().findViewById<AppCompatTextView>(R.id.tv_eod_phone_call).clickDebounced {
            // Uses mobile and falls back to d_mobile only when mobile is null or empty. The phone
            // line in bindStatusView checks the two in the other order.
            val contactMobile =
                if (detailsBean?.mobile.isNullOrEmpty()) detailsBean?.d_mobile else detailsBean?.mobile
            context?.let {
                // No dialog opens when the chosen number is null. An empty d_mobile is still
                // passed on when mobile is empty too.
                if (contactMobile != null) {
                    CallDialogHelper().showDialog(it, parentFragmentManager, contactMobile)
                }
            }
        }
    }

    /**
     * 初始化 ViewModel 实例。
     */
    private fun initViewModels() {
        // NewInstanceFactory with the fragment as owner gives view models scoped to this fragment,
        // not shared with the activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)
        mOrderModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(NewOrderViewModel::class.java)
    }

    private fun readArguments() {
        arguments?.let {
            // getString returns null when the key is missing, and toString() turns that into the
            // text "null", which is then sent as the order number.
            hxOrderNo = it.getString("hx_order_no").toString()
            // Falls back to "" when the key is absent.
            sid = it.getString("_key_sid", "")
        }
    }

    private fun loadDetails() {
        // The answer arrives in the getHxDetailsResult observer, which rebinds the screen.
        mOrderModel.loadHxDetails(hxOrderNo, resourceId)
    }

    /**
     * 底部按钮布局移除所有子视图，再按状态添加按钮
     */
    private fun resetButtonLayout() {
        // As on the non-branch details screen: status 1 (writeOffType "02") offers cancel and
        // remind, statuses 3–8 ("01") cancel and write-off, the write-off enabled only at status
        // 7; cancel needs no delivery time and a cached condition of "1" or "3". A tap posts the
        // button's id on clickEvent. The margins 14/5/17/2 are raw pixels.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            val leftPadding = 14
            val topPadding = 5
            val rightPadding = 17
            val bottomPadding = 2
            setMargins(leftPadding, topPadding, rightPadding, bottomPadding)
        }
        val buttonRow = requireView().findViewById<LinearLayout>(R.id.FL_item_button)
        // The row is cleared before the writeOffType check. A reload therefore never keeps buttons
        // from an earlier status, even when none are added.
        buttonRow.removeAllViews()
        // Each button is a plain TextView carrying a fixed resource id, which is the value
        // setupClickReceiver switches on. A disabled button gets the grey background, and Android
        // does not deliver taps to disabled views.
        fun addButton(buttonId: Int, label: String, enabled: Boolean = true) = buttonRow.addView(
            TextView(context).apply {
                id = buttonId
                text = label
                isEnabled = enabled
                setBackgroundResource(if (enabled) R.drawable.button_shape_fourth_background else R.drawable.button_shape_seven_background)
                clickDebounced { clickEvent.value = buttonId }
            }, layoutParams
        )
        if (writeOffType.isEmpty()) return
        // Example: status 5, delivery_time null, condition "3" gives cancel plus a disabled
        // write-off. Status 7 with condition "2" gives only an enabled write-off.
        val condition = AppCache.getCondition()
        if (detailsBean?.delivery_time.isNullOrEmpty() && (condition == "1" || condition == "3")) {
            addButton(R.id.tv_eod_cancel_pack, "取消申请")
        }
        if (writeOffType == "02") {
            addButton(R.id.tv_remind_distributor, "提醒配送商")
        } else {
            // Enabled only at status 7; with no details the comparison is false and the button is
            // disabled.
            addButton(R.id.tv_eod_goodsON, "立即核销", detailsBean?.status == 7)
        }
    }

    /**
     * 初始化状态页面的控件以及填充数据
     */
    @SuppressLint("SetTextI18n")
    private fun bindStatusView() {
        // With no details, nothing below is bound, but resetButtonLayout still runs with an empty
        // writeOffType, so the button row is cleared.
        detailsBean?.let {
            // 0 and 2 show the refund header, 1 the waiting header, 3–8 the to-be-used header and
            // 9 the done header. Any other status leaves the header as it was.
            when (it.status) {
                0, 2 -> {
                    //顶部状态文字颜色和图片背景
                    requireView().findViewById<AppCompatTextView>(R.id.tv_eod_start_title).apply {
                        text = StringUtils.getString(R.string.turn_on_refund)
                        setTextColor(ColorUtils.getColor(R.color.white))
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.tv_eod_start_images)
                        .apply {
                            setBackgroundResource(R.mipmap.header_state_refund_icon)
                        }
                }
                1 -> {

                    //顶部状态文字颜色和图片背景
                    requireView().findViewById<AppCompatTextView>(R.id.tv_eod_start_title).apply {
                        text = StringUtils.getString(R.string.tip_eod_can_be_me)
                        setTextColor(ColorUtils.getColor(R.color.white))
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.tv_eod_start_images)
                        .apply {
                            setBackgroundResource(R.mipmap.b_status_icon1)
                        }

                    // Status 1 gives write-off type "02" and statuses 3–8 give "01". Any other
                    // status keeps the empty value set before initViews, and the button row then
                    // stays empty.
                    writeOffType = "02"
                }
                3, 4, 5, 6, 7, 8 -> {
                    //顶部状态文字颜色和图片背景
                    requireView().findViewById<AppCompatTextView>(R.id.tv_eod_start_title).apply {
                        text = StringUtils.getString(R.string.to_be_used)
                        setTextColor(ColorUtils.getColor(R.color.white))
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.tv_eod_start_images)
                        .apply {
                            setBackgroundResource(R.mipmap.status_icon3)
                        }

                    writeOffType = "01"
                }
                // Status 9 sets no writeOffType, so a finished application shows no buttons.
                9 -> {
                    //顶部状态文字颜色和图片背景
                    requireView().findViewById<AppCompatTextView>(R.id.tv_eod_start_title).apply {
                        text = StringUtils.getString(R.string.tip_eod_done)
                        setTextColor(ColorUtils.getColor(R.color.status_done))
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.tv_eod_start_images)
                        .apply {
                            setBackgroundResource(R.mipmap.b_status_icon2)
                        }

                }
            }

            //商家信息
            SpanUtils.with(requireView().findViewById(R.id.tv_eod_shop_info))
                .appendImage(R.mipmap.ic_my_order_store, SpanUtils.ALIGN_CENTER)
                .appendSpace(16)
                .append(it.f_name.toString())
                .setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_32))
                .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                .appendSpace(16)
                .append(it.f_mobile.formatMobile())
                .setFontSize(12, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_32))
                .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                .create()

            //地址信息
            requireView().findViewById<AppCompatTextView>(R.id.tv_eod_address).text =
                StringUtils.getString(R.string.tip_ed_address, it.f_address)

            //订单编号
            SpanUtils.with(requireView().findViewById(R.id.tv_product_information_title))
                .append("订单编号：")
                .setFontSize(SizeUtils.dp2px(14f))
                .setBold()
                .setForegroundColor(ColorUtils.getColor(R.color.co_90FC))
                .append(it.order_no ?: "null")
                .setFontSize(SizeUtils.dp2px(14f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_32))
                .appendSpace(16)
                .appendImage(R.mipmap.ic_order_number_copy, SpanUtils.ALIGN_CENTER)
                .create()

            //商品
            requireView().findViewById<AppCompatTextView>(R.id.tv_eod_shop_name).text =
                it.goods_name
            //商品海报
            it.picture?.let { iurl ->
                context?.let { ictx ->
                    ImageLoader.load(
                        ictx,
                        iurl,
                        requireView().findViewById(R.id.iv_shop_pic1), 4
                    )
                }
            }
            //专属商品
            if (it.brand == 1)
                // The tip line shows only when brand is 1; any other brand value hides it.
                requireView().findViewById<TextView>(R.id.tv_sku_tip_info).visibility = View.VISIBLE
            else
                requireView().findViewById<TextView>(R.id.tv_sku_tip_info).visibility = View.GONE

            //申请数量
            setNumberText(
                requireView().findViewById(R.id.tv_eod_application),
                StringUtils.getString(R.string.string_application_writing),
                it.num,
                ColorUtils.getColor(R.color.f_90FC),
                it.unit
            )


            //状态为9时显示实领数量
            if (it.status == 9) {
                // The actually-received count (s_num) appears only for a finished application,
                // with its number drawn in white.
                requireView().findViewById<AppCompatTextView>(R.id.tv_eod_actually_received).visibility =
                    View.VISIBLE
                //实领数量
                setNumberText(
                    requireView().findViewById(R.id.tv_eod_actually_received),
                    StringUtils.getString(R.string.string_actually_received_writing),
                    it.s_num,
                    ColorUtils.getColor(R.color.white),
                    it.unit
                )
            } else {
                // Hidden for every other status, so a reload after a status change does not leave
                // a stale count.
                requireView().findViewById<AppCompatTextView>(R.id.tv_eod_actually_received).visibility =
                    View.GONE
            }

            //发货方名称
            setLabelValue(
                requireView().findViewById(R.id.tv_eod_distributor_name),
                StringUtils.getString(R.string.string_shipper_name),
                it.name ?: ""
            )

            //配送人
            if (!it.d_name.isNullOrEmpty()) {
                // The delivery-person line shows only when d_name is non-empty.
                requireView().findViewById<AppCompatTextView>(R.id.tv_eod_delivery_man_name).visibility =
                    View.VISIBLE
                setLabelValue(
                    requireView().findViewById(R.id.tv_eod_delivery_man_name),
                    StringUtils.getString(R.string.string_delivery_man_name),
                    it.d_name ?: ""
                )
            } else {
                // Hidden when d_name is null or empty.
                requireView().findViewById<AppCompatTextView>(R.id.tv_eod_delivery_man_name).visibility =
                    View.GONE
            }

            //联系电话
            val contactMobile = if (!it.d_mobile.isNullOrEmpty()) it.d_mobile else it.mobile
            // Shows d_mobile and falls back to mobile when d_mobile is null or empty.
            setLabelValue(
                requireView().findViewById(R.id.tv_eod_delivery_man_phone),
                StringUtils.getString(R.string.string_contact_number_name),
                contactMobile.formatMobile()
            )

            //票
            fillCardSection(it)

            //加载时间轴
            fillActList(it)
        }

        //重置按钮布局
        resetButtonLayout()
    }

    /**
     * 票列表赋值
     */
    private fun fillCardSection(detailsBean: HXDetailsBean) {
        val list = detailsBean.card_list
        // Sets the summed count before the per-card rows are rebuilt.
        setTicketNum(list)
        val view = requireView().findViewById<LinearLayoutCompat>(R.id.LL_Ticket_View)
        // Fills the collapsible ticket container that setupTicketToggle shows and hides.
        fillCardList(list, view)
    }

    /**
     * 时间轴赋值
     */
    @SuppressLint("SetTextI18n")
    private fun fillActList(detailsBean: HXDetailsBean?) {
        // The summary line joins the first entry's name and time with no separator; with an empty
        // list it keeps its previous text.
        detailsBean?.act_list?.let { list ->
            if (list.isNotEmpty()) {
                val tvOrderRecordState =
                    requireView().findViewById<TextView>(R.id.tv_order_record_state)
                val actName = list[0].name ?: ""
                val actTime = list[0].time ?: ""
                tvOrderRecordState.text = "$actName$actTime"
            }
        }
        // The full list, first entry included, also goes to the expandable timeline.
        mScheduleAdapter.setList(detailsBean?.act_list)
    }

    /**
     * 票数设置
     */
    private fun setTicketNum(list: List<TKCardListBean>?) {
        // Sums num over every card. For example, cards with 2 and 3 show "5"; a null or empty list
        // shows "0".
        var totalNum = 0
        list?.forEach {
            totalNum += it.num
        }
        requireView().findViewById<TextView>(R.id.tv_ticket_num).text = "$totalNum"
    }

    /**
     * 卡片数据列表赋值
     */
    @SuppressLint("InflateParams")
    private fun fillCardList(list: List<TKCardListBean>?, threeView: LinearLayoutCompat) {
        // Cleared first so repeated loads do not stack duplicate cards.
        threeView.removeAllViews()
        // With three cards, indexes 0 and 1 keep their dashed divider and index 2 hides it.
        list?.forEachIndexed { index, card ->
            val cardView = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_order_card_details, null)
            val cardText = cardView.findViewById<TextView>(R.id.tv_product_name)
            cardText.text = card.name ?: ""

            val cardNum = cardView.findViewById<TextView>(R.id.tv_volume_num)
            cardNum.text = "${card.num}"

            val controlView = cardView.findViewById<DashView>(R.id.BV_control_v)
            //最后一个底部不加虚线
            if (index == list.size - 1) {
                controlView.visibility = View.GONE
            } else {
                controlView.visibility = View.VISIBLE
            }

            val detailsView = cardView.findViewById<LinearLayoutCompat>(R.id.LL_product_view)
            // Each card's products go into that card's own container, which fillProductList clears
            // first.
            fillProductList(card.list, detailsView)
            threeView.addView(cardView)
        }
    }

    /**
     * 商品列表填充
     */
    @SuppressLint("InflateParams")
    private fun fillProductList(list: List<TKDetailsBean>?, lastView: LinearLayoutCompat) {
        // Cleared before filling so a rebind replaces the rows.
        lastView.removeAllViews()
        list?.forEach {
            val productView = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_order_product_details, null)
            val productText = productView.findViewById<TextView>(R.id.tv_product_name)
            productText.text = it.name ?: ""

            val productNum = productView.findViewById<TextView>(R.id.tv_volume_num)
            productNum.text = "${it.num}"
            lastView.addView(productView)
        }
    }

    /**
     * 数字类型文字设置
     */
    private fun setNumberText(
        mTextView: AppCompatTextView,
        mIllustrate: String,
        number: Int,
        colorId: Int,
        unit: String?
    ) {
        // Builds label, number and unit spans, and only the number takes the given color. A null
        // unit prints as the text "null" because of unit.toString().
        SpanUtils.with(mTextView)
            .append(mIllustrate).setFontSize(14, true).setForegroundColor(ColorUtils.getColor(R.color.color_32))
            .append(number.toString()).setFontSize(14, true).setForegroundColor(colorId)
            .append(unit.toString()).setFontSize(14, true).setForegroundColor(ColorUtils.getColor(R.color.color_32)).create()
    }

    /**
     * Renders a grey label followed by a darker value, both at 14dp.
     */
    private fun setLabelValue(
        mTextView: AppCompatTextView,
        mIllustrate: String,
        mContent: String
    ) {

        SpanUtils.with(mTextView)
            .append(mIllustrate)
            .setFontSize(14, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_53))
            .append(mContent)
            .setFontSize(14, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_32)).create()
    }

    /**
     * 观察所有 ViewModel 的数据变化。
     */
    private fun observeViewModels() {
        // 观察取消打包结果
        model.checkNoResult.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                // A null result means the cancel request failed; the generic failure toast is
                // shown.
                ToastUtils.showLong(StringUtils.getString(R.string.run_fail))
                return@observe
            }
            // "0" shows the server message and "1" means the cancel succeeded. Any other code is
            // ignored.
            when (result.code) {
                "0" -> {
                    ToastUtils.showLong(result.msg)
                }

                "1" -> {
                    // Its callback navigates to the next screen with the applied quantity as
                    // "voucher_unused". When details are missing, the bundle goes without that
                    // entry.
                    val dialog = CancelSuccessDialog()
                    dialog.setCallback {
                        val bundle = Bundle()
                        detailsBean?.let { details -> bundle.putInt("voucher_unused", details.num) }
                        findNavController().navigate(
                            R.id.action_my_exchange_code_fragment_to_goodLife, bundle
                        )
                        dialog.dismiss()
                    }
                    // The details reload starts right after the dialog opens, not after its
                    // callback, so the screen refreshes behind it.
                    dialog.show(parentFragmentManager, "cancel_pack_dialog")
                    // 刷新详情数据
                    mOrderModel.loadHxDetails(hxOrderNo, resourceId)
                }
            }
        }

        // 观察催发货结果
        model.stringList.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.run_fail))
                return@observe
            }
            when (result.code) {
                "0" -> {
                    ToastUtils.showLong(result.msg)
                }

                "1" -> {
                    // Each missing field ends the handler silently, so the remind dialog opens
                    // only when num, order_no and brand are all present.
                    val num = detailsBean?.num ?: return@observe
                    val orderNo = detailsBean?.order_no ?: return@observe
                    val brand = detailsBean?.brand ?: return@observe
                    RemindDialog(num, orderNo, brand).show(
                        parentFragmentManager,
                        "remind_dialog"
                    )
                }
            }
        }

        // 观察订单详情加载结果
        mOrderModel.getHxDetailsResult().observe(viewLifecycleOwner) { dataResponWrap ->
            when {
                // A null wrapper means the request failed.
                dataResponWrap == null -> {
                    ToastUtils.showLong(StringUtils.getString(R.string.run_fail))
                }

                // writeOffType is cleared before initViews so bindStatusView derives it again from
                // the new status. Otherwise a status outside 1 and 3–8 would keep the old type and
                // its buttons.
                dataResponWrap.code == "1" -> {
                    detailsBean = dataResponWrap.data
                    writeOffType = ""
                    initViews()
                }

                // The server refused the request; its message is shown and the current bindings
                // stay.
                dataResponWrap.code == "0" -> {
                    ToastUtils.showLong(dataResponWrap.msg)
                }
            }
        }

        // 观察待核销信息加载结果
        mOrderModel.writeOffResult.observe(viewLifecycleOwner) { resultData ->
            loading?.dismissLoading()
            if (resultData == null) return@observe
            // Opens the bottom dialog with the pending items returned for sid.
            showWriteOffDialog(resultData)
        }

        // 观察核销结果（来自 model）
        model.checkResult.observe(viewLifecycleOwner) { result ->
            model.flag = false
            // A null result only shows the failure toast, with no reload.
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.run_fail))
                return@observe
            }
            // The success dialog reads the detailsBean from before the reload started on the next
            // line.
            if (result.code == "1") {
                showWriteOffSuccess()
                // 刷新详情数据
                mOrderModel.loadHxDetails(hxOrderNo, resourceId)
            }
            // The server message is toasted whatever the code, on success as well.
            if (!result.msg.isNullOrEmpty()) {
                ToastUtils.showLong(result.msg)
            }
        }
    }

    /**
     * 显示核销弹框
     */
    private fun showWriteOffDialog(result: PendingWriteOffResult) {
        // 关闭已存在的弹框
        if (writeOffDialog?.isVisible == true) {
            // Only one bottom dialog is kept open, by dismissing a visible one before making
            // another.
            writeOffDialog?.dismiss()
        }
        // current and other, with other defaulting to an empty list, seed the dialog. Its callback
        // hands the chosen items and a write-off type to startWriteOff.
        writeOffDialog = WriteOffBottomDialog().show(
            requireContext(),
            result.current,
            result.other ?: emptyList()
        ) { list, writeOffBType ->
            startWriteOff(writeOffBType, list)
        }
        writeOffDialog?.show()
    }

    /**
     * 开始核销：获取位置后进入确认弹框
     */
    private fun startWriteOff(writeOffBType: Int, targetList: List<WriteOffItem>) {
        // The helper takes the child fragment manager, so whatever it shows is owned by this
        // fragment.
        locationHelper = LocationHelper(context, childFragmentManager)
        // Cached coordinates skip the location request and open the confirm dialog at once.
        val addressT = LocationHelper.getCachedLatLng()
        if (addressT == null) {
            // Asynchronous: the confirm dialog opens only when the callback runs.
            locationHelper?.requestLocation {
                // If getLocation() is null, toString() on the null latitude or longitude
                // produces the text "null", the same as the field defaults.
                latitude = locationHelper?.getLocation()?.latitude.toString()
                longitude = locationHelper?.getLocation()?.longitude.toString()
                showConfirmDialog(writeOffBType, targetList)
            }
        } else {
            // The cached values are stored as strings, the form the confirm dialog takes.
            latitude = addressT.latitude.toString()
            longitude = addressT.longitude.toString()
            showConfirmDialog(writeOffBType, targetList)
        }
    }

    /**
     * 重置各项的 index 并按 SKU 分组后显示确认核销弹框
     */
    private fun showConfirmDialog(writeOffBType: Int, targetList: List<WriteOffItem>) {
        // Every item is copied with index -1 and grouped by sku_info.group. Items with no sku_info
        // or group share the "" group. groupBy keeps first-appearance order, so A(g1), B(g2),
        // C(g1) become [[A, C], [B]].
        val groupList = targetList.map { it.copy(index = -1) }
            .groupBy { it.sku_info?.group ?: "" }.values.toList()
        // Type 2 opens the dialog through showNow and type 1 through show. Any other value opens
        // nothing.
        if (writeOffBType == 2) {
            ConfirmWriteOffDialog()
                .showNow(
                    requireContext(),
                    groupList,
                    latitude,
                    longitude
                ) {
                    // Reloading after confirmation refreshes the status and buttons.
                    loadDetails()
                }.show()
        } else if (writeOffBType == 1) {
            ConfirmWriteOffDialog()
                .show(
                    requireContext(),
                    groupList,
                    latitude,
                    longitude
                ) {
                    // Same reload for the type 1 path.
                    loadDetails()
                }.show()
        }
    }

    /**
     * 显示核销成功弹框
     */
    private fun showWriteOffSuccess() {
        // Nothing is shown when there are no details.
        detailsBean?.let {
            // Shows applied and received quantities with the brand, taken from the details held
            // before the refresh.
            val dialog = WriteOffSuccessDialog(it.num, it.s_num, it.brand)
            dialog.show(parentFragmentManager, "write_off_success_dialog")
        }
    }

    /**
     * 处理按钮的点击事件
     */
    private fun setupClickReceiver() {
        // Maps the ids posted by the buttons from resetButtonLayout to their requests.
        clickEvent.observe(viewLifecycleOwner) {
            when (it) {
                R.id.AV_cancel_receive -> {
                    detailsBean?.order_no?.let { orderNo ->
                        model.loadCancelPack(orderNo)
                    }
                }

                // Builds a PackNewBean from the details and converts it through a Gson JSON round
                // trip into the PackLogListExBean the cancel dialog takes. Fields carry over by
                // their serialized names. Missing details default t_type to 0 and brand to 1.
                R.id.tv_eod_cancel_pack -> {
                    // 经 JSON 转换为取消弹框所需的数据类型
                    val cancelPackExBean = GsonUtils.fromJson(
                        GsonUtils.toJson(
                            PackNewBean(
                                detailsBean?.s_num,
                                detailsBean?.num,
                                detailsBean?.order_no,
                                detailsBean?.name,
                                detailsBean?.mobile,
                                detailsBean?.t_type ?: 0,
                                detailsBean?.brand ?: 1,
                                SkuInfo(
                                    detailsBean?.goods_name,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    detailsBean?.unit
                                )
                            )
                        ),
                        PackLogListExBean::class.java
                    )
                    // Confirming sends the cancel request, whose result arrives in the
                    // checkNoResult observer, and then closes the dialog.
                    CancelRedemptionDialog(cancelPackExBean).also { dialog ->
                        dialog.setCallback {
                            detailsBean?.order_no?.let { orderNo ->
                                model.loadCancelPack(orderNo)
                            }
                            dialog.dismiss()
                        }
                        dialog.show(parentFragmentManager, "cancel_redemption_dialog")
                    }
                }

                // The reply arrives in the stringList observer, which opens the remind dialog on
                // code "1".
                R.id.tv_remind_distributor -> {
                    detailsBean?.order_no?.let { orderNo ->
                        model.loadRemind(orderNo)
                    }
                }

                R.id.tv_eod_goodsON -> {
                    // writeOffType is empty when the status gives no write-off type.
                    if (writeOffType.isEmpty()) {
                        ToastUtils.showShort("无效的ID")
                        return@observe
                    }
                    // The loading indicator is dismissed in the writeOffResult observer, including
                    // when that result is null. The pending list is asked for this record's id
                    // ("_key_sid"), as the other write-off screens do.
                    loading?.show()
                    // The loading indicator shown just before stays up until the writeOffResult
                    // observer runs.
                    mOrderModel.loadPendingWriteOffList(sid)
                }
            }
        }
    }

}
