/*
 * Shows the display-check record for one shop and display task, and routes the user on from a
 * chosen date. onViewCreated reads the shop id, display id and ended flag from the arguments, then
 * asks PromotionModule for the record. The record comes back through displayRecordResult, whose
 * observer fills the header, the goods strip and the totals, then calls showRecord. The record's
 * periodic_type picks the list: 0 or 2 gives a list of periods, each with a nested list of days; 1
 * gives a flat list of days. A report made through UnionCheckDisDialog goes out via checkDisBt,
 * and a btResult with code "1" reloads the whole record.
 */
package com.valtaza.store.ui.shop

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import app.feature.DateUtils
import app.network.ImageLoader
import app.network.NetworkUtils2
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.ResponWrap
import com.valtaza.network.R as NetworkR
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.DateListBean
import com.valtaza.store.api.bean.DisCheckBtReq
import com.valtaza.store.api.bean.DisCheckPicReq
import com.valtaza.store.api.bean.DisPlayRecordBean
import com.valtaza.store.api.bean.DisPlayRecordItem
import com.valtaza.store.api.bean.DisRequestInfo
import com.valtaza.store.api.bean.ParentObject
import com.valtaza.store.api.bean.ShopGoodsListBean
import com.valtaza.store.ui.dialog.ShopDisplayDialog
import com.valtaza.store.view.CheckDisOnePicDialog
import com.valtaza.store.view.UnionCheckDisDialog
import com.valtaza.store.viewmodel.PromotionModule
import java.util.Date
import listener.ThrottledChildClickListener

class UnionShopDisplayRecordFragment : BaseExtendFragment() {
    /**
     * Adapter for the horizontal goods strip; it is created in onViewCreated before setupViews
     * binds it and registers its click listener, so that order must stay.
     */
    private lateinit var shopPic: ItemShopPicAdapter
    /**
     * Replaced with a new adapter each time showRecord runs; stays null until the first response,
     * and keeps the old adapter when periodic_type is not 0, 1 or 2.
     */
    private var recordAdapter: BaseQuickAdapter<ParentObject, BaseViewHolder>? = null
    /**
     * Bundle.getInt falls back to 0, so a missing argument requests shop 0 rather than failing.
     */
    private var shopId = 0
    private var disId = 0
    /**
     * Decides where a date tap leads: the result page when true, back to the previous screen when
     * false.
     */
    private var displayEnded = false
    private lateinit var model: PromotionModule
    /**
     * Copy of the latest goods_list handed to ShopDisplayDialog; it is an ArrayList because
     * putParcelableArrayList needs one.
     */
    private var shopGoodsList = arrayListOf<ShopGoodsListBean>()

    override fun getLayoutId(): Int = R.layout.fragment_shop_display_record

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeaderBack(this, requireActivity(), R.id.imageBack)
        // NewInstanceFactory with this fragment as owner gives each fragment instance its own
        // PromotionModule, so results are not shared with other screens.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        shopPic = ItemShopPicAdapter()
        // Arguments must be read before loadRecord, or the request goes out with ids of 0.
        readArguments()
        setupExtra()
        setupViews()
        loadRecord()
        // Draws the tip area with no info first; the observer redraws it with real data once the
        // record arrives.
        TextFormatter.showDisplayTips(null, requireView().findViewById(R.id.LL_tip_view), requireContext())
    }

    private fun readArguments() {
        arguments?.let { args ->
            shopId = args.getInt("shop_id")
            disId = args.getInt("dis_id")
            displayEnded = args.getBoolean("isDisPlayEnd")
        }
    }

    private fun setupExtra() {
    }

    private fun setupViews() {
        // Adapter and layout manager share one RecyclerView, so the goods strip scrolls sideways.
        requireView().findViewById<RecyclerView>(R.id.RV_Shop_display).adapter = shopPic
        requireView()
            .findViewById<RecyclerView>(R.id.RV_Shop_display).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        //陈列日期
        model.displayRecordResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<DisPlayRecordBean>?> {
            // Loading is hidden before any check, so the spinner clears even when the response is
            // null.
            override fun onChanged(resp: ResponWrap<DisPlayRecordBean>?) {
                loading?.hideLoading()
                if (resp == null) return
                // Any non-empty message is shown, whether or not data came back.
                if (resp.msg.isNullOrEmpty().not()) {
                    ToastUtils.showLong(resp.msg)
                }
                resp.data?.let {
                    // The tip image is hidden only for periodic_type 1; every other type shows it.
                    requireView().findViewById<ImageView>(R.id.iv_img_tip).isVisible =
                        it.periodic_type != 1
                    // Falls back to type_name when dis_name is null or empty, and to an empty
                    // string when both are missing.
                    requireView().findViewById<TextView>(R.id.tv_title_name)
                        .setText(if (it.dis_name.isNullOrEmpty()) it.type_name ?: "" else it.dis_name)
                    // Gathers the period settings into the one object the tip renderer reads.
                    val info = DisRequestInfo(
                        it.periodic_type,
                        it.periodic,
                        it.date_num,
                        it.need_num,
                        it.periodic_date,
                        it.periodic_times,
                        it.period_list
                    )
                    TextFormatter.showDisplayTips(info, requireView().findViewById(R.id.LL_tip_view), requireContext())
                    requireView().findViewById<TextView>(R.id.tip1).setText(TextFormatter.concat(it.type_name ?: "", "："))
                    requireView().findViewById<TextView>(R.id.tip2).setText(it.label ?: "")
                    setInfoLabels(it)
                    // A null goods_list leaves the strip and shopGoodsList as they were.
                    it.goods_list?.let { list ->
                        shopPic.setList(list)
                        shopGoodsList.clear()
                        shopGoodsList.addAll(list)
                    }
                    it.total?.let { total ->
                        val finishCount = total.completed_num
                        val unfinishedCount = total.no_completed_num
                        // completed_rate is taken as a fraction: 0.75 becomes 75.0, and the string
                        // "75.0" is what gets formatted.
                        val percentage = total.completed_rate * 100
                        requireView().findViewById<TextView>(R.id.tv_qu_num).text = finishCount.toString()
                        requireView().findViewById<TextView>(R.id.tv_unqu_num).text = unfinishedCount.toString()
                        requireView().findViewById<TextView>(R.id.tv_qu_rate)
                            .setText(TextFormatter.formatDecimal(percentage.toString()))
                    }
                    // Builds the list last, after the labels it depends on are set.
                    showRecord(it)
                }

            }
        })
        //回传
        model.btResult.observe(viewLifecycleOwner) { resp ->
            loading?.hideLoading()
            // A null emission has already hidden loading above, so it just stops here.
            if (resp == null) return@observe
            if (resp.msg.isNullOrEmpty().not()) {
                ToastUtils.showLong(resp.msg)
            }
            // Only code "1" counts as success; the reload sends a new displayRecordResult, which
            // rebuilds the list with the updated status.
            if (resp.code == "1") {
                loadRecord()
            }
        }
        // The throttled listener stops fast repeated taps from stacking dialogs; only tv_look is
        // handled.
        shopPic.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_look -> {
                        // Passes the goods list as it stands when tapped, not a later one.
                        ShopDisplayDialog().apply { arguments = Bundle().apply { putParcelableArrayList("shopList", shopGoodsList) } }
                            .show(childFragmentManager, "display")

                    }
                }
            }

        })
    }

    private fun loadRecord() {
        // When offline, no request is sent and loading is never shown, so nothing needs hiding.
        if (NetworkUtils2.isConnected().not()) {
            ToastUtils.showLong(R.string.network_no_connect_err)
            return
        }
        loading?.showLoading()
        // No value is returned; the result arrives through the displayRecordResult observer set up
        // in setupViews.
        model.loadDisRecordByDate(shopId, disId)
    }

    private fun showRecord(resp: DisPlayRecordBean?) {
        if (resp == null) return
        when (resp.periodic_type) {
            // Types 0 and 2 share the period layout: each row is one period with its own day list.
            0, 2 -> {
                //周期
                recordAdapter = PeriodRecordAdapter().apply {
                    setDateClickListener(object : PeriodRecordAdapter.OnDateClickListener {
                        override fun onDateClick(groupPosition: Int, childPosition: Int, day: DateListBean) {
                            onDateSelected(day)
                        }
                    })
                    setOnItemChildClickListener { adapter, view, position ->
                        val item = adapter.data[position] as DisPlayRecordItem
                        when (view.id) {
                            R.id.iv_open_it, R.id.tv_date_time -> {
                                // The picture dialog opens only after a recheck result exists or
                                // an application is pending; otherwise tapping the date or arrow
                                // does nothing.
                                if (item.recheck_status != null
                                    || item.apply_status == 1
                                ) {
                                    CheckDisOnePicDialog().apply { arguments = Bundle().apply { putParcelable("checkPicKey", item) } }
                                        .show(childFragmentManager, "checkPic")
                                    //已审核结果弹窗
                                }
                            }
                            R.id.iv_report -> {
                                UnionCheckDisDialog().apply {
                                    arguments = Bundle().apply {
                                        putParcelable(
                                            "checkKey",
                                            DisCheckPicReq(resp.dis_id, item.start_date?.replace(".","-"), item.end_date?.replace(".","-"))
                                        )
                                    }
                                    // After the user picks a result, loading is shown and the
                                    // request goes out; the answer comes through the btResult
                                    // observer, which reloads on success.
                                    setOnSelected { result ->
                                        this@UnionShopDisplayRecordFragment.loading?.showLoading()
                                        val req = DisCheckBtReq(resp.dis_id, item.start_date?.replace(".", "-"), result)
                                        this@UnionShopDisplayRecordFragment.model.checkDisBt(req)
                                    }
                                }.show(childFragmentManager, "check")


                            }
                        }
                    }
                    setList(resp.list)
                }
            }
            1 -> {
                //日期
                recordAdapter = DateRecordAdapter().apply {
                    // A tap anywhere on a day row counts as choosing that date.
                    setOnItemClickListener { adapter, view, position ->
                        val item = adapter.data[position] as DateListBean
                        onDateSelected(item)
                    }
                    setList(resp.date_list)
                }
            }

        }
        // 这里统一处理Adapter
        requireView().findViewById<RecyclerView>(R.id.RV_display_record_state).adapter = recordAdapter
    }

    /**
     * Picks the completed and uncompleted label text by periodic_type; any other type leaves the
     * labels unchanged.
     */
    private fun setInfoLabels(resp: DisPlayRecordBean) {
        when (resp.periodic_type) {
            0, 2 -> {
                requireView().findViewById<TextView>(R.id.tv_completed_info)
                    .setText(StringUtils.getString(R.string.l_001217))
                requireView().findViewById<TextView>(R.id.tv_not_completed_info)
                    .setText(StringUtils.getString(R.string.l_001218))
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_completed_info)
                    .setText(StringUtils.getString(R.string.l_001202))
                requireView().findViewById<TextView>(R.id.tv_not_completed_info)
                    .setText(StringUtils.getString(R.string.l_001203))
            }
        }
    }

    private fun onDateSelected(item: DateListBean) {
        // A null date becomes empty, so both null and blank dates are ignored.
        val currentDate = item.date.orEmpty()
        if (currentDate.isNullOrBlank()) return

        if (displayEnded) {
            // 陈列已结束：携带 recordTime 跳结果页
            val bundle = Bundle().apply {
                putInt("shop_id", shopId)
                putInt("dis_id", disId)
                // The date is passed on with dashes instead of dots, the same change used for the
                // report request.
                putString("recordTime", currentDate.replace(".","-"))
            }
            // Pops shopDisplayUnionFragment and everything above it, inclusive, so Back from the
            // result page does not return here.
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.shopDisplayUnionFragment, true).build()
            findNavController().navigate(
                R.id.action_shopDisplayRecordUnionFragment_to_shopDisplayResultUnionFragment,
                bundle,
                navOptions
            )
        } else {
            // When sharedViewModel is null, the date is not shared but the screen still navigates
            // up.
            val shared = sharedViewModel
            shared?.selectedDate()?.value = currentDate
            findNavController().navigateUp()
        }
    }

    /* ------------------------ Adapters ------------------------ */
    /**
     * 周期任务：一级=周期（第N周），二级=日期（每日状态）
     */
    private class PeriodRecordAdapter :
        BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.item_shop_peeriod) {
        /**
         * Set by setDateClickListener; while it is null, taps on nested days are ignored.
         */
        private var clickListener: OnDateClickListener? = null

        init {
            // tv_is_check is registered as clickable, but the fragment's handler does nothing for
            // it.
            addChildClickViewIds(R.id.iv_report, R.id.iv_open_it, R.id.tv_is_check, R.id.tv_date_time)
        }

        /**
         * Rows are stored as ParentObject; this adapter only ever receives DisPlayRecordItem from
         * resp.list.
         */
        override fun convert(holder: BaseViewHolder, item: ParentObject) {
            val periodItem = item as DisPlayRecordItem
            // The row title is the week number inside "第…周" (week N).
            val displayTitle = "第${periodItem.week}周"
            holder.setText(R.id.tv_time, displayTitle)
                .setText(R.id.tv_date_time, "(${periodItem.start_date ?: ""}~${periodItem.end_date ?: ""})")
                .setGone(R.id.iv_report, isNotApplied(periodItem.is_apply))
                //审核不合格原因
                .apply {
                    // The rejection reason row appears only when reason has text, shown after a
                    // fixed prefix.
                    if (periodItem.reason.isNullOrEmpty()) {
                        setGone(R.id.tv_check_not_pass, true)
                    } else {
                        setText(R.id.tv_check_not_pass, "审核不合格原因：${periodItem.reason}").setGone(R.id.tv_check_not_pass, false)
                    }
                }
            bindStatus(periodItem, holder)
            // A new nested adapter is made on every bind, so recycled rows never keep another
            // period's days.
            holder.getViewOrNull<RecyclerView>(R.id.RV_display_status)?.let { rv ->
                val adapter = GroupDateAdapter()
                rv.adapter = adapter
                adapter.setList(periodItem.date_list)
                adapter.setOnItemChildClickListener { a, v, i ->
                    periodItem.date_list?.let { clickListener?.onDateClick(holder.adapterPosition, i, it[i]) }
                }
            }
        }

        /**
         * True for null and for any value other than 1.
         */
        private fun isNotApplied(checkState: Int?): Boolean =
            checkState == null || checkState != 1

        /**
         * Status order: check_status wins; if it is null, recheck_status decides; if both are
         * null, apply_status and then the counts decide. Example: both null, apply_status 0, id 5,
         * completed_num 3, need_num 4 gives the failed text in band_text.
         */
        @SuppressLint("SetTextI18n")
        private fun bindStatus(item: DisPlayRecordItem, holder: BaseViewHolder) {
            val checkStatus = item.check_status
            val (content, color) = if (checkStatus != null) {
                when (checkStatus) {
                    0 -> {
                        StringUtils.getString(R.string.string_dis_fails) to R.color.band_text
                        //审核未通过
                    }

                    1 -> {
                        StringUtils.getString(R.string.string_dis_success) to R.color.chart_text_sel_color
                    }
                    else -> {
                        ("" to R.color.band_text)
                    }
                }
            } else if (item.recheck_status == null) {
                if (item.apply_status == 1) {
                    StringUtils.getString(R.string.string_check_dis_ing) to R.color.colorPrimary
                } else if (item.id > 0) {
                    if (item.completed_num >= item.need_num) {
                        StringUtils.getString(R.string.string_dis_success) to R.color.chart_text_sel_color
                    } else {
                        StringUtils.getString(R.string.string_dis_fails) to R.color.band_text
                    }
                } else {
                    StringUtils.getString(R.string.string_dis_fails) to R.color.band_text
                }
            } else {
                when (item.recheck_status) {
                    0 -> StringUtils.getString(R.string.string_check_dis_fails) to R.color.band_text
                    1 -> StringUtils.getString(R.string.string_check_dis_success) to R.color.chart_text_sel_color
                    else -> {
                        ("" to R.color.band_text)
                    }
                }
            }
            //结果显示，设置显示值和状态
            holder.setTextColorRes(R.id.tv_is_check, color).setText(R.id.tv_is_check, content)
            //审核中或已有复核结果时显示
            if (content == StringUtils.getString(R.string.string_check_dis_ing) ||
                content == StringUtils.getString(R.string.string_check_dis_fails) ||
                content == StringUtils.getString(R.string.string_check_dis_success)
            ) {
                holder.setGone(R.id.iv_open_it, false)
            } else {
                holder.setGone(R.id.iv_open_it, true)
            }
        }

        /**
         * Lets the fragment receive taps on nested days without the nested adapter knowing about
         * it.
         */
        fun setDateClickListener(click: OnDateClickListener) {
            clickListener = click
        }

        interface OnDateClickListener {
            fun onDateClick(groupPosition: Int, childPosition: Int, day: DateListBean)
        }
    }

    /**
     * 日期任务的 Adapter；保持单层
     */
    private class DateRecordAdapter :
        BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.item_shop_display_record) {
        /**
         * The whole day row is the click target, matching the fragment's item click handler.
         */
        init {
            addChildClickViewIds(R.id.ll_date_item)
        }

        override fun convert(holder: BaseViewHolder, item: ParentObject) {
            val dateItem = item as DateListBean
            val statusDescribe = TextFormatter.statusText(dateItem.status)
            // For status -1, the word "今天" (today) replaces the status text only if
            // DateUtils.formatDate gives the same format as item.date.
            val day = if (dateItem.status == -1) {
                val today = DateUtils.formatDate(Date())
                if (today == dateItem.date) "今天"
                else statusDescribe
            } else statusDescribe
            holder.setText(R.id.tv_left_date, dateItem.date)
                .setText(R.id.tv_day_state, day)
            // A null name shows "未拍摄" (not photographed), but an empty name shows an empty string;
            // both load the launcher icon.
            if (dateItem.name.isNullOrEmpty()) {
                holder.setText(R.id.tv_shop_name, dateItem.name ?: "未拍摄")
                val imageView = holder.getView<ImageView>(R.id.iv_img)
                ImageLoader.loadRes(context, NetworkR.mipmap.ic_launcher, imageView)
            } else {
                holder.setText(R.id.tv_shop_name, "${dateItem.name}最后上传")
                // With no picture URL, no image load is started for this row.
                dateItem.picture?.let {
                    val imageView = holder.getView<ImageView>(R.id.iv_img)
                    ImageLoader.loadUrl(context, it, imageView)
                }
            }
            // -1 gets red text and a gray dot, 0 and 1 get a green dot, and any other status gets
            // an orange dot.
            when (dateItem.status) {
                -1 -> {
                    holder.setTextColorRes(R.id.tv_day_state, R.color.colorTextRed)
                        .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_gray)
                }
                0, 1 -> {
                    holder.setTextColorRes(R.id.tv_day_state, R.color.band_text)
                        .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_green)
                }
                else -> {
                    holder.setTextColorRes(R.id.tv_day_state, R.color.chart_text_sel_color)
                        .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_orange)
                }
            }
            // Timeline connectors: the first row hides its top, the last row hides its bottom
            // line, and a single row hides both because position 0 is matched first.
            when (holder.adapterPosition) {
                0 -> {
                    if (data.size == 1) {
                        holder.setGone(R.id.top_gone, true)
                            .setGone(R.id.iv_gone, true)
                            .setGone(R.id.view_bottom_line, true)
                    } else {
                        holder.setGone(R.id.top_gone, true)
                            .setGone(R.id.iv_gone, true)
                            .setGone(R.id.view_bottom_line, false)
                    }
                }
                data.size - 1 -> {
                    holder.setGone(R.id.top_gone, false)
                        .setGone(R.id.iv_gone, false)
                        .setGone(R.id.view_bottom_line, true)
                }
                else -> {
                    holder.setGone(R.id.top_gone, false)
                        .setGone(R.id.iv_gone, false)
                        .setGone(R.id.view_bottom_line, false)
                }
            }
        }
    }

    /**
     * Nested day list inside each period row; it is built fresh on every parent bind and fed that
     * period's date_list.
     */
    private class GroupDateAdapter :
        BaseQuickAdapter<DateListBean, BaseViewHolder>(R.layout.item_shop_display_date) {

        init {
            addChildClickViewIds(R.id.ll_date_item)
        }

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: DateListBean) {
            val statusDescribe = TextFormatter.statusText(item.status)
            val day = if (item.status == -1) {
                val today = DateUtils.formatDate(Date())
                if (today == item.date) "今天" else statusDescribe
            } else statusDescribe
            // A status 0 day with a pending application shows no text; it is marked by the apply
            // dot instead.
            val result = if (item.status == 0 && item.apply_status == 1) "" else day
            holder.setText(R.id.tv_left_date, item.date)
                .setText(R.id.tv_day_state, result)
            if (item.name.isNullOrEmpty()) {
                holder.setText(R.id.tv_shop_name, item.name ?: "未拍摄")
                val imageView = holder.getView<ImageView>(R.id.iv_img)
                ImageLoader.loadRes(context, NetworkR.mipmap.ic_launcher, imageView)
            } else {
                holder.setText(R.id.tv_shop_name, "${item.name}最后上传")
                item.picture?.let {
                    val imageView = holder.getView<ImageView>(R.id.iv_img)
                    ImageLoader.loadUrl(context, it, imageView)
                }
            }
            // Unlike DateRecordAdapter, 2 and 3 are abnormal, and any unlisted status falls back
            // to the same look as -1.
            when (item.status) {
                -1 -> {
                    holder.setTextColorRes(R.id.tv_day_state, R.color.colorTextRed)
                        .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_gray)
                }
                0 -> {
                    if (item.apply_status == 1) {
                        holder.setTextColorRes(R.id.tv_day_state, NetworkR.color.white)
                            .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_apply)
                    } else {
                        holder.setTextColorRes(R.id.tv_day_state, R.color.band_text)
                            .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_normal)
                    }
                }
                1 -> {
                    holder.setTextColorRes(R.id.tv_day_state, R.color.band_text)
                        .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_normal)
                }
                2, 3 -> {
                    holder.setTextColorRes(R.id.tv_day_state, R.color.chart_text_sel_color)
                        .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_abnormal)
                }
                else -> {
                    holder.setTextColorRes(R.id.tv_day_state, R.color.colorTextRed)
                        .setBackgroundResource(R.id.iv_left_dots, R.drawable.shape_dot_gray)
                }
            }
            // Same connector rule as DateRecordAdapter, but this layout has no iv_gone view to
            // hide.
            when (holder.adapterPosition) {
                0 -> {
                    if (data.size == 1) {
                        holder.setGone(R.id.top_gone, true)
                            .setGone(R.id.view_bottom_line, true)
                    } else {
                        holder.setGone(R.id.top_gone, true)
                            .setGone(R.id.view_bottom_line, false)
                    }
                }
                data.size - 1 -> {
                    holder.setGone(R.id.top_gone, false)
                        .setGone(R.id.view_bottom_line, true)
                }
                else -> {
                    holder.setGone(R.id.top_gone, false)
                        .setGone(R.id.view_bottom_line, false)
                }
            }
        }
    }
}
