/*
 * Shows a shop's display-task record screen. On view creation it reads the shop id, display id and
 * end flag from the arguments, then asks PromotionModule to load the record; the
 * displayRecordResult observer renders the result. The record's periodic_type picks the lower
 * list: a date adapter for 1, or a period-list adapter for 0 and 2. Goods fill a horizontal
 * picture strip. Tapping a date either opens the detail screen or hands the date back through
 * sharedViewModel, depending on isDisPlayEnd. A check submitted from CheckDisDialog goes through
 * submitDisBt, and a btResult code of "1" reloads the record.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.feature.bindHeaderBack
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
import com.valtaza.store.ui.dialog.ShopDisplayDialog
import com.valtaza.store.view.CheckDisDialog
import com.valtaza.store.view.CheckDisOnePicDialog
import com.valtaza.store.viewmodel.PromotionModule
import listener.ThrottledChildClickListener

class ShopDisplayRecordFragment: BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_display_record_list

    /**
     * Holds whichever adapter setupRecordAdapter built last; a periodic_type outside 0, 1 and 2
     * leaves the previous value in place.
     */
    private var recordAdapter: BaseQuickAdapter<ParentObject, BaseViewHolder>? = null
    private var shopId: Int = 0
    private var disId: Int = 0
    /**
     * Decides in openDate whether a tapped date opens the detail screen or is returned to the
     * previous screen.
     */
    private var isDisPlayEnd = false

    private lateinit var promotionModel: PromotionModule

    private lateinit var picAdapter: ItemShopPicAdapter
    /**
     * Mirrors the picture strip's items so the search dialog can be handed the whole goods list as
     * a parcelable list.
     */
    private val goodsList = arrayListOf<ShopGoodsListBean>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeaderBack(requireActivity(), R.id.ib_back)
        promotionModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // Must exist before setupViews, which attaches it to the picture RecyclerView.
        picAdapter = ItemShopPicAdapter()
        readArguments()
        prepare()
        setupViews()
        // Runs after setupViews, so the observers and adapters are in place when the result
        // arrives.
        loadData3()
        val tipLayout: LinearLayout = requireView().findViewById(R.id.LL_tip_view)
        // The first call passes null info so the tip area is filled before data loads; the record
        // observer calls it again with the real period settings.
        TextFormatter.showDisplayTips(
            null,
            tipLayout,
            requireContext()
        )
    }

    private fun readArguments() {
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so an absent id is sent to the load call
            // as 0.
            shopId = it.getInt("shop_id")
            disId = it.getInt("dis_id")
            isDisPlayEnd = it.getBoolean("isDisPlayEnd")
        }
    }

    private fun prepare() {
    }

    private fun setupViews() {
        requireView().findViewById<RecyclerView>(R.id.RV_Shop_display).run {
            adapter = this@ShopDisplayRecordFragment.picAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        promotionModel.displayRecordResult.observe(viewLifecycleOwner, Observer {
            // Dismissed before the null check, so the loading dialog closes even when the emission
            // carries nothing.
            loading?.dismiss()
            if (it?: return@Observer == null) return@Observer
            if (!it.msg.isNullOrEmpty()) ToastUtils.showLong(it.msg)
            it.data?.let { data ->
                // the tip image is hidden for periodic_type 1
                requireView().findViewById<ImageView>(R.id.iv_img_tip).visibility =
                    if (data.periodic_type != 1) View.VISIBLE else View.GONE
                // Falls back from dis_name to type_name, and to an empty string when both are
                // missing.
                requireView().findViewById<TextView>(R.id.tv_title_name).text = if (data.dis_name.isNullOrEmpty()) data.type_name ?: "" else data.dis_name
                TextFormatter.showDisplayTips(
                    DisRequestInfo(data.periodic_type, data.periodic, data.date_num,
                        data.need_num, data.periodic_date, data.periodic_times, data.period_list),
                    requireView().findViewById(R.id.LL_tip_view),
                    requireContext()
                )
                requireView().findViewById<TextView>(R.id.tip1).text = ("${data.type_name ?: ""}：")
                requireView().findViewById<TextView>(R.id.tip2).text = data.label?:""
                setCompletedInfo(data)
                // type_id is parsed with a default of -1. A missing or unparseable id therefore
                // shows the shop info group, because only 0 hides it.
                setShopInfoVisibility(TextFormatter.toIntOrDefault(data.type_id, -1))
                // The strip and goodsList are replaced only when goods_list is present; a null
                // list keeps the previous items.
                data.goods_list?.let{ goods ->
                    picAdapter.setList(goods)
                    goodsList.clear()
                    goodsList.addAll(goods)
                }
                data.total?.let{ info ->
                    val completedNum = info.completed_num
                    val noCompletedNum = info.no_completed_num
                    requireView().findViewById<TextView>(R.id.tv_qu_num).text = completedNum.toString()
                    requireView().findViewById<TextView>(R.id.tv_unqu_num).text = noCompletedNum.toString()
                    // completed_rate is taken as a fraction and scaled before formatting; for
                    // example, 0.875 becomes "87.5" before it reaches formatNumber.
                    requireView().findViewById<TextView>(R.id.tv_qu_rate).text =
                        TextFormatter.formatNumber((info.completed_rate*100).toString())
                }
                setupRecordAdapter(data)

            }
        })

        promotionModel.btResult.observe(viewLifecycleOwner, Observer {
            loading?.dismiss()
            if(it?: return@Observer == null) return@Observer
            if(!it.msg.isNullOrEmpty()) ToastUtils.showLong(it.msg)
            // Only code "1" triggers a reload; any other code only shows its message.
            if(it.code == "1") {
                loadData3()
            }
        })

        picAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

                // Only the search button reacts, and it opens the dialog with the full goods list
                // whatever position was tapped.
                if(view.id == R.id.ib_search){
                    ShopDisplayDialog().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList("shopList", goodsList)
                        }
                    }.show(childFragmentManager, "display")
                }
            }
        })
    }

    private fun openDate(data: DateListBean) {
        val date = data.date ?: ""
        // Blank or missing dates are ignored.
        if (date.isBlank()) return
        if (isDisPlayEnd) {
            // Dots are swapped for dashes, so a dot-separated date reaches the detail screen in
            // dash-separated form.
            val recordTime = date.replace(".", "-")
            val bundle = Bundle().apply {
                putInt("shop_id", shopId)
                putInt("dis_id", disId)
                putString("recordTime", recordTime)
            }
            // Pops this fragment inclusively, so going back from the detail screen skips this
            // record list.
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.shopDisplayRecordFragment, true).build()
            this@ShopDisplayRecordFragment.findNavController().navigate(R.id.shopDisplayDetailFragment, bundle, navOptions)
        } else {
            // If sharedViewModel is null, no date is passed back, but the screen is still popped.
            sharedViewModel?.selectedDate?.setValue(date)
            this@ShopDisplayRecordFragment.findNavController().navigateUp()
        }

    }

    private fun loadData3() {
        // Without a connection it only shows a toast and never shows the loading dialog, so no
        // dismiss is pending.
        if(!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.login_err_no_network)
            return
        }

        loading?.show()
        this@ShopDisplayRecordFragment.promotionModel.loadDisRecord(shopId, disId)
    }

    /**
     * Builds a fresh adapter on every record emission and attaches it to the state list.
     */
    private fun setupRecordAdapter(resp: DisPlayRecordBean?) {
        resp?.run {
            // periodic_type 1 lists dates, 0 and 2 list periods
            if (periodic_type == 1) {
                val intervalAdapter = ItemPhotoIntervalRecordAdapter()
                // Each item in this adapter's data is taken to be a DateListBean; the cast fails
                // on any other type.
                intervalAdapter.setOnItemClickListener { adapter, _, position ->
                    openDate(adapter.data[position] as DateListBean)

                }
                intervalAdapter.setList(date_list)
                recordAdapter = intervalAdapter
            } else if (periodic_type == 0 || periodic_type == 2) {
                val listAdapter = ItemPhotoRecordListAdapter()
                listAdapter.setClickListener(object : ItemPhotoRecordListAdapter.OnDateItemClickListener {
                    override fun onDateItemClick(index: Int, position: Int, item: DateListBean) {
                        openDate(item)
                    }

                })
                listAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val children = (adapter.data[position]) as DisPlayRecordItem
                    when(view.id){
                        R.id.ivArrow, R.id.tvButton -> {
                            // The picture dialog opens only when recheck_status is set or
                            // apply_status is 1; otherwise the tap does nothing.
                            if (children.recheck_status != null || children.apply_status == 1) {
                                CheckDisOnePicDialog().apply {
                                    arguments = Bundle().apply {
                                        putParcelable("checkPicKey", children)
                                    }
                                }.show(childFragmentManager, "checkPic")
                            }
                        }
                        R.id.llBottomOperation -> {
                            CheckDisDialog().apply {
                                arguments = Bundle().apply {
                                    // The bundle carries the record's dis_id together with this
                                    // item's start and end dates in dash form.
                                    val beginDate = children.start_date?.replace(".","-")
                                    val endData = children.end_date?.replace(".","-")
                                    val api = DisCheckPicReq(this@run.dis_id, beginDate, endData)
                                    putParcelable("checkKey", api)
                                }
                                // The value chosen in the dialog becomes the third field of
                                // DisCheckBtReq. The btResult observer later dismisses the loading
                                // dialog and reloads on success.
                                setSelectCallback {
                                    this@ShopDisplayRecordFragment.loading?.show()
                                    val begin = children.start_date?.replace(".","-")
                                    val api = DisCheckBtReq(this@run.dis_id, begin, it)
                                    promotionModel.submitDisBt(api)
                                }
                            }.show(childFragmentManager, "check")
                        }
                    }
                }
                listAdapter.setList(list)
                recordAdapter = listAdapter


            }

            // When periodic_type matches no branch, this reattaches the previous adapter, or null
            // on the first load.
            requireView().findViewById<RecyclerView>(R.id.RV_display_record_state).adapter =
                recordAdapter
        }
    }


    private fun setCompletedInfo(resp: DisPlayRecordBean) {
        // Any other periodic_type leaves both labels with their existing text.
        when(resp.periodic_type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_completed_info).text = StringUtils.getString(R.string.shop_stretget_completed_info)
                requireView().findViewById<TextView>(R.id.tv_not_completed_info).text = StringUtils.getString(R.string.shop_stretget_not_completed_info)
            }
            0, 2 -> {
                requireView().findViewById<TextView>(R.id.tv_completed_info).text = StringUtils.getString(R.string.shop_stretget_completed_info_month)
                requireView().findViewById<TextView>(R.id.tv_not_completed_info).text = StringUtils.getString(R.string.shop_stretget_not_completed_info_month)
            }
        }
    }

    private fun setShopInfoVisibility(typeID: Int) {

                // Type 0 gets the close-label message, and the shop info group below is hidden;
                // every other id shows the group.
                if (typeID == 0) {
                    requireView().findViewById<TextView>(R.id.tv_cl_tip2).text =
                        StringUtils.getString(R.string.close_label_msg)
                }
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupDisShopInfo).visibility =
                        if (typeID != 0) View.VISIBLE else View.GONE
    }
}
