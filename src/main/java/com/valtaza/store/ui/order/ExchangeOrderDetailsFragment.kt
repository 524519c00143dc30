/*
 * Displays one pickup order's details and drives the actions on it: cancelling a pickup request,
 * reminding the distributor, and a multi-step write-off. Each resume calls
 * NewOrderViewModel.loadHxDetails with the order number taken from the arguments. A successful
 * result is stored in detailsBean, after which setupClickListeners binds the views, renders every
 * section and builds the bottom buttons from orderStatus. Bottom buttons only post their view id
 * to clickEvent; one observer turns that id into a ViewModel request, and the LiveData observers
 * in observeViewModels then open dialogs and reload the details. The write-off path runs from the
 * pending list to the bottom sheet, then a location lookup, then the confirm dialog, and on
 * success a result dialog plus a reload.
 */
package com.valtaza.store.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import click.ViewClickUtils
import app.feature.CallDialogHelper
import app.feature.TextFormatter
import app.feature.bindHeaderBack

class ExchangeOrderDetailsFragment : BaseExtendFragment() {
    /**
     * Holds views by id for findViewCached; onViewCreated clears it so references from a destroyed
     * view hierarchy are never reused.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var viewModule: MeViewModule
    private lateinit var orderModel: NewOrderViewModel//订单
    private lateinit var scheduleAdapter: OrderScheduleAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_exchange_order_details
    }



    private var locationHelper: LocationHelper? = null

    /**
     * Kept as text because the confirm dialog takes lat and lng as strings; stays the text "null"
     * until loadLocationThenConfirm reads a location.
     */
    private var latitude = "null"

    private var longitude = "null"
    private var mode: Int = 1
    private var orderNo = ""
    /**
     * Session id used to fetch the pending write-off list; when it is empty, the write-off button
     * only shows a toast.
     */
    private var sessionId = ""

    // 底部按钮点击事件
    private val clickEvent = SingleLiveEvent<Int?>()

    /**
     * Reset to "" on each successful load and set again by fillDetails from detailsBean.status, so
     * updateActionButtons only sees the state of the latest bean.
     */
    private var orderStatus: String = ""  // "01"=订单, "02"=提货申请中, ""=无按钮

    companion object {
        /**
         * Argument keys read by readArguments; callers must put the order number and session id
         * under these exact keys.
         */
        private const val ARG_ORDER_NO = "hx_order_no"
        private const val KEY_SID = "_key_sid"
    }

    /**
     * Order matters: the ViewModels must exist before observeViewModels attaches to them, and the
     * cache is cleared before any lookup against the new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()

        initViewModels()
        readArguments()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from another screen or dialog re-renders the order
        // from fresh data.
        requestOrderDetail()
    }

    // ─────────────────────────────────────────────
    // 读取启动参数（getArguments）
    // ─────────────────────────────────────────────
    private fun readArguments() {
        arguments?.let {
            // A missing order number becomes the text "null" through toString() and is then sent
            // as the order number; the session id falls back to "".
            orderNo = it.getString(ARG_ORDER_NO).toString()
            sessionId = it.getString(KEY_SID, "")
        }
    }

    // ─────────────────────────────────────────────
    // 接口
    // ─────────────────────────────────────────────
    private var detailsBean: HXDetailsBean? = null
    private var writeOffDialog: WriteOffBottomDialog? = null

    private fun requestOrderDetail() {
        // The result arrives asynchronously through getHxDetailsResult in observeViewModels;
        // nothing is rendered here.
        orderModel.loadHxDetails(orderNo)
    }

    /**
     * 步骤1：弹核销弹窗（传入全部订单和券码）
     */
    private fun showWriteOffDialog(result: PendingWriteOffResult) {
        // Closes a still-visible sheet before replacing the reference, so a second pending result
        // does not stack two sheets; a null other list is passed as empty.
        writeOffDialog?.takeIf { it.isVisible }?.dismiss()
        writeOffDialog = WriteOffBottomDialog()
            .show(
                context = requireContext(),
                item = result.current,
                list = result.other ?: emptyList(),
                onCall = { selectedItems, selectedTabPosition ->
                    // 步骤2：获取经纬度，然后继续核销
                    loadLocationThenConfirm(selectedTabPosition, selectedItems)
                }
            )

        writeOffDialog?.show()
    }

    /**
     * 步骤2：获取经纬度
     */
    private fun loadLocationThenConfirm(
        selectedTabPosition: Int,
        selectedItems: List<WriteOffItem>
    ) {
        // A new helper is built each time this step runs, but it is only used when no cached
        // location exists.
        locationHelper = LocationHelper(context, childFragmentManager)
        // 先检查缓存（不弹框、不耗时）
        val cachedLocation = LocationHelper.getCachedLatLng()
        // With a cached location the confirm dialog opens at once; otherwise it opens from the
        // requestLocation callback.
        if (cachedLocation != null) {
            // 缓存命中 → 直接使用，立刻进入步骤3
            latitude = cachedLocation.latitude.toString()
            longitude = cachedLocation.longitude.toString()
            showWriteOffConfirm(selectedTabPosition, selectedItems)
        } else {
            // 缓存没有 → 发起定位请求
            locationHelper?.requestLocation {
                // If getLocation() returns null, the safe-call chain yields null and toString()
                // stores the text "null", the same as the initial defaults.
                latitude = locationHelper?.getLocation()?.latitude.toString()
                longitude = locationHelper?.getLocation()?.longitude.toString()
                showWriteOffConfirm(selectedTabPosition, selectedItems)
            }
        }
    }

    /**
     * 步骤3：弹核销二次确认弹窗
     */
    private fun showWriteOffConfirm(
        selectedTabPosition: Int,
        selectedItems: List<WriteOffItem>
    ) {
        //1为单笔，2为整单
        if (2 == selectedTabPosition) {
            // Both tabs pass the same list: items are copied with orderSuccess set to -1 and
            // grouped by sku_info.group, with a missing group filed under "". For example, items
            // in groups A, A, B give [[A, A], [B]]. Tab 2 opens through showNow and tab 1 through
            // show; any other tab value opens nothing. Both onClose callbacks reload the details.
            ConfirmWriteOffDialog()
                .showNow(
                    context = requireContext(),
                    list = selectedItems.map { it.copy(orderSuccess = -1) }.groupBy { it.sku_info?.group ?: "" }.values.toList(),
                    lat = latitude,
                    lng = longitude,
                    onClose = {
                        requestOrderDetail()
                    }
                ).show()
        } else if (1 == selectedTabPosition) {
            ConfirmWriteOffDialog()
                .show(
                    context = requireContext(),
                    list = selectedItems.map { it.copy(orderSuccess = -1) }.groupBy { it.sku_info?.group ?: "" }.values.toList(),
                    lat = latitude,
                    lng = longitude,
                    onClose = {
                        requestOrderDetail()
                    }
                ).show()
        }
    }

    /**
     * 步骤4：核销成功弹窗
     */
    private fun showWriteOffSuccessDialog() {
        // Needs a loaded bean; the counts shown come from the bean held before the reload that
        // checkResult starts right after this call.
        val bean = detailsBean ?: return
        val dialog = WriteOffSuccessDialog(bean.num, bean.s_num, bean.brand)

        // 显示对话框
        dialog.show(parentFragmentManager, "write_off_success_dialog")
    }

    // ─────────────────────────────────────────────
    // UI 渲染
    // ─────────────────────────────────────────────
    private fun addCardRows(list: List<TKCardListBean>?, threeView: LinearLayoutCompat) {
        // Clearing first keeps repeated loads from appending duplicate card rows.
        threeView.removeAllViews()
        list?.forEachIndexed { index, item ->
            val row = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_voucher_card_layout, null)

            row.findViewById<TextView>(R.id.tv_detail_left_view).text = item.name ?: ""
            row.findViewById<TextView>(R.id.tv_detail_right_view).text = item.num.toString()

            val voucherView = row.findViewById<DashView>(R.id.view_ticket_line)
            // The dashed separator sits between cards, so it is hidden on the last one: with three
            // cards, indices 0 and 1 show it and index 2 does not.
            if (index == list.size - 1) {
                voucherView.visibility = View.GONE  // 最后一项，隐藏 dash
            } else {
                voucherView.visibility = View.VISIBLE
            }

            val linearLayoutThree =
                row.findViewById<LinearLayoutCompat>(R.id.LL_CardsThree_View)
            // Each card row gets its own nested detail lines built from item.list.
            addItemRows(item.list, linearLayoutThree)

            threeView.addView(row)
        }
    }

    private fun addItemRows(list: List<TKDetailsBean>?, lastView: LinearLayoutCompat) {
        // Cleared first for the same reason as in addCardRows; a null list leaves the container
        // empty.
        lastView.removeAllViews()
        list?.forEachIndexed { index, item ->
            val row = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_voucher_detail_layout, null)

            row.findViewById<TextView>(R.id.tv_detail_left_view).text = item.name ?: ""
            row.findViewById<TextView>(R.id.tv_detail_right_view).text = item.num.toString()

            lastView.addView(row)
        }
    }

    /**
     * 订单概览（中间状态列表）
     */
    private fun fillScheduleList(detailsBean: HXDetailsBean?) {
        // The header shows the first act_list entry as name directly followed by time, with each
        // null part as ""; an empty or null list leaves the previous header text.
        if (detailsBean?.act_list?.isNotEmpty() == true) {
            findViewCached<TextView>(R.id.tv_order_record_state)?.text =
                (detailsBean.act_list!![0].name ?: "") + (detailsBean.act_list!![0].time ?: "")
        }

        // scheduleAdapter must already exist; setupClickListeners runs setupScheduleList before
        // fillDetails reaches this call.
        scheduleAdapter.setList(detailsBean?.act_list)
    }

    /**
     * The count is updated before the rows are built; the LL_Ticket_View lookup is forced
     * non-null, so the layout must contain that view.
     */
    @SuppressLint("SetTextI18n")
    private fun fillCardSection(detailsBean: HXDetailsBean) {
        // 券类列表
        val cardList = detailsBean.card_list

        // 券包数量
        updateTicketCount(cardList)

        // 填充券类列表行
        addCardRows(cardList, findViewCached<LinearLayoutCompat>(R.id.LL_Ticket_View)!!)
    }

    // 说明文字 + 高亮数量 + 单位
    fun setNumberText(mTextView: AppCompatTextView, mIllustrate: String, number: Int, colorId: Int, unit: String?)
    {
        // Builds three 14sp spans: a dark label, the number in colorId, then the unit in dark
        // text. A null unit prints as "null" through toString(). For example, label "Qty: ",
        // number 3 and unit "box" read "Qty: 3box", with only the 3 coloured.
        SpanUtils.with(mTextView)
            .append(mIllustrate)
            .setFontSize(14,true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
            .append(number.toString())
            .setFontSize(14,true)
            .setForegroundColor(colorId)
            .append(unit.toString())
            .setFontSize(14,true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
            .create()
    }

    // 说明文字 + 内容
    fun setLabeledText(mTextView: AppCompatTextView, mIllustrate: String, mContent: String)
    {
        // The label in light grey is followed by the content in dark grey, both at 14sp, with no
        // separator added between them.
        SpanUtils.with(mTextView)
            .append(mIllustrate)
            .setFontSize(14,true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
            .append(mContent)
            .setFontSize(14,true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
            .create()
    }

    // 填充订单详情
    private fun fillDetails(){
        // 提货状态信息
        detailsBean?.let {
            // Status picks the title text, colour and dot icon. Status 1 sets orderStatus "02",
            // statuses 3 to 8 set "01", and 0, 2, 9 or any other value leave it at "", so no
            // bottom buttons appear. Unlisted values also leave the title and icon from the
            // previous render.
            when(it.status)
            {
                0/*未支付*/,2/*已支付*/ ->{
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.text = StringUtils.getString(R.string.title_text_no)
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.setTextColor(ColorUtils.getColor(R.color.color_0E9901))

                    findViewCached<AppCompatImageView>(R.id.tv_eod_start_images)?.setBackgroundResource(R.mipmap.ic_dot_new_green_p)
                }
                1/*门店申请提货*/ ->{
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.text = StringUtils.getString(R.string.title_text_stay)
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.setTextColor(ColorUtils.getColor(R.color.color_0E9901))

                    findViewCached<AppCompatImageView>(R.id.tv_eod_start_images)?.setBackgroundResource(R.mipmap.ic_dot_new_shops)
                    orderStatus = "02"
                }
                3/*供应商已接单*/,4/*待提货确认*/,5/*待配送*/,6/*配送中*/,7/*供应商已送达*/,8/*供应商代领中*/ ->{
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.text = StringUtils.getString(R.string.title_text_mapi)
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.setTextColor(ColorUtils.getColor(R.color.color_0E9901))

                    findViewCached<AppCompatImageView>(R.id.tv_eod_start_images)?.setBackgroundResource(R.mipmap.ic_dot_new_blue)
                    orderStatus = "01"
                }
                9/*已完成*/ ->{
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.text = StringUtils.getString(R.string.title_text_several)
                    findViewCached<AppCompatTextView>(R.id.tv_eod_start_title)?.setTextColor(ColorUtils.getColor(R.color.color_FF354C))

                    findViewCached<AppCompatImageView>(R.id.tv_eod_start_images)?.setBackgroundResource(R.mipmap.ic_dot_new_red)
                }
            }

            // 门店电话SpanUtils
            SpanUtils.with(findViewCached<AppCompatTextView>(R.id.tv_eod_shop_info))
                .appendImage(R.mipmap.ic_dot_phone, ImageSpan.ALIGN_CENTER ).appendSpace(16)
                .append(it.f_name.toString())
                .setFontSize(14,true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .setVerticalAlign(ImageSpan.ALIGN_CENTER)
                .appendSpace(16)
                .append(TextFormatter.formatPhone(it.f_mobile))
                .setFontSize(12,true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .setVerticalAlign(ImageSpan.ALIGN_CENTER)
                .create()

            // 门店地址
            findViewCached<AppCompatTextView>(R.id.tv_eod_address)?.setText(StringUtils.getString(R.string.title_text_TPB, it.f_address))

            // 订单编号
            SpanUtils.with(findViewCached<AppCompatTextView>(R.id.tv_product_information_title))
                .append("订单编号：")
                .setFontSize(SizeUtils.dp2px(14f))
                .setBold()
                .setForegroundColor(ColorUtils.getColor(R.color.color_090E24))
                .append(it.order_no ?: "null")
                .setFontSize(SizeUtils.dp2px(14f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .appendSpace(16)
                .appendImage(R.mipmap.ic_dot_copy, ImageSpan.ALIGN_CENTER )
                .create()

            // 商品名称
            findViewCached<AppCompatTextView>(R.id.tv_eod_shop_name)?.setText(it.goods_name)

            // 商品图片
            it.picture?.let { shopPic ->
                context?.let { ctx ->
                    findViewCached<ImageView>(R.id.iv_shop_pic1)?.let { imageView ->
                        ImageLoader.loadRoundImage(ctx, shopPic, imageView, 5)
                    }
                }
            }

            // The SKU tip line is shown only when brand is 1.
            if (it.brand == 1){
                findViewCached<TextView>(R.id.tv_sku_tip_info)?.visibility = View.VISIBLE
            }else{
                findViewCached<TextView>(R.id.tv_sku_tip_info)?.visibility = View.GONE
            }

            // 预提数量
            findViewCached<AppCompatTextView>(R.id.tv_eod_application)?.let { textView ->
                setNumberText(textView, StringUtils.getString(R.string.string_application_writing),
                    it.num, ColorUtils.getColor(R.color.color_apply_num), it.unit
                )
            }

            // 实提数量
            if (it.status == 9){
                // The actually received count is shown only for status 9 and hidden for every
                // other status.
                findViewCached<AppCompatTextView>(R.id.tv_eod_actually_received)?.visibility = View.VISIBLE
                findViewCached<AppCompatTextView>(R.id.tv_eod_actually_received)?.let { textView ->
                    setNumberText(textView, StringUtils.getString(R.string.string_actually_received_writing),
                        it.s_num, ColorUtils.getColor(R.color.color_0E9901), it.unit
                    )
                }
            }else{
                findViewCached<AppCompatTextView>(R.id.tv_eod_actually_received)?.visibility = View.GONE
            }

            // 所属经销商
            findViewCached<AppCompatTextView>(R.id.tv_eod_distributor_name)?.let { textView ->
                setLabeledText(textView, StringUtils.getString(R.string.string_shipper_name),
                    it.name ?: ""
                )
            }

            // 配送员信息
            if (!it.d_name.isNullOrEmpty()){
                // The delivery man line is hidden when d_name is null or empty.
                findViewCached<AppCompatTextView>(R.id.tv_eod_delivery_man_name)?.visibility = View.VISIBLE
                findViewCached<AppCompatTextView>(R.id.tv_eod_delivery_man_name)?.let { textView ->
                    setLabeledText(textView, StringUtils.getString(R.string.string_delivery_man_name),
                        it.d_name ?: ""
                    )
                }
            }else{
                findViewCached<AppCompatTextView>(R.id.tv_eod_delivery_man_name)?.visibility = View.GONE
            }

            // 配送员电话
            val targetPhone = if (!it.d_mobile.isNullOrEmpty()) it.d_mobile else it.mobile
            // The displayed contact number prefers d_mobile and falls back to mobile when d_mobile
            // is null or empty.
            findViewCached<AppCompatTextView>(R.id.tv_eod_delivery_man_phone)?.let { textView ->
                setLabeledText(textView, StringUtils.getString(R.string.string_contact_number_name),
                    TextFormatter.formatPhone(targetPhone)
                )
            }

            // 券包券信息
            fillCardSection(it)

            // 填充提货进度
            fillScheduleList(it)
        }
        // Runs even when result.data was null; in that case orderStatus is "" and the button row
        // is only cleared.
        updateActionButtons()
    }

    private fun observeViewModels() {
        // Only code "1" stores the bean and renders. Code "0" toasts the message, and any other
        // code is ignored, leaving the previous render.
        orderModel.getHxDetailsResult().observe(viewLifecycleOwner) { result ->
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                return@observe
            }
            when (result.code) {
                "1" -> {
                    detailsBean = result.data
                    // Cleared before rendering so a status without buttons does not inherit the
                    // previous load's orderStatus.
                    orderStatus = ""
                    // detailsBean 已就绪，绑定点击并填充详情
                    setupClickListeners()
                }
                "0" -> ToastUtils.showLong(result.msg)
            }
        }

        // Result of the remind request: on "1" it opens RemindDialog with the held bean's count,
        // order number, brand and goods; nothing opens when no bean or order number is held.
        viewModule.stringList.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                return@observe
            }
            when (result.code) {
                "1" -> {
                    val bean = detailsBean ?: return@observe
                    bean.order_no?.let {
                        RemindDialog(bean.num, it, bean.brand, SkuInfo(bean.goods_name, unit = bean.unit)).show(parentFragmentManager, "remind_dialog")
                      }
                }
                "0" -> ToastUtils.showLong(result.msg)
            }
        }

        // The loading shown by the write-off button is hidden first, for null results too; a null
        // result opens no sheet.
        orderModel.writeOffResult.observe(viewLifecycleOwner) { result ->
            getLoading()?.hideLoading()

            if (result == null)
                return@observe
            showWriteOffDialog(result)
        }

        // Result of the cancel request: on success it shows CancelSuccessDialog and reloads at
        // once. The dialog's callback navigates to the redemption application screen.
        viewModule.checkNoResult.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                return@observe
            }
            when (result.code) {
                "1" -> {
                    CancelSuccessDialog().apply {
                        setCallback {
                            val bundle = Bundle().apply {
                                // detailsBean is read when the callback runs, so voucher_unused
                                // may come from the reloaded bean; without a bean the key is left
                                // out.
                                detailsBean?.let { bean -> putInt("voucher_unused", bean.num) }
                            }
                            // The qualified this is needed because inside apply the receiver is
                            // the dialog, not this fragment.
                            this@ExchangeOrderDetailsFragment.findNavController().navigate(R.id.action_exchangeOrderDetailsFragment_to_applyForRedemptionFragment, bundle)
                            dismiss()
                        }
                    }.show(parentFragmentManager, "cancel_pack_dialog")
                    // 刷新订单详情
                    orderModel.loadHxDetails(orderNo)
                }
                "0" -> ToastUtils.showLong(result.msg)
            }
        }

        // flag is reset on every result, null included, before anything else runs.
        viewModule.checkResult.observe(viewLifecycleOwner) { result ->
            viewModule.flag = false

            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                return@observe
            }

            when (result.code) {
                "1" -> {
                    showWriteOffSuccessDialog()
                    // 刷新订单详情
                    orderModel.loadHxDetails(orderNo)
                }
            }

            // The message is toasted whenever it is non-empty, on success as well as on failure.
            if (!result.msg.isNullOrEmpty()) {
                ToastUtils.showLong(result.msg)
            }
        }
    }

    private fun initViewModels() {
        // Both ViewModels are scoped to this fragment through NewInstanceFactory, so they need
        // no-argument constructors and are kept across this fragment's configuration changes.
        viewModule = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)

        orderModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()
        ).get(NewOrderViewModel::class.java)
    }

    /**
     * 配置点击事件
     */
    private fun setupClickListeners() {
        // 返回按钮
        bindHeaderBack(requireActivity(), R.id.tv_top_title)

        // 券包点击展开/收起
        setupTicketToggle()

        // 订单概览点击展开/收起
        setupScheduleToggle()

        // 状态列表
        setupScheduleList()

        // 订单编号点击复制
        ViewClickUtils.setSingleClick(findViewCached<AppCompatTextView>(R.id.tv_product_information_title)!!) {
            // 复制逻辑
            ClipboardHelper.copyText(context,detailsBean?.order_no ?: "null")
            // The copied text is the order number held at click time, or "null" when none is held;
            // the toast is shown regardless.
            ToastUtils.showLong("复制成功")
        }

        // 电话
        ViewClickUtils.setSingleClick(findViewCached<AppCompatTextView>(R.id.tv_eod_phone_call)!!) {
            // 优先用 mobile，空则用 d_mobile
            val targetPhone = if (!detailsBean?.mobile.isNullOrEmpty()) {
                // The call button prefers mobile and falls back to d_mobile; when the chosen value
                // is null no dialog opens.
                detailsBean?.mobile
            } else {
                detailsBean?.d_mobile
            }

            context?.let {
                if (targetPhone != null) {
                    CallDialogHelper().showDialog(it, parentFragmentManager, targetPhone)
                }
            }
        }

        // 填充详情页面数据
        fillDetails()

        // 底部按钮 SingleLiveEvent
        clickEvent.observe(this) { viewId ->
            when (viewId) {
                // 取消申请
                R.id.tv_cancel_application -> {
                    // Builds the dialog bean by serialising a PackNewBean to JSON and parsing it
                    // as PackLogListExBean, so fields carry over only where the JSON names match.
                    // When no bean is held, t_type defaults to 0 and brand to 1.
                    val bean = GsonUtils.fromJson(
                        GsonUtils.toJson(
                            PackNewBean(detailsBean?.s_num, detailsBean?.num, detailsBean?.order_no, detailsBean?.name, detailsBean?.mobile, detailsBean?.t_type ?: 0, detailsBean?.brand ?: 1, SkuInfo(detailsBean?.goods_name, null, null, null, null, null, detailsBean?.unit))
                        ), PackLogListExBean::class.java
                    )

                    // Confirming sends the cancel request for the order number; the outcome
                    // arrives in the checkNoResult observer.
                    CancelRedemptionDialog(bean).apply {
                        setCallback {
                            detailsBean?.order_no?.let { viewModule.loadCancelPack(it) }
                            dismiss()
                        }
                    }.show(parentFragmentManager, "cancel_redemption_dialog")
                }
                // 立即核销
                R.id.tv_immediate_redemption -> {
                    // Write-off needs the session id from the arguments. With one present, loading
                    // is shown and the pending list request goes out, and its result lands in the
                    // writeOffResult observer.
                    if (sessionId.isEmpty()) {
                        ToastUtils.showShort("无效的ID")
                    } else {
                        getLoading()?.show()

                        orderModel.loadPendingWriteOffList(sessionId)
                    }
                }
                // 提醒配送商
                R.id.tv_remind_distributor -> {
                    // The outcome of this request arrives in the stringList observer.
                    detailsBean?.order_no?.let {
                        viewModule.loadRemind(it)
                    }
                }
            }
        }
    }

    /*
    * 动态创建按钮
    * */
    private fun createButton(
        @IdRes buttonId: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        isDark: Boolean = false,
        isClick: Boolean = true
    ): TextView {
        // Style depends on the flags. isClick false gives the disabled style with white text and
        // isEnabled false, taking precedence over isDark. isDark gives white text on the fifth
        // background; otherwise the fourth background is used with textColor.
        return TextView(context).apply {
            id = buttonId
            this.text = text

            if (!isClick) {
                setBackgroundResource(R.drawable.button_shape_seven_background)
                setTextColor(resources.getColor(com.valtaza.network.R.color.white))
                isEnabled = false
            } else if (isDark) {
                setTextColor(resources.getColor(com.valtaza.network.R.color.white))
                setBackgroundResource(R.drawable.button_shape_fifth_background)
            } else {
                setTextColor(resources.getColor(R.color.textColor))
                setBackgroundResource(R.drawable.button_shape_fourth_background)
            }

            gravity = Gravity.CENTER
            layoutParams.let { this.layoutParams = it }
            // Clicks only post buttonId to clickEvent; the handling lives in the observer
            // registered in setupClickListeners.
            ViewClickUtils.setSingleClick(this) {
                clickEvent.value = buttonId
            }
        }
    }

    /**
     * 底部按钮展示
     */
    private fun updateActionButtons() {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // These margins are raw pixels, not dp.
            setMargins(14, 5, 17, 2)
        }
        // Clearing first means each render rebuilds the button row from scratch.
        findViewCached<LinearLayout>(R.id.FL_item_button)?.removeAllViews()

        // "02" gives an optional cancel button plus the remind button, and "01" gives an optional
        // cancel button plus the write-off button. Cancel is added only when delivery_time is null
        // or empty and the AppCache condition is "1" or "3". For example, condition "2" with an
        // empty delivery_time shows only the dark action button.
        when (orderStatus) {
            "02" -> {
                // orderStatus = 2(申请中)
                val buttonRight =
                    createButton(R.id.tv_cancel_application, "取消申请", layoutParams)
                val deliveryTime = detailsBean?.delivery_time

                if (deliveryTime.isNullOrEmpty()) {
                    // deliveryTime 空：根据状态判断显示取消申请
                    val status = AppCache.accessor.getCondition()
                    if (status == "1" || status == "3") {
                        findViewCached<LinearLayout>(R.id.FL_item_button)?.addView(buttonRight, layoutParams)
                    }
                }

                val buttonLeft = createButton(
                    R.id.tv_remind_distributor,
                    "提醒配送商",
                    layoutParams,
                    isDark = true
                )
                findViewCached<LinearLayout>(R.id.FL_item_button)?.addView(buttonLeft, layoutParams)
            }

            "01" -> {
                // orderStatus = 1(待确认)
                val buttonRight =
                    createButton(R.id.tv_cancel_application, "取消申请", layoutParams)
                val deliveryTime = detailsBean?.delivery_time

                if (deliveryTime.isNullOrEmpty()) {
                    // deliveryTime 空：根据状态判断显示取消申请
                    val status = AppCache.accessor.getCondition()
                    if (status == "1" || status == "3") {
                        findViewCached<LinearLayout>(R.id.FL_item_button)?.addView(buttonRight, layoutParams)
                    }
                }

                //detailsBean?.status == 7(供应商已送达) 时可点击
                val buttonLeft = createButton(
                    R.id.tv_immediate_redemption,
                    "立即核销",
                    layoutParams,
                    isDark = true,
                    isClick = detailsBean?.status == 7
                )
                // With status 7 the write-off button is enabled; statuses 3 to 6 and 8 add the
                // same button in its disabled style.
                findViewCached<LinearLayout>(R.id.FL_item_button)?.addView(buttonLeft, layoutParams)
            }
            // else: 不做处理
        }
    }

    /**
     * 券包
     */
    @SuppressLint("SetTextI18n")
    private fun updateTicketCount(card_list: List<TKCardListBean>?) {
        // 券包数量
        var totalNum = 0
        // Sums num over all cards: nums 2 and 3 show "5", and a null list shows "0".
        card_list?.forEach { card ->
            totalNum += card.num
        }

        findViewCached<TextView>(R.id.tv_ticket_num)?.text = "$totalNum"
    }

    private fun setupTicketToggle() {
        // Zero throttle interval. Tapping the header flips LL_Ticket_View between visible and gone
        // and swaps the arrow, showing ic_dot_down when open and ic_dot_up when closed.
        ViewClickUtils.setThrottledClick(findViewCached<ConstraintLayout>(R.id.cons_order_ticket_info), 0) {
            // 券包
            findViewCached<LinearLayoutCompat>(R.id.LL_Ticket_View)?.let {
                if (it.visibility == View.GONE) {
                    findViewCached<LinearLayoutCompat>(R.id.LL_Ticket_View)?.visibility = View.VISIBLE
                    findViewCached<ImageView>(R.id.iv_up_down)?.setImageResource(R.mipmap.ic_dot_down)
                } else {
                    findViewCached<LinearLayoutCompat>(R.id.LL_Ticket_View)?.visibility = View.GONE
                    findViewCached<ImageView>(R.id.iv_up_down)?.setImageResource(R.mipmap.ic_dot_up)
                }
            }
        }
    }

    private fun setupScheduleToggle() {
        // Same toggle pattern, applied to the progress list and its own arrow.
        ViewClickUtils.setThrottledClick(findViewCached<ConstraintLayout>(R.id.cons_order_progress), 0) {
            // 状态列表点击
            findViewCached<RecyclerView>(R.id.rw_list_schedule)?.let {
                if (it.visibility == View.GONE) {
                    findViewCached<RecyclerView>(R.id.rw_list_schedule)?.visibility = View.VISIBLE
                    findViewCached<ImageView>(R.id.iv_record_up_down)?.setImageResource(R.mipmap.ic_dot_down)
                } else {
                    findViewCached<RecyclerView>(R.id.rw_list_schedule)?.visibility = View.GONE
                    findViewCached<ImageView>(R.id.iv_record_up_down)?.setImageResource(R.mipmap.ic_dot_up)
                }
            }
        }
    }

    private fun setupScheduleList() {
        // 列表填充
        scheduleAdapter = OrderScheduleAdapter()
        findViewCached<RecyclerView>(R.id.rw_list_schedule)?.adapter = scheduleAdapter
        findViewCached<RecyclerView>(R.id.rw_list_schedule)?.layoutManager =  LinearLayoutManager(activity)
    }

    /**
     * The unchecked as? T cast means asking for an id with a type its view doesn't have returns
     * null rather than throwing.
     */
    private fun <T : View> findViewCached(id: Int): T? {
        // Entries are keyed only by id and cleared with each new view; a miss returns null without
        // caching, so a later call retries the lookup.
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        } as? T
    }


}
