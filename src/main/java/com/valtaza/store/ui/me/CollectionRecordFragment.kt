/*
 * Shows a paged list of pay-log records for the user's shop, filtered by date range, clerk and
 * brand, with an image banner above it. initViews sets a default date range and asks MeViewModule
 * for the user and the shop info. The user observer stores shopId and calls reload, and every
 * filter change, pull-to-refresh or dialog choice also goes through reload into fetchRecords and
 * model.loadPayLog. The payLog observer replaces or appends adapter rows and stores the next page
 * number. The shopId, date, clerkId, brandType and page fields are shared between the click
 * handlers and the observers.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.api.bean.PayLogBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.ui.adapter.CollectionRecordAdapter
import com.valtaza.store.view.ClerkExDialog
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import app.network.ImageLoader
import app.network.NetworkUtils2

import click.ViewClickUtils

import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent

import java.util.Calendar
import java.util.Date

class CollectionRecordFragment : BaseFragment() {
    /**
     * Scoped to this fragment; its LiveData carry the user, pay-log and shop-info replies that
     * observeData reacts to.
     */
    lateinit var model: MeViewModule
    private lateinit var adapter: CollectionRecordAdapter
    /**
     * startDate and endDate are "year-month-day" strings without zero padding, such as "2024-5-3";
     * fetchRecords sends nothing while either is null.
     */
    private var startDate:String? = null
    private var endDate:String?= null
    /**
     * Stays 0 until a user reply with code "1" arrives, and falls back to 0 when that reply has no
     * data or shop_id.
     */
    private var shopId:Int=0
    private var popWindow: CommonPopWindow? = null
    /**
     * A null value means no brand filter, while 1 and 2 select the two brand labels in the popup.
     */
    private var brandType:Int?=null
    private var bannerAdapter: BannerAdapter<Int, BaseViewHolder>? = null
    /**
     * Refilled by the shop-info observer and handed to each new ClerkExDialog.
     */
    private val members:MutableList<MumberList> = mutableListOf<MumberList>()
    /**
     * The page to request next; reload resets it to 1 and each pay-log reply overwrites it with
     * its next value.
     */
    private var page:Int=1
    /**
     * An empty string means no clerk filter; otherwise it holds the index picked in the clerk
     * dialog, as text.
     */
    private var clerkId = ""

    override fun getLayoutId()= R.layout.collection_record_fragment


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

         // NewInstanceFactory builds MeViewModule through its no-argument constructor, and the
         // instance lives as long as this fragment.
         model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                MeViewModule::class.java
            )

        initBackNav()

        // Bundle.getInt returns 0 when the key is missing, and fetchRecords turns that 0 into
        // null, meaning no filter.
        brandType = arguments?.getInt("type_brand")
        initViews()
        observeData()

    }

    /**
     * The recycler view is passed only so the inflated layout gets matching layout params;
     * attachToRoot is false, so the adapter places it. Its button retries from page 1.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.net_error_layout,
            requireView().findViewById<RecyclerView>(R.id.rv_balance),
            false
        )
        val err_btn = view.findViewById<Button>(R.id.bt)
        ViewClickUtils.singleClick(err_btn){
            reload()
        }
        return view
    }

    /**
     * Uses the header bar of the hosting activity; if either view is absent, no back handler is
     * set.
     */
    private fun initBackNav() {
        val headerBar = activity?.findViewById<HeaderBar>(R.id.header_bar)
        headerBar?.findViewById<FrameLayout>(com.valtaza.comment.R.id.nav_back_layout)?.let {
            ViewClickUtils.singleClick(it) {
                findNavController().navigateUp()
            }
        }
    }

    private fun observeData() {
        model.userInfo.observe(viewLifecycleOwner, object : Observer<ResponWrap<UserBean>?> {
            override fun onChanged(user: ResponWrap<UserBean>?) {
                if (user == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.service_err))
                    return
                }
                // Only code "1" loads records; "0" and any other code leave the list untouched.
                when (user.code) {
                    "1" -> {
                        shopId = user.data?.shop_id ?: 0
                        reload()
                    }

                    "0" -> {
                    }
                }
            }
        })


        model.payLog.observe(viewLifecycleOwner,object:Observer<PayLogBean?>{
            override fun onChanged(t: PayLogBean?) {
                // Hides the loading shown by fetchRecords, and finishes the pull-to-refresh that
                // onRefresh started, which also disabled load-more.
                getLoading()?.hide()
                if(t?.list.isNullOrEmpty()){
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_collection_record_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore=true
                    // An empty page after the first just ends load-more; an empty first page
                    // clears the old rows, so the empty view shows.
                    if(page!=1){
                        adapter.loadMoreModule.loadMoreEnd()
                    }else{

                        adapter.data.clear()
                        adapter.notifyDataSetChanged()

                    }
                    return
                }

                t?.let {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_collection_record_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore=true
                    it.list?.let {
                        // For example, a page-1 reply with next 2 replaces the list; the next
                        // load-more asks for page 2 and appends. A reply whose next equals the
                        // page just requested also replaces the rows.
                        if (page==1||page==t.next){
                            adapter.setList(it)
                        }else{
                            adapter.addData(it)
                        }

                        // A page of fewer than 10 rows, for example 7, ends paging; 10 or more
                        // rows lets the next scroll fetch again.
                        if(it.size<10){
                            adapter.loadMoreModule.loadMoreEnd()
                        }else{
                            adapter.loadMoreModule.loadMoreComplete()
                        }

                    }
                    page=t.next
                }

            }
        })

        model.shopInfo.observe(viewLifecycleOwner, object : Observer<ResponWrap<ShopInfoBean>?> {
            override fun onChanged(shopInfo: ResponWrap<ShopInfoBean>?) {
                if (shopInfo == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.service_err))
                    return
                }

                // Cleared before the check, so a reply with no members leaves the clerk dialog
                // empty.
                members.clear()
                if(!shopInfo.data?.member.isNullOrEmpty()){
                    shopInfo.data?.member?.let {
                        for (i in it.indices) {

                            // Only members whose condition is 2 are offered in the clerk dialog.
                            // The list is cleared above and refilled on each reply.
                            if (it[i].condition == 2) {
                                members.add(it[i])
                            }
                        }
                    }
                }


            }

        })

    }

    /**
     * Sets the range from the same day last month to today; the month is read plus one because
     * Calendar months start at 0.
     */
    private fun initDateRange() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)
        val startCalendar = Calendar.getInstance()
        startCalendar.time = Date()
        // A lenient Calendar rolls out-of-range values: in January, month -1 becomes December of
        // the year before, and the 31st of a month after a 30-day month rolls forward into the
        // current month.
        startCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH)-1)
        val startYear = startCalendar.get(Calendar.YEAR)
        val startmonth = startCalendar.get(Calendar.MONTH) + 1
        val startday = startCalendar.get(Calendar.DAY_OF_MONTH)

        endDate = "$year-$month-$day"
        startDate = "$startYear-$startmonth-$startday"
        requireView().findViewById<TextView>(R.id.tv_collection_record_time_select).text = "$startYear-$startmonth-$startday~$year-$month-$day"


    }
    private fun initViews(){
        // The label reflects the brand passed in the arguments: 1 and 2 show their brand names,
        // and anything else shows the generic filter title.
        requireView().findViewById<AppCompatTextView>(R.id.brandScreeningTextView).text = if(brandType==1) StringUtils.getString(R.string.third) else if(brandType==2) StringUtils.getString(R.string.samo) else StringUtils.getString(R.string.brand_screening)
        adapter=CollectionRecordAdapter()
        // Ends load-more before any data exists; the first pay-log reply enables it again.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_collection_record).adapter= adapter
        requireView().findViewById<RecyclerView>(R.id.rv_collection_record).layoutManager=
            LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_collection_record_layout).setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        requireView().findViewById<TextView>(R.id.tv_collection_record_time_select).setOnClickListener { view ->  onTimeSelectClick(view)}
        requireView().findViewById<TextView>(R.id.tv_balance_people).let {
            ViewClickUtils.singleClick(it){
                // Built afresh on each tap, so it lists whatever members the latest shop reply
                // left.
                val dialog=  ClerkExDialog(members)
                dialog.setOnItemClick { index, _ ->
                    clerkId= if(index==0){
                        ""
                    }else{
                        // Index 0 clears the filter; any other index is sent as its own number,
                        // not taken from members.
                        index.toString()
                    }
                    reload()
                    dialog.dismiss()
                }
                dialog.show(childFragmentManager, "clerk_dialog")
            }
        }
        ViewClickUtils.clickWithInterval(
            requireView().findViewById<AppCompatTextView>(R.id.brandScreeningTextView)
        ) { view ->
            val offset = SizeUtils.getMeasuredHeight(view)
            val builder = CommonPopWindow.PopupWindowBuilder(requireContext())
            val popView = ViewUtils.layoutId2View(R.layout.item_brand_layout)
            popView.findViewById<AppCompatTextView>(R.id.popItemTitle).text =
                StringUtils.getString(R.string.brand_screening)
            popView.findViewById<AppCompatTextView>(R.id.popItem1).text =
                StringUtils.getString(R.string.third)
            popView.findViewById<AppCompatTextView>(R.id.popItem2).text =
                StringUtils.getString(R.string.samo)
            ViewClickUtils.clickWithInterval(
                popView.findViewById<AppCompatTextView>(R.id.popItemTitle)
            ) { vv ->
                view.text = StringUtils.getString(R.string.brand_screening)

                // Clearing brandType removes the brand parameter from the next request.
                brandType = null
                reload()
                popWindow?.dismiss()
            }
            ViewClickUtils.clickWithInterval(
                popView.findViewById<AppCompatTextView>(R.id.popItem1)
            ) { vv ->
                view.text = StringUtils.getString(R.string.third)
                brandType = 1
                reload()
                popWindow?.dismiss()
            }
            ViewClickUtils.clickWithInterval(
                popView.findViewById<AppCompatTextView>(R.id.popItem2)
            ) { vv ->
                view.text = StringUtils.getString(R.string.samo)
                brandType = 2
                reload()
                popWindow?.dismiss()
            }
            // Kept in a field so the item handlers above can dismiss it.
            popWindow = builder.setView(popView).setOutsideTouchable(true)
                .setAnimationStyle(R.style.ptrPopWindowAnim).create().showAsDropDown(view, 0, -offset)
        }


        // The dates must be set before loadUser, because its reply calls reload, and fetchRecords
        // skips the request while a date is null.
        initDateRange()
        model.loadUser()
        model.loadShopInfo()
        showBanner(mutableListOf(R.mipmap.club_m_1,R.mipmap.club_m_2,R.mipmap.club_m_5,R.mipmap.club_m_3,R.mipmap.club_m_4,R.mipmap.club_m_6,))

    }

    /**
     * Load-more is switched off so it can't run alongside the refresh; the pay-log observer turns
     * it back on. Any range picked in the dialog is reset to the default month.
     */
    private fun onRefresh(it: RefreshEvent) {
        adapter.loadMoreModule.isEnableLoadMore=false
        initDateRange()
        reload()


    }
    /**
     * Only page == 1 has an effect, resetting this.page; for any other value the request uses
     * this.page as it stands.
     */
    private fun fetchRecords(page: Int) {
        fun nofetch(){
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_collection_record_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_err)
        }

        if(NetworkUtils2.isConnected()){
            // While online, an empty result shows the plain empty layout; offline, nofetch shows
            // the retry view and a toast.
            adapter.setEmptyView(R.layout.empty_layout)
        }else{
            nofetch()
            return
        }

        // A hidden fragment returns before showing loading, so no spinner is left waiting for a
        // reply that never comes.
        if(!isVisible()){
            return
        }

        // A pull-to-refresh already shows its own progress header, so the loading dialog is only
        // for the other triggers.
        if(!requireView().findViewById<SmartRefreshLayout>(R.id.sf_collection_record_layout).isRefreshing){
            getLoading()?.show()
        }
        if(page==1){
            this.page=1
        }

        if (brandType == 0) {
            brandType = null
        }
        // shopId goes out as "0" if no user reply has set it yet.
        if(endDate!=null&&startDate!=null)  model.loadPayLog(shopId.toString(), startDate!!,endDate!!,clerkId,this.page,brandType?.toString())
    }
    private fun reload(){
        fetchRecords(1)
    }

    private fun onLoadMore() {
        fetchRecords(this.page)
    }

    private fun onTimeSelectClick(view: View) {
        //时间选择器

         val selectDataDialog = SelectDataDialog()
                 selectDataDialog.setOnSelectListener { start, end ->
                requireView().findViewById<TextView>(R.id.tv_collection_record_time_select).text = StringUtils.getString(R.string.collection_select_time, start, end)
                startDate=start
                endDate=end
                reload()

        }
        selectDataDialog.show(childFragmentManager, "select")

    }

    /**
     * The first call builds the adapter and binds it to the Banner, tied to this fragment's
     * lifecycle; later calls only swap in the new data.
     */
    private fun showBanner(datas: List<Int>) {
        if (bannerAdapter == null) {
            bannerAdapter = object : BannerAdapter<Int, BaseViewHolder>(datas) {
                override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                    val view = LayoutInflater.from(requireContext()).inflate(R.layout.banner_layout, parent, false)
                    view.layoutParams= LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT
                    )
                    return BaseViewHolder(view)
                }

                override fun onBindView(holder: BaseViewHolder, data: Int, position: Int, size: Int) {
                    // context is null once the fragment is detached, and then binding skips
                    // loading the image.
                    context?.let {
                        ImageLoader.loadImage(it,data,holder.getView(R.id.banner_img))
                    }

                }
            }
            requireView().findViewById<Banner<Int, BannerAdapter<Int, BaseViewHolder>>>(R.id.bannerView)
                .addBannerLifecycleObserver(this).setAdapter(bannerAdapter)
        } else {
            bannerAdapter!!.setDatas(datas)
        }

    }

}
