/*
 * Lists pack-log orders of one type in a pull-to-refresh, load-more list and lets staff open,
 * copy, evaluate or write off each order. A picked date range, a pull, a load-more or the
 * empty-view retry all go through loadOrders, which asks MeViewModule for a page. The packLogEx
 * observer then filters that page, replaces or appends the adapter data and stores the next page
 * number. Write-off reads the device location, confirms through dialogs and sends the check number
 * with a write-off type of 1 (confirm) or 2 (cancel), whose result arrives through the stringList
 * observer.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.comment.view.CustomizeDialog
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.StoreOrderBean
import com.valtaza.store.ui.adapter.TaskTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.viewmodel.MeViewModule
import common.DateRange
import syvilio.support.NetworkUtil
import click.clicks
import java.text.SimpleDateFormat
import java.util.Date
import com.blankj.utilcode.util.StringUtils as StringResolver

class TaskTemplate4Fragment: BaseExtendFragment {

    constructor(): super()

    /**
     * The type is also put in the arguments so that an instance made through the no-argument
     * constructor can read it back in onViewCreated.
     */
    constructor(type : Int): super(){
        this.type = type
        arguments = Bundle().apply { putInt("type", type) }
    }

    private lateinit var viewModel: MeViewModule

    private lateinit var adapter : TaskTemplateAdapter

    /**
     * Null until a date range arrives; refresh and load-more pass these on, so they keep the last
     * picked range.
     */
    private var startDate: Date? = null

    private var endDate: Date? = null

    private var type = -1

    private var remindCode: Int = 0

    private var locationHelper : LocationHelper? = null

    /**
     * Holds the text "null" until updateLatLng stores a location; string templates also write
     * "null" when no location is available, which is what the write-off checks test for.
     */
    private var latitude: String = "null"

    private var longitude: String = "null"

    private var countSj: Int = 0

    private var countDh: Int = 0

    private var writeOffType: Int = 1

    /**
     * Next page to request: page 1 replaces the list and later pages are appended. loadOrders sets
     * it to 1 on a reset, and each non-empty response sets it to its next value.
     */
    private var page: Int = 1

    private var remindMessage: String = ""

    /**
     * Pull-to-refresh sets this to 0 and load-more sets it to -1; while it is not -1, loadOrders
     * also posts a refresh event to the shared view model. It starts at -1, so the first load
     * posts none, but after one pull, date-range loads post one too until a load-more resets it.
     */
    private var loadState: Int = -1


    override fun getLayoutId(): Int = R.layout.fragment_task_template

    override fun loadData(){
        loadOrders()
    }

    /**
     * Inflated against the RecyclerView without attaching it; the button retries with
     * loadOrders(), which drops any picked date range.
     */
    private fun createEmptyView() : View {
        val emptyView = layoutInflater.inflate(
            R.layout.store_empty_task_template,
            view?.findViewById<ViewGroup>(R.id.RV_order_template), false
        )
        emptyView.findViewById<Button>(R.id.btn_computer_for_empty_view).clicks { loadOrders() }
        return emptyView
    }


    private fun observeData() {
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[MeViewModule::class.java]

        // Each new range restarts from page 1 and becomes the filter for later refreshes and
        // load-mores; a null range only shows a network-error toast.
        getSharedViewModel()?.getDateRangeEvent()?.observe(viewLifecycleOwner) { dateRange: DateRange? ->
            if (dateRange == null) {
                ToastUtils.showLong(StringResolver.getString(R.string.net_error))
                return@observe
            }
            // Both range ends are turned into strings and parsed as year-month-day, so each
            // becomes midnight of that day in the default time zone.
            val pFormat = SimpleDateFormat("yyyy-MM-dd")
            startDate = pFormat.parse("${dateRange.getStart()}")
            endDate = pFormat.parse("${dateRange.getEnd()}")

            loadOrders(1, startDate, endDate)
        }

        adapter.setOnActionClickListener { viewId, position, adapter ->
            val item = adapter.data[position] as PackLogListExBean
            when (viewId) {
                R.id.SwipeRemind -> {
                    val bundle = Bundle()
                    bundle.putSerializable(
                        "store_order",
                        StoreOrderBean(item.id, item.c_amount.toString(), "")
                    )
                    findNavController().navigate(R.id.store_order_fragment, bundle)
                }
                R.id.SwipeEvaluate -> {
                    // Orders with rev_status 0 or 1 have not been scanned for write-off, so
                    // evaluation is refused with a toast; any other value opens the evaluation
                    // dialog with the order id.
                    val revStatus = item.rev_status
                    if (revStatus == 0 || revStatus == 1) {
                        ToastUtils.showLong("该订单未扫码核销")
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("oid", item.id)
                        findNavController().navigate(R.id.evaluation_store_dialog, bundle)
                    }
                }
            }
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PackLogListExBean
            when (view.id) {
                R.id.tvCopy -> {
                    val bundle = Bundle()
                    bundle.putInt("oid", item.id)
                    findNavController().navigate(R.id.erp_copy_dialog, bundle)
                }

                R.id.tvConfirmVerification -> {
                    // A location is requested on each tap, but it arrives through a callback; the
                    // confirm and cancel paths test whatever updateLatLng has stored by the time
                    // they run.
                    locationHelper = LocationHelper(context)
                    locationHelper?.requestLocation {
                        updateLatLng()
                    }
                    val dialog = ConfirmationWriteOffDialog(item.count_dh, item.count_sj)
                    // Confirm sends type 1 only when both coordinates are set; otherwise it only
                    // shows a toast and leaves the dialog open. Without a check number nothing is
                    // sent, but the dialog still closes.
                    dialog.setConfirmCallback {
                        countSj = item.count_sj
                        countDh = item.count_dh
                        if (latitude == "null" || longitude == "null"){
                            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                        }else{
                            writeOffType = 1
                            item.check_no?.let {
                                viewModel.loadCheckPage(it,writeOffType,longitude,latitude)
                            }
                            dialog.dismiss()
                        }
                    }

                    // Cancelling asks again in a second dialog and closes the first one at once;
                    // only a yes on the second dialog sends type 2, under the same location check.
                    dialog.setCancelCallback {
                        val dialogDelete = CustomizeDialog("温馨提示","是否确定取消核销？","否",false,"是")
                        dialogDelete.setCancelCallback {
                            dialogDelete.dismiss()
                        }
                        dialogDelete.setConfirmCallback {
                            dialogDelete.dismiss()
                            if (latitude == "null" || longitude == "null"){
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }else{
                                writeOffType = 2
                                item.check_no?.let {
                                    viewModel.loadCheckPage(it,writeOffType,longitude,latitude)
                                }
                            }
                        }
                        dialogDelete.show(parentFragmentManager,"delete_order")
                        dialog.dismiss()
                    }
                    dialog.show(
                        parentFragmentManager,
                        "confirmation_off_dialog"
                    )

                }
            }
        }


        viewModel.packLogEx.observe(viewLifecycleOwner) {
            getLoading()?.hideLoading()
            // An empty or missing list leaves page unchanged. On a later page it ends load-more;
            // on page 1 it clears the old rows.
            if (it?.list.isNullOrEmpty() ){
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1){
                    adapter.loadMoreModule.loadMoreEnd(false)
                }else{
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            if (it != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                val list = it.list
                if (list != null) {
                    val listEx = ArrayList<PackLogListExBean>()
                    val size = list.size
                    for (i in 0 until size) {
                        val bean = list[i]
                        // Items with status 3 are shown only when list_type is 1
                        if (bean.status ==3 && bean.list_type != 1) {
                            continue
                        } else {
                            listEx.add(bean)
                        }
                    }
                    if (page == 1) {
                        adapter.setList(listEx)
                    } else {
                        adapter.addData(listEx)
                    }
                    // The end test counts the rows the server sent, before filtering: a page of 10
                    // with 3 hidden rows still allows another load-more, while a page of 9 ends
                    // it.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    }else{
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }

                // The server supplies the next page number, and load-more sends it back unchanged.
                page = it.next


            }
        }

        viewModel.stringList.observe(viewLifecycleOwner) {
            if (it == null){
                ToastUtils.showLong(StringResolver.getString(R.string.net_error))
                return@observe
            }
            // Code "1" shows a RemindDialog built from remindCode and remindMessage, code "0"
            // toasts the server message, and other codes do nothing.
            if (it.code == "1"){
                val dialog = RemindDialog(remindCode,remindMessage)
                parentFragmentManager?.let { it1 ->
                    dialog.show(
                        it1, "remind_dialog"
                    )
                }
            }else if (it.code == "0"){
                ToastUtils.showLong(it.msg)
            }
        }
    }


    private fun setupRecyclerView() {
        val invoiceListRV = requireView().findViewById<RecyclerView>(R.id.RV_order_template)
        invoiceListRV.adapter = adapter
        // Pull-to-refresh disables load-more until the response re-enables it, and reloads page 1
        // within the picked dates.
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener {
            loadState = 0
            adapter.loadMoreModule.isEnableLoadMore = false
            loadOrders(1, startDate, endDate)
        }

        // Load-more resets loadState so that no refresh event is posted, and requests the stored
        // page within the current range.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadState = -1
            loadOrders(page, startDate, endDate)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the type before super.onViewCreated runs, keeping the field's current value when
        // no argument is present.
        type = arguments?.getInt("type", type) ?: type
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before setupRecyclerView and observeData, because both attach to
        // it.
        adapter = TaskTemplateAdapter(3)
        setupRecyclerView()
        observeData()
    }

    private fun updateLatLng(){
        latitude = "${locationHelper?.getLocation()?.latitude}"
        longitude = "${locationHelper?.getLocation()?.longitude}"
    }

    /**
     *
     * @param resetPage 1 restarts paging from the first page
     * @param startDate start of the date filter
     * @param endDate end of the date filter
     */
    private fun loadOrders(
        resetPage: Int = 1,
        startDate: Date? = null,
        endDate: Date? = null
    ) {
        // When offline, the refresh indicator stops and a retry empty view replaces the normal
        // one; nothing is requested.
        if (!NetworkUtil.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.no_network)
            return
        }
        adapter.setEmptyView(R.layout.view_empty)

        // The loading overlay is shown only when the pull-to-refresh header is not already
        // spinning; the packLogEx observer hides it.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            getLoading()?.showLoading()
        }
        // Any value other than 1 keeps page as the last response left it; load-more passes page
        // itself, so its request always uses the stored page.
        if (resetPage == 1) {
            page = 1
        }

        if (loadState != -1){
            getSharedViewModel()?.getRefreshEvent()?.value = ""
        }
        viewModel.loadPackLog(startDate, endDate, page, type, null, null, null)
    }

}
