/*
 * Shows one display activity's record for a shop. The fragment loads the record through
 * PromotionModule and fills the title, tips, goods pictures and completion counts. It then builds
 * a record list adapter chosen by periodic_type: type 1 uses the flat DateListAdapter, and types 0
 * and 2 use ParentRecordAdapter, whose rows each hold a NestedDateAdapter of days. onViewCreated
 * must create the model and shopPic before setupViews binds and observes them, and must read the
 * arguments before loadRecord sends the ids. A successful check submission reloads the whole
 * record.
 */
package com.valtaza.store.ui.branch.promotion

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.ResponWrap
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
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CheckDisOnePicDialog
import com.valtaza.store.view.UnionCheckDisDialog
import com.valtaza.store.viewmodel.PromotionModule
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import kotlinx.android.synthetic.main.fragment_shop_union_dis_record_b.*
import listener.ThrottledChildClickListener
import app.feature.DateUtils
import app.network.ImageLoader
import com.blankj.utilcode.util.NetworkUtils
import java.util.Date

class UnionShopDisplayRecordBFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_shop_union_dis_record_b

    /**
     * Holds whichever adapter setupRecordAdapter built last; it is replaced on every record
     * response.
     */
    private var recordAdapter: BaseQuickAdapter<ParentObject, BaseViewHolder>? = null
    private lateinit var shopPic: ItemShopPicAdapter

    /**
     * shopId and disId stay 0 when the argument bundle is missing or lacks the key, and are sent
     * as-is to loadDisRecordByDate.
     */
    private var shopId = 0
    private var disId = 0
    /**
     * Decides in onDateSelected whether a tapped day opens the detail page or is handed back to
     * the previous page.
     */
    private var isDisplayEnd = false

    private lateinit var model: PromotionModule
    /**
     * Reads AppCache.getBranchShopKey() once, on the first access of defaultTypeId in loadRecord;
     * NONE mode does no locking, so that first read must happen on a single thread.
     */
    private val typeIdLazy = lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }

    /**
     * Copy of the latest goods_list, passed whole to ShopDisplayDialog; it is an ArrayList because
     * putParcelableArrayList requires one.
     */
    private var shopGoodsList: ArrayList<ShopGoodsListBean> = ArrayList()


    /**
     * A null arguments bundle leaves all three fields at their defaults.
     */
    private fun readArguments() {
        arguments?.let {
            shopId = it.getInt("shop_id", 0)
            disId = it.getInt("dis_id", 0)
            isDisplayEnd = it.getBoolean("isDisPlayEnd", false)
        }
    }


    // ---------- 延迟初始化 ----------
    private val defaultTypeId: Int? by typeIdLazy

    /**
     * Needs model and shopPic to be assigned already, since it binds shopPic and observes model
     * LiveData with the view lifecycle.
     */
    private fun setupViews() {
        RV_Shop_display.adapter = shopPic
        RV_Shop_display.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // Any wrap, even a failed one, dismisses the loading view first; a null wrap then stops,
        // and a non-empty msg is toasted whether or not data came back.
        model.displayRecordResult.observe(viewLifecycleOwner) { wrap: ResponWrap<DisPlayRecordBean>? ->
            loading?.dismiss()
            wrap ?: return@observe
            if (!wrap.msg.isNullOrEmpty()) ToastUtils.showLong(wrap.msg)
            wrap.data?.let { data ->
                iv_img_tip.isVisible = data.periodic_type != 1

                //标题名
                tv_title_name.text =
                    if (data.dis_name.isNullOrEmpty()) data.type_name.orEmpty() else data.dis_name

                //Tip提示
                TextFormatter.showDisplayTips(
                    DisRequestInfo(
                        periodic_type = data.periodic_type,
                        periodic = data.periodic,
                        date_num = data.date_num,
                        need_num = data.need_num,
                        periodic_date = data.periodic_date,
                        periodic_times = data.periodic_times,
                        period_list = data.period_list
                    ), LL_tip_view, requireContext()
                )
                //活动类型
                tip1.text = TextFormatter.joinText(data.type_name.orEmpty(), "：")
                //活动详情
                tip2.text = data.label.orEmpty()

                // Left and right label texts depend on periodic_type, like the adapter choice in
                // setupRecordAdapter.
                updateStateLabels(data)

                // type_id falls back to -1 when it cannot be read as an Int, and -1 shows
                // groupDisShopInfo just as any non-zero value does.
                updateTypeTip(TextFormatter.toIntOrDefault(data.type_id, -1))
                //商品列表
                data.goods_list?.let {
                    // A null goods_list leaves both the picture adapter and shopGoodsList holding
                    // the previous response's goods.
                    shopPic.setList(it)
                    // Clearing before addAll keeps shopGoodsList equal to the newest list instead
                    // of growing with each reload.
                    shopGoodsList.clear()
                    shopGoodsList.addAll(it)
                }
                //陈列达标率
                data.total?.let {
                    val actualNum = it.completed_num
                    val unActualNum = it.no_completed_num
                    tv_qu_num.text = (actualNum.toString())
                    tv_unqu_num.text = (unActualNum.toString())
                    // completed_rate is a fraction, e.g. 0.75 becomes "75.0" before formatNumber
                    // shapes it for display.
                    tv_qu_rate.text = (TextFormatter.formatNumber((it.completed_rate * 100).toString()))
                }
                // Runs on every response, so each reload swaps in a freshly built adapter with new
                // listeners.
                setupRecordAdapter(data)
            }
        }
        // Submission result from checkDisBt; only code "1", compared as a string, triggers a
        // reload, and that reload shows the loading view again.
        model.btResult.observe(viewLifecycleOwner) { wrap: ResponWrap<Any>? ->
            loading?.dismiss()
            wrap ?: return@observe
            if (!wrap.msg.isNullOrEmpty()) ToastUtils.showLong(wrap.msg)
            if (wrap.code == "1") {
                loadRecord()
            }
        }

        // Only FL_ShopPic reacts, and it opens the dialog with the whole goods list rather than
        // the tapped item.
        shopPic.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.FL_ShopPic -> {
                        val dialog = ShopDisplayDialog()
                        val bun = Bundle()
                        bun.putParcelableArrayList("shopList", shopGoodsList)
                        dialog.arguments = bun
                        dialog.show(childFragmentManager, "display")
                    }
                }
            }
        })
    }

    private fun initHook() {
    }

    /**
     * 用户在任何一个子列表里点了某一天
     */
    private fun onDateSelected(data: DateListBean) {
        // A null or blank date is ignored, so neither navigation nor the shared event happens.
        val recordTime = data.date.orEmpty()
        if (recordTime.isBlank()) return
        // For an ended display the dotted date is rewritten with dashes, e.g. a yyyy.MM.dd value
        // becomes yyyy-MM-dd, before it goes to the detail page.
        if (isDisplayEnd) {
            val time = recordTime.replace(".", "-")
            val bundle = Bundle().apply {
                putInt("shop_id", shopId)
                putInt("dis_id", disId)
                putString("recordTime", time)
            }
            // Pops the back stack up to and including shopProject, so going back from the detail
            // page skips both that destination and this page.
            val navOptions = NavOptions.Builder()
                .setPopUpTo(R.id.shopProject, true).build()
            findNavController().navigate(R.id.shopDisplayDetailFragment, bundle, navOptions)
        } else {
            // Hands the original dotted date back through the shared view model; if
            // sharedViewModel is null the date is lost, but the page still navigates up.
            sharedViewModel?.selectedDateEvent()?.value = recordTime
            findNavController().navigateUp()  // 返回上一页
        }
    }

    private fun loadRecord() {
        // When offline it only shows a toast: no loading view appears and no request is sent.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.network_error)
            return
        }
        loading?.show()
        // The first call here triggers the lazy read of defaultTypeId.
        model.loadDisRecordByDate(shopId, disId, defaultTypeId)
    }

    /**
     * 按周期类型选择记录列表的适配器
     */
    private fun setupRecordAdapter(resp: DisPlayRecordBean?) {
        // A null response keeps the current adapter unchanged.
        resp ?: return

        // A periodic_type outside 0, 1 and 2 builds nothing, so the previous adapter (or null) is
        // set on the list again below.
        when (resp.periodic_type) {
            1 -> {
                val date = DateListAdapter()

                // The cast relies on the type-1 list holding only DateListBean items.
                date.setOnItemClickListener { adapter, view, i ->
                    val data = adapter.data[i] as DateListBean
                    onDateSelected(data)
                }
                date.setList(resp.date_list)
                recordAdapter = date
            }

            // Types 0 and 2 show one row per week, with its days in a nested list.
            0, 2 -> {
                val parent = ParentRecordAdapter()
                parent.setParentClickListener(object : ParentRecordAdapter.DateClickListener {
                    override fun onDateClick(parentPos: Int, childPos: Int, data: DateListBean) {
                        onDateSelected(data)
                    }
                })

                parent.setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as DisPlayRecordItem
                    when (view.id) {
                        // The picture dialog opens only for a week that has a recheck_status or an
                        // apply_status of 1; otherwise the tap does nothing.
                        2131297699, R.id.tv_date -> {
                            if (item.recheck_status != null || item.apply_status == 1) {
                                val dialog = CheckDisOnePicDialog()
                                val bun = Bundle()
                                bun.putParcelable("checkPicKey", item)
                                dialog.arguments = bun
                                dialog.show(childFragmentManager, "checkPic")
                            }
                        }

                        // Opens the check dialog for this week's date range, with dots turned into
                        // dashes as in onDateSelected.
                        R.id.tv_label -> {
                            val dialog = UnionCheckDisDialog()
                            val bun = Bundle()
                            bun.putParcelable(
                                "checkKey",
                                DisCheckPicReq(
                                    dis_id = resp.dis_id,
                                    start_date = item.start_date?.replace(".", "-"),
                                    end_date = item.end_date?.replace(".", "-")
                                )
                            )
                            dialog.arguments = bun
                            // The image id chosen in the dialog is submitted together with the
                            // week's start date, and the result comes back through btResult.
                            dialog.setOnSelected {
                                loading?.show()
                                model.checkDisBt(
                                    req = DisCheckBtReq(
                                        dis_id = resp.dis_id,
                                        date = item.start_date?.replace(".", "-"),
                                        img_id = it
                                    )
                                )
                            }
                            dialog.show(childFragmentManager, "check")
                        }

                        else -> {}
                    }
                }


                parent.setList(resp.list)

                recordAdapter = parent
            }
        }

        // Setting the adapter again also clears the list when the new adapter has no items.
        RV_display_record_state.adapter = recordAdapter
    }

    /**
     * Types other than 0, 1 and 2 leave both label texts as they were.
     */
    private fun updateStateLabels(data: DisPlayRecordBean) {
        when (data.periodic_type) {
            1 -> {
                //left 标签
                tv_completed_info.text = StringUtils.getString(R.string.text_dis_completed_info)
                //right
                tv_not_completed_info.text = StringUtils.getString(R.string.text_dis_not_completed_info)
            }

            2, 0 -> {
                //left 标签
                tv_completed_info.text = StringUtils.getString(R.string.tv_not_completed_info)
                //right
                tv_not_completed_info.text = StringUtils.getString(R.string.text_dis_completed_info_)
            }
        }
    }

    /**
     * Only 0 sets the tip text and hides groupDisShopInfo; any other value shows the group and
     * leaves the tip text unchanged.
     */
    private fun updateTypeTip(typeID: Int) {
        if (typeID == 0) {
            tv_cl_tip2.text = StringUtils.getString(R.string.text_display_tip_type)
        }
        groupDisShopInfo.isVisible = typeID != 0
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.bindHeaderBack(requireActivity(), 2131297344)
        // NewInstanceFactory with this fragment as owner gives a PromotionModule scoped to this
        // fragment, not one shared with the activity.
        this.model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get<PromotionModule>(PromotionModule::class.java)
        shopPic = ItemShopPicAdapter()
        readArguments()
        initHook()
        setupViews()
        loadRecord()
        // Clears or fills the tip area with no data; the observer calls showDisplayTips again with
        // the record's values once a record arrives.
        TextFormatter.showDisplayTips(null, LL_tip_view, requireContext())
    }


    // ---------- RecyclerView Adapter ----------
    class ParentRecordAdapter :
        BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.item_child_display_record) {

        /**
         * Registered ids route taps to the fragment's setOnItemChildClickListener, which handles
         * only some of them.
         */
        init {
            addChildClickViewIds(
                R.id.tv_label, 2131297699, R.id.tv_check_status, R.id.tv_date
            )
        }

        /**
         * Receives taps on days in a row's nested list; it stays null until the fragment sets it.
         */
        private var dateClickListener: DateClickListener? = null

        fun setParentClickListener(listener: DateClickListener) {
            dateClickListener = listener
        }

        override fun convert(holder: BaseViewHolder, item1: ParentObject) {
            // The cast relies on the list holding only DisPlayRecordItem values for types 0 and 2.
            val itemData = item1 as DisPlayRecordItem
            // Title reads "第N周" (week N) and the range reads "(start~end)", where a missing start
            // or end becomes empty.
            holder.setText(R.id.tv_week, "第" + itemData.week + "周")
                .setText(R.id.tv_date, "(" + itemData.start_date.orEmpty() + "~" + itemData.end_date.orEmpty() + ")")
                .setGone(R.id.tv_label, true)
            // A rejection reason is shown with its prefix only when one is present; otherwise the
            // view is hidden so a recycled row shows no stale reason.
            if (itemData.reason.isNullOrEmpty()) {
                holder.setGone(R.id.tv_reason, true)
            } else {
                holder.setText(R.id.tv_reason, "审核不合格原因：" + itemData.reason.orEmpty())
                    .setGone(R.id.tv_reason, false)
            }
            bindCheckStatus(itemData, holder)

            // Without an inner list in the row layout, binding stops after the status.
            val rvInner = holder.getViewOrNull<RecyclerView>(R.id.rvDayGroup) ?: return
            // 子条目
            val dateAdapter = NestedDateAdapter()
            rvInner.adapter = dateAdapter
            dateAdapter.setList(itemData.date_list)

            // 单击处理
            dateAdapter.setOnItemChildClickListener { adapter, view, position ->
                val dateList = itemData.date_list ?: return@setOnItemChildClickListener
                // parentPos is read at click time, so it may be RecyclerView.NO_POSITION if the
                // row is no longer bound.
                dateClickListener?.onDateClick(holder.adapterPosition, position, dateList[position])
            }
        }

        /**
         * Chooses status text and color, and shows the view 2131297699 only for the three
         * photo-review outcomes.
         */
        private fun bindCheckStatus(item: DisPlayRecordItem, holder: BaseViewHolder) {
            // With neither status set: apply_status 1 means under review, an id above 0 with
            // completed_num ≥ need_num means success, and anything else fails (e.g. id 5,
            // completed 3, need 4). With only recheck_status set: 0 fails, 1 succeeds, other
            // values show empty text. When check_status is set, it decides in the same way.
            val (text, color) = when {
                //照片审核
                item.check_status == null && item.recheck_status == null -> if (item.apply_status == 1) StringUtils.getString(R.string.string_check_dis_ing) to R.color.text_66
                else if (!(item.id <= 0 || item.completed_num < item.need_num)) StringUtils.getString(R.string.string_dis_success) to 2131099649 else StringUtils.getString(
                    R.string.string_dis_fails
                ) to 2131099876

                item.check_status == null && item.recheck_status != null -> if (item.recheck_status == 0) StringUtils.getString(R.string.string_check_dis_fails) to 2131099876
                else if (item.recheck_status == 1) StringUtils.getString(R.string.string_check_dis_success) to 2131099649 else "" to 2131099876

                //核查状态
                else -> if (item.check_status == 0) StringUtils.getString(R.string.string_dis_fails) to 2131099876
                else if (item.check_status == 1) StringUtils.getString(R.string.string_dis_success) to 2131099649 else "" to 2131099876

            }

            holder.setTextColorRes(R.id.tv_check_status, color)
                .setText(R.id.tv_check_status, text)

            // Matches by comparing displayed text with the resource strings, so the three review
            // strings must stay distinct from the other outcome strings.
            if (text == StringUtils.getString(R.string.string_check_dis_ing) || text == StringUtils.getString(R.string.string_check_dis_fails) || text == StringUtils.getString(
                    R.string.string_check_dis_success
                )
            ) holder.setGone(2131297699, false) else
                holder.setGone(2131297699, true)
        }

        /**
         * Implemented by the fragment so that day taps in any week row reach onDateSelected.
         */
        interface DateClickListener {
            /**
             * @param parentPos  父项在集合中的位置
             * @param childPos   子日期在 date_list 中的位置
             * @param data       被点击的日期对象
             */
            fun onDateClick(parentPos: Int, childPos: Int, data: DateListBean)
        }
    }

    /**
     * Flat day list used when periodic_type is 1.
     */
    class DateListAdapter :
        BaseQuickAdapter<ParentObject, BaseViewHolder>(2131493242) {

        init {
            addChildClickViewIds(2131297659)
        }

        override fun convert(holder: BaseViewHolder, item1: ParentObject) {
            val itemData = item1 as DateListBean
            val text = TextFormatter.statusText(itemData.status)
            // "今天" (today) replaces the status text only when status is -1 and
            // DateUtils.formatDate of the current time equals the item's date string exactly.
            val displayText = if (itemData.status == -1 && DateUtils.formatDate(Date()) == itemData.date) "今天" else text
            holder.setText(2131299201, itemData.date)
                .setText(R.id.tv_day_platform, displayText)

            // With no uploader name, the row shows "未拍摄" (not shot) when name is null and the
            // launcher icon; otherwise it shows the name with "最后上传" (last uploaded) and loads the
            // picture URL if there is one.
            if (itemData.name.isNullOrEmpty()) {
                holder.setText(R.id.tv_shop_name, itemData.name ?: "未拍摄")
                ImageLoader.loadResource(context, com.valtaza.network.R.mipmap.ic_launcher, holder.getView(R.id.iv_day_first_pic))
            } else {
                holder.setText(R.id.tv_shop_name, itemData.name.orEmpty() + "最后上传")
                itemData.picture?.let {
                    ImageLoader.loadUrl(context, it, holder.getView(R.id.iv_day_first_pic))
                }

            }

            // Status -1, 0 or 1, and 2 or 3 each get their own color and background, and any other
            // status is styled like 2 and 3.
            when (itemData.status) {
                -1 -> holder.setTextColorRes(R.id.tv_day_platform, 2131099713)
                    .setBackgroundResource(2131297714, 2131624598)

                0, 1 -> holder.setTextColorRes(R.id.tv_day_platform, 2131099876)
                    .setBackgroundResource(2131297714, 2131624599)

                2, 3 -> holder.setTextColorRes(R.id.tv_day_platform, 2131099649)
                    .setBackgroundResource(2131297714, 2131624600)

                else -> holder.setTextColorRes(R.id.tv_day_platform, 2131099649)
                    .setBackgroundResource(2131297714, 2131624600)
            }

            // 根据位置控制首尾视图的显隐
            val position = holder.adapterPosition
            // Sets the first and last rows' outer views by position. With 3 items, row 0 hides the
            // first two views and shows the third, row 2 shows the first two and hides the third,
            // and row 1 shows all three. A single row hides all three.
            when {
                position == 0 -> {
                    when (data.size) {
                        1 -> {
                            holder.setGone(2131300026, true)
                                .setGone(2131297902, true)
                                .setGone(2131300025, true)
                        }

                        else -> {
                            holder.setGone(2131300026, true)
                                .setGone(2131297902, true)
                                .setGone(2131300025, false)
                        }
                    }

                }

                position == data.size - 1 -> {
                    holder.setGone(2131300026, false)
                        .setGone(2131297902, false)
                        .setGone(2131300025, true)
                }

                else -> {
                    holder.setGone(2131300026, false)
                        .setGone(2131297902, false)
                        .setGone(2131300025, false)
                }
            }
        }
    }

    /**
     * Day list nested inside each ParentRecordAdapter week row.
     */
    class NestedDateAdapter :
        BaseQuickAdapter<DateListBean, BaseViewHolder>(R.layout.item_child_display_record2) {

        init {
            addChildClickViewIds(2131297659)
        }

        override fun convert(holder: BaseViewHolder, item: DateListBean) {
            val itemData = item
            val text = TextFormatter.statusText(itemData.status)
            // Status 0 with apply_status 1 shows empty text. Otherwise the rule matches
            // DateListAdapter, e.g. status -1 on today's date shows "今天".
            val displayText =
                if (itemData.status == 0 && itemData.apply_status == 1) "" else if (itemData.status == -1 && DateUtils.formatDate(
                        Date()
                    ) == itemData.date
                ) "今天" else text
            holder.setText(2131299201, itemData.date)
                .setText(R.id.tv_day_platform, displayText)

            if (itemData.name.isNullOrEmpty()) {
                holder.setText(R.id.tv_shop_name, itemData.name ?: "未拍摄")
                ImageLoader.loadResource(context, com.valtaza.network.R.mipmap.ic_launcher, holder.getView(R.id.iv_day_first_pic))
            } else {
                holder.setText(R.id.tv_shop_name, itemData.name + "最后上传")
                itemData.picture?.let {
                    ImageLoader.loadUrl(context, it, holder.getView(R.id.iv_day_first_pic))
                }
            }

            // Unlike DateListAdapter, unknown statuses, including -1, share one style, and status
            // 0 changes to white text when apply_status is 1.
            when (itemData.status) {
                0 -> {
                    if (itemData.apply_status == 1) {
                        holder.setTextColorRes(R.id.tv_day_platform, com.valtaza.network.R.color.white)
                            .setBackgroundResource(2131297714, 2131624203)
                    } else {
                        holder.setTextColorRes(R.id.tv_day_platform, 2131099876)
                            .setBackgroundResource(2131297714, 2131624204)
                    }

                }

                1 -> holder.setTextColorRes(R.id.tv_day_platform, 2131099876)
                    .setBackgroundResource(2131297714, 2131624204)

                2, 3 -> holder.setTextColorRes(R.id.tv_day_platform, 2131099649)
                    .setBackgroundResource(2131297714, 2131624205)

                else -> holder.setTextColorRes(R.id.tv_day_platform, 2131099713)
                    .setBackgroundResource(2131297714, 2131624598)
            }

            // 根据位置控制首尾视图的显隐
            val position = holder.adapterPosition
            // Same position rule as DateListAdapter, but only two views are toggled: a single row
            // hides both, and the first row of several shows only the second.
            when {
                position == 0 -> {
                    when (data.size) {
                        1 -> {
                            holder.setGone(2131300026, true)
                                .setGone(2131300025, true)
                        }

                        else -> {
                            holder.setGone(2131300026, true)
                                .setGone(2131300025, false)
                        }
                    }
                }

                position == data.size - 1 -> {
                    holder.setGone(2131300026, false)
                        .setGone(2131300025, true)
                }

                else -> {
                    holder.setGone(2131300026, false)
                        .setGone(2131300025, false)
                }
            }
        }
    }
}
