/*
 * Shows a paged, date-ranged list of envelope records for one of two data type codes, under a
 * summary header filled by a separate counts request. lazyLoad asks for the counts, and the
 * redPacketCount observer picks the header layout and data type code and then calls loadData; the
 * balanceLog observer fills RedEnvelopeAdapter page by page. Every request reads shared fields:
 * date range, type filter, offset, page and data type code. The tab clicks, the date picker, the
 * type dialog, pull-to-refresh and load-more each change some of these fields and then call
 * loadData.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.NetworkUtils2
import app.feature.formatMoney
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.RedPacketCountBean
import com.valtaza.store.ui.adapter.RedEnvelopeAdapter
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.view.TypeRedEnvelopeDialog
import com.valtaza.store.viewmodel.MeViewModule
import cache.CacheKeys
import click.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import storage.SpUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds the list state between requests. page is reset to 1 for a fresh load and otherwise takes
 * the server's next value from each response.
 */
class RedEnvelopeRecordFragment : BaseFragment() {

    lateinit var model: MeViewModule
    private lateinit var adapter: RedEnvelopeAdapter
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var page = 1

    private var redBullSelected = true
    private var dataTypeTab = "1"  //1.红牛 2.战马
    /**
     * Sent with every list request. The shown code only ever sets it back to 0.
     */
    private var listOffset = 0
    /**
     * Filter code sent with every list request. 4 is the default; showTypeDialog can switch it to
     * 8, 5 or 6.
     */
    private var typeFilter = 4
    /**
     * Data type code sent as the last argument of loadBalanceLog. "1" or "2" depending on the tab
     * or on which count is positive.
     */
    private var dataTypeCode = "1"

    override fun getLayoutId(): Int = R.layout.fragment_red_envelope_title


    /**
     * Reads the cached advertising bean from SpUtils; if nothing is cached under that key, nothing
     * is shown.
     */
    private fun showAdvertising() {
        val bean = SpUtils.getObject(CacheKeys.advertisingKey()) as AdvertisingBean?
        if (bean != null && bean.A9 != null) {
            // A null or empty a9 value list shows nothing; a non-empty list shows one randomly
            // picked image, and the dialog is skipped when that entry has no image.
            if (bean.A9?.value?.isNotEmpty() == true) {
                val storeDialog: StoreDialog? =
                    bean.A9?.value?.shuffled()?.take(1)?.lastOrNull()?.img?.let { StoreDialog(it) }
                // Confirming the dialog posts 0 on the "FIRST_POSITION" LiveDataBus channel for
                // whatever observes it.
                storeDialog?.setConfirmCallback {
                    LiveDataBus.instance.with("FIRST_POSITION", Int::class.java).value =
                        0
                }
                if (storeDialog != null) {
                    storeDialog?.show(parentFragmentManager, "dialog_store")
                }
            }
        }
    }


    /**
     * Builds the offline placeholder. The parent is passed only for layout params, since
     * attachToRoot is false, and Retry calls loadData() with its default, so paging restarts at
     * page 1.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.layout_empty_view_me, view?.findViewById<RecyclerView>(R.id.rv_balance), false
        )
        val btnRetry = emptyView.findViewById<Button>(R.id.btn_retry)
        btnRetry.onClick {
            loadData()
        }
        return emptyView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model must exist before observeData runs, and before any click handler or lazyLoad
        // reaches loadData.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )
        initViews()
        initHeaderBack()
        observeData()
    }

    /**
     * lazyLoad only asks for the counts; the list loads once updateRedPacketCount or
     * hideRedEnvelopeViews handles the result.
     */
    override fun lazyLoad() {
        model.loadRedPacketCount()
    }

    /**
     * The back button lives in the activity's HeaderBar, not in this fragment's layout. If either
     * view is missing, no listener is set.
     */
    private fun initHeaderBack() {
        val headerBackLayout = activity?.findViewById<HeaderBar>(R.id.header_back)
            val tvBack = headerBackLayout?.findViewById<FrameLayout>(R.id.fl_back)
            if (tvBack != null) {
                tvBack.onClick {
                    findNavController().navigateUp()
                }
            }
    }

    private fun initViews() {
        adapter = RedEnvelopeAdapter()
        // Load-more starts in the ended state. The balanceLog observer re-enables it once a
        // response arrives.
        adapter.loadMoreModule.loadMoreEnd()
        view!!.findViewById<RecyclerView>(R.id.rv_red_envelope).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rv_red_envelope).layoutManager = LinearLayoutManager(
            activity
        )
        // Pull-to-refresh and load-more are the two paging entry points; both end up in loadData.
        view!!.findViewById<SmartRefreshLayout>(R.id.sf_red_envelope_layout)
            .setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        //红牛 tab
        view!!.findViewById<TextView>(R.id.tv_red_envelope_red_bull_data).onClick {
            //这样判断代表之前是战马选项卡
            if (!isRedBullSelected()) {
                view!!.findViewById<TextView>(R.id.tv_red_envelope_red_bull_data)
                    .setTextColor(ColorUtils.getColor(R.color.color_4551EE))
                val drawable = resources.getDrawable(R.mipmap.ic_red_envelope_red_bull, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                view!!.findViewById<TextView>(R.id.tv_red_envelope_red_bull_data)
                    .setCompoundDrawables(drawable, null, null, null)
                view!!.findViewById<View>(R.id.vw_red_envelope_red_bull_data_view).visibility =
                    View.VISIBLE

                //因此把战马选项卡归零
                setRedBullSelected(true)
                view!!.findViewById<TextView>(R.id.tv_red_envelope_war_horse_data)
                    .setTextColor(ColorUtils.getColor(R.color.color_A3A3A3))
                val drawable2 = resources.getDrawable(R.mipmap.ic_red_envelope_red_war_horse, null)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                view!!.findViewById<TextView>(R.id.tv_red_envelope_war_horse_data)
                    .setCompoundDrawables(drawable2, null, null, null)
                view!!.findViewById<View>(R.id.vw_red_envelope_war_horse_data_view).visibility =
                    View.GONE

                initDateRange()
                dataTypeTab = "1"
                dataTypeCode = "1"
                loadData()
            }
        }

        //战马 tab
        view!!.findViewById<TextView>(R.id.tv_red_envelope_war_horse_data).onClick {
            //这样判断代表之前是红牛选项卡
            if (isRedBullSelected()) {
                view!!.findViewById<TextView>(R.id.tv_red_envelope_red_bull_data)
                    .setTextColor(ColorUtils.getColor(R.color.color_A3A3A3))
                val drawable = resources.getDrawable(R.mipmap.ic_red_envelope_war_horse, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                view!!.findViewById<TextView>(R.id.tv_red_envelope_red_bull_data)
                    .setCompoundDrawables(drawable, null, null, null)
                view!!.findViewById<View>(R.id.vw_red_envelope_red_bull_data_view).visibility =
                    View.GONE

                //因此把红牛选项卡归零
                setRedBullSelected(false)
                view!!.findViewById<TextView>(R.id.tv_red_envelope_war_horse_data)
                    .setTextColor(ColorUtils.getColor(R.color.color_4551EE))
                val drawable2 = resources.getDrawable(R.mipmap.ic_red_envelope_red_war_horse_yes, null)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                view!!.findViewById<TextView>(R.id.tv_red_envelope_war_horse_data)
                    .setCompoundDrawables(drawable2, null, null, null)
                view!!.findViewById<View>(R.id.vw_red_envelope_war_horse_data_view).visibility =
                    View.VISIBLE

                initDateRange()
                dataTypeTab = "2"
                dataTypeCode = "2"
                loadData()
            }
        }

        // The picked range replaces the default one. Both values are rendered to strings and
        // parsed as yyyy-MM-dd, and SimpleDateFormat.parse throws ParseException if the text does
        // not match that pattern.
        view!!.findViewById<TextView>(R.id.tv_red_envelope_time).setOnClickListener() {
            val selectDataDialog = SelectDataDialog()
            selectDataDialog.setOnSelectListener { startDate, endDate ->
                view!!.findViewById<TextView>(R.id.tv_red_envelope_time).setText(
                    "$startDate" + "~" + "$endDate"
                )
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                this.startDate = sdf.parse("$startDate")
                this.endDate = sdf.parse("$endDate")
                loadData()
            }
            selectDataDialog.show(childFragmentManager, "select")
        }

        // The type dialog is told which tab is active, and its choice sets typeFilter before
        // reloading.
        view!!.findViewById<ConstraintLayout>(R.id.cons_red_envelope_type).onClick{
            if (isRedBullSelected()) {//true默认的红牛列表
                showTypeDialog(true)
            }else{
                showTypeDialog(false)
            }
        }

        view!!.findViewById<TextView>(R.id.tv_title_red_envelope).onClick{
            showIncomeDialog()
        }

        view!!.findViewById<TextView>(R.id.tv_all_number_content).onClick{
            showIncomeDialog()
        }

        showAdvertising()
        initDateRange()
    }

    /**
     * Default range: from the same day one month back up to today. In January, MONTH becomes -1,
     * which the lenient Calendar rolls over to December of the previous year, so yearStart ends up
     * one less than yearEnd.
     */
    private fun initDateRange() {
        val calendarEnd = Calendar.getInstance()
        val yearEnd = calendarEnd.get(Calendar.YEAR)
        val monthEnd = calendarEnd.get(Calendar.MONTH) + 1
        val dayOfMonthEnd = calendarEnd.get(Calendar.DAY_OF_MONTH)

        val sdf = SimpleDateFormat("yyyy-MM-dd")
        calendarEnd.time = Date()
        calendarEnd.set(Calendar.MONTH, calendarEnd.get(Calendar.MONTH) - 1)
        val yearStart = calendarEnd.get(Calendar.YEAR)
        val monthStart = calendarEnd.get(Calendar.MONTH) + 1
        val dayOfMonthStart = calendarEnd.get(Calendar.DAY_OF_MONTH)

        // Parsing the formatted parts drops the time of day, so both dates fall at midnight. The
        // same strings are shown in the range label.
        endDate = sdf.parse("$yearEnd-$monthEnd-$dayOfMonthEnd")
        startDate = sdf.parse("$yearStart-$monthStart-$dayOfMonthStart")
        view!!.findViewById<TextView>(R.id.tv_red_envelope_time).text =
            "$yearStart-$monthStart-$dayOfMonthStart~$yearEnd-$monthEnd-$dayOfMonthEnd"
    }


    /**
     * Fetches one page of the list using the shared fields. next == 1 restarts from page 1; any
     * other value leaves page at the number stored from the last response, which is the page
     * onLoadMore asks for.
     */
    fun loadData(next: Int = 1) {
        if (NetworkUtils2.isConnected()) {
            adapter?.setEmptyView(R.layout.layout_loading_anim)
            // Nothing is requested while the fragment is not visible.
            if (!isVisible) return
            // The loading overlay is skipped during pull-to-refresh, because the refresh header
            // already shows progress.
            if (!view!!.findViewById<SmartRefreshLayout>(R.id.sf_red_envelope_layout).isRefreshing) loading?.showLoading()
            if (next == 1) page = 1
            val start = startDate
            val end = endDate
            // No request is sent until both dates are set. initDateRange sets them in initViews,
            // before any load.
            if (start != null && end != null) {
                model.loadBalanceLog(start, end,typeFilter,listOffset,page,dataTypeCode)
            }
        } else {
            // Offline: the refresh spinner is stopped, the list shows the Retry placeholder, and a
            // toast is shown.
            view!!.findViewById<SmartRefreshLayout>(R.id.sf_red_envelope_layout).finishRefresh()
            val emptyView = createEmptyView()
            adapter?.setEmptyView(emptyView)

            ToastUtils.showLong(R.string.str_network_unavailable)

        }
    }

    private fun observeData() {
        // Only code "1" with data and code "0" lead to a list load. Any other code, or "1" with
        // null data, leaves the header and list as they are.
        model.redPacketCount.observe(viewLifecycleOwner, Observer { wrap ->
            wrap.let {
                if (it == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.str_request_pack_packack_is_null))
                    return@let
                }
                if (it.code == "1") {
                    it?.data?.let { data ->
                        updateRedPacketCount(data)
                    }
                } else if (it.code == "0") {
                    hideRedEnvelopeViews()
                }
            }
        })
        model.balanceLog.observe(viewLifecycleOwner, Observer { bean ->
            loading?.hideLoading()
            val list = bean?.list
            // An empty or missing list on page 1 clears what is shown. On a later page it only
            // marks load-more as ended.
            if (list === null || list.isEmpty()) {
                view!!.findViewById<SmartRefreshLayout>(R.id.sf_red_envelope_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@Observer
            }
            bean?.let {
                view!!.findViewById<SmartRefreshLayout>(R.id.sf_red_envelope_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it?.list?.let { list ->
                    if (page == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A page shorter than 10 rows, or one whose next equals the page just
                    // requested, is taken as the last one and stops further load-more calls; a
                    // full page of exactly 10 otherwise still allows one more request.
                    if (list.size < 10 || page == it.next) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // The next request uses the server's next value. For example, a request for page 1
            // that returns 10 rows with next = 2 leaves load-more open and sets page to 2.
            // Load-more then calls loadData(2). If that response has 4 rows with next = 3, fewer
            // than 10 rows ends load-more.
            page = bean.next
        })
    }

    /**
     * Load-more is switched off during the refresh so a scroll cannot start a page request
     * alongside it; the balanceLog observer switches it back on. The refresh also resets the date
     * range, offset and filter, but keeps the current data type code.
     */
    private fun onRefresh(it: RefreshEvent) {
        adapter.loadMoreModule.isEnableLoadMore = false
        initDateRange()
        listOffset = 0
        typeFilter = 4
        loadData()
    }


    private fun onLoadMore() {
        loadData(page)
    }

    /**
     * Chooses the header layout from the two counts. Both positive: both amounts and their sum are
     * shown, for example 12.5 + 7.5 shows as 20.0 through formatMoney, and code "1" is loaded.
     * Both exactly 0: everything is hidden. Otherwise the single-value layout shows the positive
     * amount and loads its code.
     */
    private fun updateRedPacketCount(mBean: RedPacketCountBean) {
        // 如果红牛和战马都有值
        if(mBean.hn > 0 && mBean.zm > 0){
            view!!.findViewById<ConstraintLayout>(R.id.cons_envelope_top).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.cons_envelope_top_two).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.cons_type_data).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_record_red_bull_money).text = mBean.hn.toString().formatMoney()
            view!!.findViewById<TextView>(R.id.tv_record_war_horse_money).text = mBean.zm.toString().formatMoney()
            // 计算钱数并显示
            val totalMoney = mBean.hn + mBean.zm
            view!!.findViewById<TextView>(R.id.tv_red_envelope_price).text =
                totalMoney.toString().formatMoney()
            dataTypeTab = "1"
            dataTypeCode = "1"
            loadData()
        } else if(mBean.hn == 0.0f && mBean.zm == 0.0f){//都是0隐藏
            hideRedEnvelopeViews()
        } else{ // 只有其中一个有值的情况
            if(mBean.hn > 0){//只有红牛 改名字为红牛 显示钱数
                view!!.findViewById<TextView>(R.id.tv_title_name_red_envelope).text = "红牛"
                val drawable = resources.getDrawable(R.mipmap.ic_red_envelope_red_bull, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                view!!.findViewById<TextView>(R.id.tv_title_name_red_envelope).setCompoundDrawables(drawable, null, null, null)
                view!!.findViewById<TextView>(R.id.tv_war_horse_money_two).text = mBean.hn.toString().formatMoney()
                dataTypeTab = "1"
                dataTypeCode = "1"
                loadData()
            }else if(mBean.zm > 0){//只有战马 改名字为战马 显示钱数
                view!!.findViewById<TextView>(R.id.tv_title_name_red_envelope).text = "战马"
                val drawable = resources.getDrawable(R.mipmap.ic_red_envelope_red_war_horse_yes, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                view!!.findViewById<TextView>(R.id.tv_title_name_red_envelope).setCompoundDrawables(drawable, null, null, null)
                view!!.findViewById<TextView>(R.id.tv_war_horse_money_two).text = mBean.zm.toString().formatMoney()
                dataTypeTab = "2"
                dataTypeCode = "2"
                loadData()
            }
            view!!.findViewById<ConstraintLayout>(R.id.cons_envelope_top).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.cons_envelope_top_two).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.cons_type_data).visibility = View.GONE
        }
    }

    /**
     * Tab state read and written by the two tab click handlers and the type-dialog opener.
     */
    fun isRedBullSelected(): Boolean = redBullSelected  // 获取状态

    fun setRedBullSelected(value: Boolean) {
        this.redBullSelected = value  // 设置状态
    }


    /**
     * Both the close and confirm callbacks only dismiss the dialog; nothing is reloaded.
     */
    private fun showIncomeDialog(){
        val customizeDialog = CustomizeDialog("收入说明","此金额仅为【掌柜】身份时的收益","",true, "确定")
        customizeDialog.setDeleteListener{
            customizeDialog.dismiss()
        }
        customizeDialog.setConfirmListener{
            customizeDialog.dismiss()
        }
        customizeDialog?.show(parentFragmentManager, "red_envelope_remind")
    }

    /**
     * Each of the four choices sets typeFilter to its own code and reloads from page 1 before
     * dismissing. The date range and data type code stay as they are.
     */
    private fun showTypeDialog(mHNorZM:Boolean){
        val dialog = TypeRedEnvelopeDialog(mHNorZM)

        dialog.setOnTypeAll {
            typeFilter = 4
            loadData()
            dialog.dismiss()
        }
        dialog.setOnTypeReceive {
            typeFilter = 8
            loadData()
            dialog.dismiss()
        }
        dialog.setOnTypeActivity {
            typeFilter = 5
            loadData()
            dialog.dismiss()
        }
        dialog.setOnTypeOther {
            typeFilter = 6
            loadData()
            dialog.dismiss()
        }
        dialog.show(parentFragmentManager, "type_select")
    }

    /**
     * Also hides con_type_condition, which updateRedPacketCount never shows again. The list still
     * loads, using whatever data type code is current, "1" by default.
     */
    private fun hideRedEnvelopeViews() {//隐藏统计和类型等视图
        view!!.findViewById<ConstraintLayout>(R.id.cons_envelope_top).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.cons_envelope_top_two).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.cons_type_data).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.con_type_condition).visibility = View.GONE
        loadData()
    }



}
