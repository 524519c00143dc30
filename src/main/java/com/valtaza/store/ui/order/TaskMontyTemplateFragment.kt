/*
 * Shows a paged, pull-to-refresh list of pack log entries for one list type. Each row can be
 * written off or have its write-off cancelled using the device location, and can open a details
 * page. loadOrders picks the query from listType and sends it through model. The packLogEx
 * observer fills the list and sets page from the server's next value, which load more then
 * requests. loadState is 0 after a refresh or write-off request and -1 for load more, and it
 * decides whether loadOrders posts the shared refresh event.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import click.ViewClick
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.ui.adapter.TaskTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import java.util.Date
import kotlinx.android.synthetic.main.fragment_order_template.*
import listener.ThrottledChildClickListener
import app.feature.findNavControllerOrNull
import app.network.NetworkUtils2

/**
 * listType defaults to 0 and only changes the query arguments that loadOrders sends.
 */
class TaskMontyTemplateFragment(
    private var listType: Int = 0
) : BaseExtendFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system through the no-argument constructor: the page's type is restored.
        savedInstanceState?.let { listType = it.getInt("listType", listType) }
    }

    /**
     * Saves listType under the same key that onCreate reads back, so a recreated page queries the
     * same list.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("listType", listType)
    }

    /**
     * Both view models are created in onViewCreated with this fragment as owner, so they live in
     * this fragment's ViewModelStore.
     */
    private lateinit var model: MeViewModule
    private lateinit var newModel: NewOrderViewModel
    private lateinit var adapter: TaskTemplateAdapter
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * remindCount2 and remindMessage are what the remind dialog shows when stringList reports code
     * "1".
     */
    private var remindCount2 = 0
    /**
     * Next page to request: loadOrders resets it to 1 when op is 1, and each non-empty list
     * response replaces it with the server's next value.
     */
    private var page = 1
    private var remindMessage = ""
    /**
     * Coordinates are kept as text, and the literal "null" means no position yet; both write-off
     * actions check for it before sending a request.
     */
    private var latitude = "null"
    private var longitude = "null"
    private var locationHelper: LocationHelper? = null
    private var remindCount = 0
    private var orderedCount = 0
    /**
     * Sent to loadCheckPage: 1 from the write-off dialog's cancel callback, 2 from the
     * cancel-confirmation dialog.
     */
    private var writeOffType = 1
    /**
     * -1 for load more and 0 for refresh or a write-off request; it starts at -1, so the first
     * load does not post the shared event.
     */
    private var loadState: Int = -1

    override fun getLayoutId() = R.layout.fragment_order_template

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view models and adapter must exist before setupRecycler, bindListeners and
        // observeWriteOff run, because those read them at once.
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[MeViewModule::class.java]
        newModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]
        adapter = TaskTemplateAdapter()
        setupRecycler()
        bindListeners()
        observeWriteOff()
    }

    /**
     * Uses loadOrders' defaults: page 1 and no date bounds.
     */
    override fun loadData() {
        loadOrders()
    }

    /**
     * The view is inflated against the RecyclerView only for its layout params (attachToRoot
     * false), and the reload button retries from page 1.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.view_empty_net,
            RV_order_template,
            false
        )
        view.findViewById<Button>(R.id.btn_reload).ViewClick { loadOrders() }
        return view
    }

    /**
     * Swipe refresh is routed to onRefresh, and reaching the end of the list is routed to
     * onLoadMore.
     */
    private fun setupRecycler() {
        val recycle = RV_order_template
        recycle.adapter = adapter
        SL_voucher_layout.setOnRefreshListener { onRefresh() }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }

    private fun bindListeners() {
        // For the check button, rev_status 0 or 1 only shows a toast; any other status opens the
        // new order page with the row id under "oid".
        adapter.setClickListener { viewId, position, adapter ->
            val bean = adapter.data[position] as PackLogListExBean
            when (viewId) {
                R.id.ck_new_order -> {
                    if (bean.rev_status == 0 || bean.rev_status == 1) {
                        ToastUtils.showLong("该订单未扫码核销")
                    } else {
                        val bundle = Bundle().apply {
                            putInt("oid", bean.id)
                        }
                        findNavControllerOrNull()?.navigate(R.id.newOrderFragment, bundle)
                    }
                }
            }
        }

        // Handles child clicks on each row: the write-off button or the details button.
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onSingleItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val bean = adapter.data[position] as PackLogListExBean
                when (view.id) {
                    R.id.SL_woff_order -> {
                        // A new LocationHelper is made on every tap. A cached position is used
                        // right away; otherwise the coordinates are filled only when
                        // requestLocation's callback runs, and until then the dialog actions see
                        // "null".
                        locationHelper = LocationHelper(context, childFragmentManager)
                        val lng = LocationHelper.getCachedLatLng()
                        if (lng == null) {
                            locationHelper?.requestLocation {
                                // If getLocation() is null, the safe call gives null and
                                // toString() yields "null", so the position still counts as
                                // missing.
                                latitude = locationHelper?.getLocation()?.latitude.toString()
                                longitude = locationHelper?.getLocation()?.longitude.toString()
                            }
                        } else {
                            latitude = lng.latitude.toString()
                            longitude = lng.longitude.toString()
                        }
                        // The dialog shows count_dh, count_sj and the product title, and cp_title
                        // falls back to a fixed text when it is null.
                        val writeOffDialog = ConfirmationWriteOffDialog(
                            bean.count_dh,
                            bean.count_sj,
                            bean.cp_title ?: "示例维生素功能饮料250ml"
                        )
                        // Records the counts, then sends writeOffType 1 only when both coordinates
                        // are set. With no location the dialog stays open and a toast is shown; a
                        // null check_no sends nothing but still closes the dialog.
                        writeOffDialog.setOnCancelListener {
                            remindCount = bean.count_sj
                            orderedCount = bean.count_dh
                            if (latitude != "null" && longitude != "null") {
                                writeOffType = 1
                                loadState = 0
                                bean.check_no?.let {
                                    model.loadCheckPage(it,writeOffType,longitude,latitude)
                                }
                                writeOffDialog.dismiss()
                            } else {
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }
                        }
                        // Closes the write-off dialog and asks whether to cancel the write-off.
                        // "是" sends writeOffType 2 under the same location rule, and "否" only
                        // closes the prompt.
                        writeOffDialog.setOnConfirmListener {
                            val customize = CustomizeDialog(
                                StringUtils.getString(R.string.kind_tips),
                                "是否确定取消核销？",
                                "否",
                                false,
                                "是"
                            )
                            customize.setDeleteListener {
                                customize.dismiss()
                            }
                            customize.setConfirmListener {
                                customize.dismiss()
                                if (latitude != "null" && longitude != "null") {
                                    writeOffType = 2
                                    loadState = 0
                                    bean.check_no?.let {
                                        model.loadCheckPage(it,writeOffType,longitude,latitude)
                                    }
                                } else {
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                }
                            }
                            customize.show(parentFragmentManager, "delete_order")
                            writeOffDialog.dismiss()
                        }
                        writeOffDialog.show(parentFragmentManager, "confirmation_off_dialog")
                    }
                    R.id.SL_order_woff -> {
                        val bundle = Bundle().apply {
                            putInt("oid", bean.id)
                        }
                        // Opens the details page with the row id under the same "oid" key used for
                        // the new order page.
                        findNavController().navigate(R.id.action_orderFragment_to_orderDetailsFragment,bundle)
                    }
                }
            }
        })
        // Every response hides the loader, ends the refresh and turns load more back on after
        // onRefresh disabled it. An empty list ends paging when page is not 1 and clears the rows
        // when it is 1, and returns before page is updated.
        model.packLogEx.observe(viewLifecycleOwner) { ex ->
            getLoading()?.hideLoading()
            if (ex?.list.isNullOrEmpty()) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            ex?.let {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { list ->
                    // 过滤掉status为3的数据，但如果list_type为1则不过滤
                    val filteredList = list.filter { bean ->
                        bean.status != 3 || bean.list_type == 1
                    }
                    if (page == 1) {
                        adapter.setList(ArrayList(filteredList))
                    } else {
                        adapter.addData(filteredList)
                    }
                    // This check uses the unfiltered size. A full page of 10 rows with 3 rows at
                    // status 3 adds 7 rows and still allows another page, while 9 rows from the
                    // server ends paging.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // The server's next page number becomes page, which onLoadMore sends on its next call.
            page = ex?.next!!
        }
        // A null result shows the network error toast. Code "1" opens the remind dialog with
        // remindCount2 and remindMessage, code "0" toasts the server message, and other codes do
        // nothing.
        model.stringList.observe(viewLifecycleOwner) { res ->
            if (res == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.net_error_error))
                return@observe
            }
            when (res.code) {
                "1" -> {
                    val remind = RemindDialog(remindCount2, remindMessage)
                    remind.show(parentFragmentManager, "remind_dialog")
                }
                "0" -> {
                    ToastUtils.showLong(res.msg)
                }
                else -> {
                }
            }
        }
    }

    private fun observeWriteOff() {
        newModel.apply {
            // Code "1" reloads from page 1, and every non-null result toasts its message whatever
            // the code.
            getActionResult().observe(this@TaskMontyTemplateFragment.viewLifecycleOwner) { bean ->
                getLoading()?.hideLoading()
                if (bean == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.net_error_error))
                    return@observe
                }
                when (bean.code) {
                    "1" -> {
                        loadOrders()
                    }
                    "0" -> {
                    }
                    else -> {
                    }
                }
                ToastUtils.showLong(bean.msg)
            }
        }
    }

    /**
     * Load more stays disabled until the packLogEx observer enables it again after the response
     * arrives.
     */
    private fun onRefresh() {
        loadState = 0
        adapter.loadMoreModule.isEnableLoadMore = false
        loadOrders()
    }

    /**
     * Sends the stored page rather than resetting it, and loadState -1 stops the shared event from
     * being posted.
     */
    private fun onLoadMore() {
        loadState = -1
        loadOrders(page, startDate, endDate)
    }

    /**
     * op is only compared with 1: value 1 resets page to 1, and any other value keeps the stored
     * page, which is what gets sent.
     */
    fun loadOrders(op: Int = 1, startDate: Date? = null, endDate: Date? = null) {
        val resultNetwork = NetworkUtils2.isConnected()
        // When offline, the request is skipped. The refresh is ended, an empty view with a reload
        // button is shown, and a toast is raised.
        if (!resultNetwork) {
            SL_voucher_layout.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.toast_network_invalid)
            return
        }
        adapter.setEmptyView(R.layout.layout_loadview)
        // The loading overlay appears only when swipe refresh is not already showing its own
        // spinner.
        if (!SL_voucher_layout.isRefreshing)
            getLoading()?.showLoading()
        if (op == 1) {
            page = 1
        }
        // 下拉刷新或核销后通知共享事件
        if (loadState != -1) {
            // A null sharedViewModel skips the post.
            sharedViewModel?.taskRefreshEvent?.value = ""
        }

        // listType 6 sends type 4 with 3 in the next argument, and listType 4 sends 4 with 3. Any
        // other value is sent as is with null there, and the remaining arguments are always 2 and
        // null.
        if (listType == 6) {
            model.loadPackLog(startDate, endDate, page, 4, 2, 2, null)
        } else if (listType == 4) {
            model.loadPackLog(startDate, endDate, page, listType, 3, 2, null)
        } else{
            model.loadPackLog(startDate, endDate, page, listType, null, 2, null)
        }
    }
}
