/*
 * Shows one shop's display record. onViewCreated reads shop_id, dis_id and isDisPlayEnd from the
 * arguments, builds PromotionModule and the goods adapter, registers observers and then requests
 * the record. When the record arrives, the displayRecordResult observer fills the title, tips,
 * status labels, goods thumbnails and totals, and picks a record list adapter by periodic_type.
 * From a record row, a check result can be sent through submitDisBt, and btResult reloads the
 * record when its code is "1". Picking a date either opens ShopDisplayRecord2BFragment or hands
 * the date back through the shared view model, depending on displayEnded.
 */
package com.valtaza.store.ui.branch.promotion

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.feature.bindHeaderBack
import app.feature.TextFormatter
import app.feature.formatNumber
import app.feature.toIntOrDefault
import app.network.NetworkUtils2

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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
import com.valtaza.store.ui.branch.ItemPhotoRecordListExAdapter
import com.valtaza.store.ui.dialog.ShopDisplayDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CheckDisDialog
import com.valtaza.store.view.CheckDisOnePicDialog
import com.valtaza.store.viewmodel.PromotionModule

import listener.ThrottledChildClickListener

class ShopDisplayRecordBFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_play_record
    private lateinit var promotionModule: PromotionModule
    private lateinit var shopPicAdapter: ItemShopPicAdapter
    /**
     * Holds the last record adapter built, so a periodic_type other than 0, 1 or 2 keeps showing
     * the previous list.
     */
    private var recordAdapter: BaseQuickAdapter<ParentObject, BaseViewHolder>? = null
    /**
     * Copy of the latest goods_list, passed whole to ShopDisplayDialog when a thumbnail is tapped.
     */
    private val goodsList = arrayListOf<ShopGoodsListBean>()
    /**
     * Read from AppCache once, on the first loadRecords call, without locking, and sent as the
     * type argument of every record request.
     */
    private val defaultTypeId: Int? by lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }
    private var shopId = 0
    private var disId = 0
    /**
     * Decides in onDateSelected whether a picked date opens the detail page or returns to the
     * previous screen.
     */
    private var displayEnded = false

    // 读取页面参数
    private fun readArguments() {
        // Bundle.getInt gives 0 and getBoolean gives false for absent keys, and with no arguments
        // at all the fields keep those same defaults.
        arguments?.let {
            shopId = it.getInt("shop_id")
            disId = it.getInt("dis_id")
            displayEnded = it.getBoolean("isDisPlayEnd")
        }
    }

    private fun bindObservers() {
        // Adapter and horizontal layout manager are attached before the observers, so the first
        // result lands in a list that is already set up.
        findView<RecyclerView>(R.id.RV_Shop_display).apply {
            adapter = shopPicAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        promotionModule.displayRecordResult.observe(viewLifecycleOwner) {
            // Loading is dismissed before the null check, so it closes even when the result is
            // null or carries no data.
            loading?.dismiss()
            it ?: return@observe
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
                it.data?.let { data ->
                    findView<ImageView>(R.id.iv_img_tip).visibility = if (data.periodic_type == 1) View.GONE else View.VISIBLE
                    // Falls back to type_name and then to an empty string when dis_name is null or
                    // empty.
                    findView<TextView>(R.id.tv_title_name).text =
                        if (data.dis_name.isNullOrEmpty()) {
                            data.type_name ?: ""
                        } else {
                            data.dis_name
                        }

                    // 动态填充tip_view信息
                    TextFormatter.showDisplayTips(
                        DisRequestInfo(
                            data.periodic_type,
                            data.periodic,
                            data.date_num,
                            data.need_num,
                            data.periodic_date,
                            data.periodic_times,
                            data.period_list,
                        ), findView<LinearLayout>(R.id.LL_tip_view),
                        requireContext()
                    )

                    findView<TextView>(R.id.tip1).text = "${data.type_name ?: ""}："

                    findView<TextView>(R.id.tip2).text = data.label ?: ""

                    bindStatusTexts(data)
                    // Any type_id that does not become 0, including the -1 fallback, keeps
                    // groupDisShopInfo visible.
                    updateTipVisibility(toIntOrDefault(data.type_id, -1))

                    // 绑定商品列表
                    data.goods_list?.let {
                        // When goods_list is null, both the adapter and goodsList keep the
                        // previous goods.
                        shopPicAdapter.setList(it)
                        goodsList.clear()
                        goodsList.addAll(it)
                    }

                    // 绑定统计信息
                    data.total?.let { total ->
                        val completedNum = total.completed_num
                        val notCompletedNum = total.no_completed_num
                        findView<TextView>(R.id.tv_qu_num).text = completedNum.toString()
                        findView<TextView>(R.id.tv_unqu_num).text = notCompletedNum.toString()
                        // Scales the rate by 100 before formatting, e.g. 0.875 becomes 87.5 and
                        // then passes through formatNumber.
                        val completedRate = (total.completed_rate * 100)
                        findView<TextView>(R.id.tv_qu_rate).text = completedRate.toString().formatNumber()
                    }
                    // 绑定记录列表
                    bindRecordList(data)
                }


            }

        promotionModule.btResult.observe(viewLifecycleOwner) {
            loading?.dismiss()
            it ?: return@observe
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
            // Code is compared as the string "1", and only then is the record reloaded so counts
            // and row states reflect the submission.
            if (it.code=="1"){
                loadRecords()
            }
        }


        // 点击商品图片时弹出陈列商品弹窗
        shopPicAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            // The tapped position is not used, so the dialog always lists every stored goods item.
            override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id){
                    R.id.item_shop_pic_view->{
                        ShopDisplayDialog().apply {
                            arguments = Bundle().apply {
                                putParcelableArrayList("shopList", goodsList)
                            }
                        }.show(childFragmentManager, "display")
                    }
                }
            }
        })

    }



    /**
     * A blank or null date is ignored; otherwise the date goes either to the detail page or back
     * to the caller.
     */
    private fun onDateSelected(data: DateListBean) {
        val dateStr = data.date.orEmpty()
        if (dateStr.isBlank()) return

        if (displayEnded) {
            // Dotted dates such as yyyy.MM.dd become yyyy-MM-dd before being sent as recordTime.
            val recordTime = dateStr.replace(".", "-")
            val args = Bundle().apply {
                putInt("shop_id", shopId)
                putInt("dis_id", disId)
                putString("recordTime", recordTime)
            }
            // Pops BusinessPromotionBFragment inclusively, with everything above it, so back from
            // the detail page skips both screens.
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.BusinessPromotionBFragment, true).build()
            findNavController().navigate(R.id.ShopDisplayRecord2BFragment, args, navOptions)
        } else {
            // If sharedViewModel is null, the date is dropped but the fragment still navigates up.
            sharedViewModel?.selectedDate()?.value = dateStr
            findNavController().navigateUp()
        }
    }

    private fun loadRecords() {
        // When offline, only a toast is shown, with no loading dialog and no request.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_error)
            return
        }
        loading?.show()
        // The answer arrives in the displayRecordResult observer, which dismisses loading.
        promotionModule.loadDisRecord(shopId, disId, defaultTypeId)
    }


    // 绑定或更新记录列表
    private fun bindRecordList(resp: DisPlayRecordBean?) {
        // A null record leaves the current adapter in place.
        resp ?: return
        // 根据 periodic_type 创建适配器
        val rv = when (resp.periodic_type) {
            0, 2 -> {
                ItemPhotoRecordListExAdapter().apply {
                    setClickListener(object : ItemPhotoRecordListExAdapter.OnDateItemClickListener {
                        override fun onDateItemClick(
                            groupPosition: Int, childPosition: Int, data: DateListBean
                        ) {
                            onDateSelected(data)
                        }
                    })
                    // Rows are cast to DisPlayRecordItem, so this listener assumes resp.list holds
                    // only that type.
                    setOnItemChildClickListener { adapter, view, position ->
                        val data = adapter.data[position] as DisPlayRecordItem
                        // tv_right and btResubmit return here, so they never reach the btCheck
                        // branch; their tap does nothing unless recheck_status is set or
                        // apply_status is 1.
                        if (view.id == R.id.tv_right || view.id == R.id.btResubmit) {
                            // 已有复核状态或 apply_status 为 1 时弹出单图查看弹窗
                            if (data.recheck_status != null || data.apply_status == 1) {
                                CheckDisOnePicDialog().apply {
                                    arguments = Bundle().apply {
                                        putParcelable("checkPicKey", data)
                                    }
                                }.show(childFragmentManager, "checkPic")
                            }
                            return@setOnItemChildClickListener
                        }
                        when (view.id) {
                            R.id.btCheck -> {
                                // The dialog gets the record's dis_id and the row's start and end
                                // dates with dots replaced by dashes.
                                CheckDisDialog().apply {
                                    arguments = Bundle().apply {
                                        putParcelable(
                                            "checkKey",
                                            DisCheckPicReq(
                                                resp.dis_id,
                                                data.start_date?.replace(".", "-"),
                                                data.end_date?.replace(".", "-")
                                            )
                                        )
                                    }
                                    // Only the start date goes into the submission, together with
                                    // the chosen value; btResult later dismisses loading and
                                    // reloads.
                                    setSelectCallback { bt ->
                                        loading?.show()
                                        val req = DisCheckBtReq(
                                            resp.dis_id,
                                            data.start_date?.replace(".", "-"),
                                            bt
                                        )
                                        promotionModule.submitDisBt(req)
                                    }
                                }.show(childFragmentManager, "check")

                            }
                        }
                    }
                    setList(resp.list)
                }
            }

            // periodic_type 1 lists date_list, and a tap on the whole row goes through
            // onDateSelected.
            1 -> ItemPhotoIntervalRecordAdapter().apply {
                setOnItemClickListener { adapter, _, position ->
                    val item = adapter.data[position] as DateListBean
                    onDateSelected(item)
                }
                setList(resp.date_list)
            }

            else -> recordAdapter
        }
        // In the fallback branch this reassigns the same adapter, which is still null if no record
        // has been bound yet.
        recordAdapter = rv
        findView<RecyclerView>(R.id.RV_display_record_state).adapter = rv
    }


    // 根据 periodic_type 绑定已完成和未完成的文本
    private fun bindStatusTexts(data: DisPlayRecordBean) {
        // For any other periodic_type, both labels keep their earlier text.
        when (data.periodic_type) {
            0, 2 -> {
                findView<TextView>(R.id.tv_completed_info).text =
                    StringUtils.getString(R.string.done_count)
                findView<TextView>(R.id.tv_not_completed_info).text =
                    StringUtils.getString(R.string.no_done_count)
            }

            1 -> {
                findView<TextView>(R.id.tv_completed_info).text =
                    StringUtils.getString(R.string.complete_days)
                findView<TextView>(R.id.tv_not_completed_info).text =
                    StringUtils.getString(R.string.not_complete_days)
            }
        }
    }

    // 根据 typeID 更新提示信息和视图可见性
    private fun updateTipVisibility(typeID: Int) {
        // 对于特定 typeID 调整部分文本
        if (typeID == 0) {
            // Set only for typeID 0 and never reset, so the text stays as the layout gives it for
            // other types.
            findView<TextView>(R.id.tv_cl_tip2).text =
                StringUtils.getString(R.string.cl_shop_num_tip2)
        }
        findView<Group>(R.id.groupDisShopInfo).visibility =
            if (typeID == 0) View.GONE else View.VISIBLE
    }

    private fun initPlaceholder() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeaderBack(requireActivity(),R.id.headerId)
        // NewInstanceFactory with this fragment as owner gives the fragment its own
        // PromotionModule rather than one shared with the activity.
        promotionModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            PromotionModule::class.java
        )
        // Must be created before bindObservers, which attaches it to the list and sets its click
        // listener.
        shopPicAdapter = ItemShopPicAdapter()
        readArguments()
        initPlaceholder()
        bindObservers()
        loadRecords()
        // LiveData delivers nothing before the fragment is started, so this fills the tip area
        // with null info first; the observer later calls it again with the real values.
        TextFormatter.showDisplayTips(null, findView<LinearLayout>(R.id.LL_tip_view), requireContext())

    }

    // 在当前布局中查找视图
    private fun <T : View> findView(id: Int): T = requireView().findViewById(id)
}
