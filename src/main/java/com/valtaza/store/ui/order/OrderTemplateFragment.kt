/*
 * Shows one tab of a paged order list and runs the per-order actions that each row offers. The tab
 * comes from the "type" argument. The shared filter supplies the dates and group, which
 * parseDateFilter turns into fields, and loadData sends them to meViewModel.loadPackLog. The
 * packLogEx observer fills or appends adapter pages and stores the next page number. Row clicks
 * open confirm dialogs or call NewOrderViewModel and MeViewModule. Their result observers show
 * toasts and dialogs and usually reload page one. nextPage and selectedPos are shared across the
 * load, load-more and observer paths, so the order in which they are set matters.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.feature.CallDialogHelper
import app.feature.TextFormatter
import app.feature.safeNavController
import listener.ThrottledChildClickListener
import app.network.FilterState
import app.network.NetworkUtils2
import app.order.OrderUtils
import click.setOnSingleClick
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.PendingWriteOffResult
import com.valtaza.store.api.bean.SkuInfo
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.ui.adapter.OrderTemplateAdapter
import com.valtaza.store.ui.writeOff.dialog.ConfirmWriteOffDialog
import com.valtaza.store.ui.writeOff.dialog.WriteOffBottomDialog
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.CancelRedemptionDialog
import com.valtaza.store.view.CancelSuccessDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Needs the "type" argument from createInstance. Without it, orderType stays 0 and the fragment
 * only reacts to filter events for tab 0.
 */
class OrderTemplateFragment : BaseExtendFragment() {

  private lateinit var meViewModel: MeViewModule

  private lateinit var newOrderViewModel: NewOrderViewModel
  private var groupType: Int? = null
  private var hrFlag: Int? = null
  private var writeOffDialog: WriteOffBottomDialog? = null
  private var startDate: Date? = null
  private var endDate: Date? = null
  private var writeOffTotal = 0
  private var writeOffAmount = 0
  private var countDh: Int = 0
  /**
   * Holds the text "null" until a fix is known. This matches what updateLocation produces when
   * LocationHelper returns no location, so both cases send the same string.
   */
  private var latitude = "null"
  private var longitude = "null"
  private var packType = 1
  private var actionType = 1
  /**
   * Set to -1 for load-more and after each list result, and to 0 for refresh and cancel flows.
   * loadData posts to the "order_num_type" bus only when it is not -1.
   */
  private var selectedPos: Int = -1
  private var orderType: Int = 0
  /**
   * Page sent by loadData. It is forced to 1 on a first-page load and replaced by the server's
   * next value after each non-empty result.
   */
  private var nextPage: Int = 1
  private var checkNo: String = ""
  /**
   * Filled from the tapped row and read later by the remind dialog once stringList answers.
   */
  private var selectedSku: SkuInfo? = null
  private lateinit var orderAdapter: OrderTemplateAdapter
  private var locationHelper: LocationHelper? = null


  override fun getLayoutId(): Int = R.layout.fragment_order_template

  /**
   * The view models and adapter must exist before setupRecycler and the observers use them.
   * readArguments must run before any load so orderType is correct.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // ✅ 初始化 ViewModel
    meViewModel = ViewModelProvider(
      this,
      ViewModelProvider.NewInstanceFactory()
    )[MeViewModule::class.java]
    newOrderViewModel = ViewModelProvider(
      this,
      ViewModelProvider.NewInstanceFactory()
    )[NewOrderViewModel::class.java]

    orderAdapter = OrderTemplateAdapter()
    readArguments()
    setupRecycler()
    observeViewModels()
    observeNewOrderViewModel()
  }

  private fun readArguments() {
    arguments?.let {
      orderType = it.getInt("type", 0)
    }
  }

  /**
   * Inflates against the RecyclerView with attachToRoot false, so the parent only supplies layout
   * params. The adapter owns the returned view as its offline empty state.
   */
  private fun createEmptyView(): View {
    val emptyView = layoutInflater
      .inflate(
        R.layout.item_dialog_empty_net,
        view?.findViewById<RecyclerView>(R.id.RV_order_template),
        false
      )

    val button = emptyView.findViewById<Button>(R.id.btn_bad_refresh)
    button.setOnSingleClick {
      // 重新刷新首页数据
      loadFirstPage()
    }
    return emptyView
  }

  override fun loadData() {
    LogUtils.e("===ononLazyLoad")
    loadFirstPage()
  }

  /**
   * Read fresh on every load, so a filter changed elsewhere is picked up by the next refresh or
   * page.
   */
  private val filterData
    get() = sharedViewModel?.currentFilter


  /**
   * Both click routes read the row as PackLogListExBean by position. setClickListener gets a view
   * id Int, while the throttled child listener gets the View itself.
   */
  private fun setupRecycler() {
    val rv = requireView().findViewById<RecyclerView>(R.id.RV_order_template)
    rv.adapter = orderAdapter
    val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
    refreshLayout.setOnRefreshListener { refreshFirstPage() }

    orderAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMoreAction() }

    orderAdapter.setClickListener { view, position, adapter ->
      val item = adapter.data[position] as PackLogListExBean
      // Stored before dispatch so that later dialogs and the write-off success dialog show the
      // last tapped row's pack type and SKU.
      packType = item.type
      selectedSku = item.sku_info
      when (view) {
        R.id.tv_hexiao2 -> {//核销
          // With no cached position, the request runs asynchronously. The pending write-off list
          // is requested right away and does not wait for the location.
          locationHelper = LocationHelper(context, childFragmentManager)

          val loc = LocationHelper.getCachedLatLng()
          if (loc == null) {
            locationHelper?.requestLocation {
              updateLocation()
            }
          } else {
            latitude = "${loc.latitude}"
            longitude = "${loc.longitude}"
          }
          loading?.show()
          // The answer arrives on writeOffResult, which opens the write-off bottom dialog.
          newOrderViewModel.loadPendingWriteOffList(item.id.toString())
        }

        R.id.tv_confirm_order -> {
          val commentOrderDialog = CommentOrderDialog()

          // 创建Bundle并直接设置参数
          val args = Bundle().apply {
            putString(CommentOrderDialog.titleKey, StringUtils.getString(R.string.order_confirm_title))
            putString(CommentOrderDialog.okKey, StringUtils.getString(R.string.cancel))
            putString(CommentOrderDialog.cancelKey, StringUtils.getString(R.string.verify))
          }
          commentOrderDialog.arguments = args

          commentOrderDialog.setOnConfirm {
            loading?.showLoading()
            newOrderViewModel.closeOrder(item.id)
            commentOrderDialog.dismiss()
          }
          commentOrderDialog.show(childFragmentManager, "sure")
        }

        R.id.tv_urge_accept -> {
          loading?.showLoading()
          // The status codes 1, 2 and 3 for the three urge buttons are passed through unchanged.
          newOrderViewModel.updateStatus(item.id, 1)
        }

        R.id.iv_delete -> {//拒绝订单
          val commentOrderDialog = CommentOrderDialog()

          // 创建Bundle并直接设置参数
          val args = Bundle().apply {
            putString(CommentOrderDialog.titleKey, "是否拒绝该订单？")
            putString(CommentOrderDialog.okKey, StringUtils.getString(R.string.cancel))
            putString(CommentOrderDialog.cancelKey, "拒绝")
            putBoolean(CommentOrderDialog.btResKey, true)
            putString(
              CommentOrderDialog.textKey,
              TextFormatter.formatHrText(item.follow_hr, item.hr_list)
            )
          }
          commentOrderDialog.arguments = args

          commentOrderDialog.setOnConfirm {
            loading?.showLoading()
            newOrderViewModel.refundOrder(item.id, "")
            commentOrderDialog.dismiss()
          }
          commentOrderDialog.show(childFragmentManager, "comment")
        }

        R.id.tv_urge_delivery -> {
          loading?.showLoading()
          newOrderViewModel.updateStatus(item.id, 2)
        }

        R.id.tv_urge_transfer -> {
          loading?.showLoading()
          newOrderViewModel.updateStatus(item.id, 3)
        }

        R.id.tv_btn6 -> {
          val bundle = Bundle()
          // pay_start is 2 only for rows with pay_type 0 and type 1. Every other row leaves it
          // unset.
          if (item.pay_type == 0 && item.type == 1) {
            bundle.putInt("pay_start", 2)
          }
          bundle.putSerializable(
            "store_order",
            OrderUtils.toStoreOrderBeanFromLog(item.id, item)
          )
          bundle.putInt("distributor_uid", item.b_uid)
          bundle.putInt("_type_order", item.type)
          findNavController().navigate(R.id.orderDetailFragment, bundle)
        }

        R.id.tv_confirm_receipt -> {
          val revStatus = item.rev_status
          // rev_status 0 or 1 only shows a toast. Any other value, for example 2, opens the
          // write-off detail for this order id.
          if (revStatus != 0 && revStatus != 1) {
            val bundle = Bundle()
            bundle.putInt("oid", item.id)
            safeNavController()?.navigate(R.id.action_to_writeOffDetail, bundle)
          } else {
            // 未扫码核销的订单不跳转
            ToastUtils.showLong("该订单未扫码核销")
          }
        }

        R.id.tv_cancel_order -> {//取消订单
          val commentOrderDialog = CommentOrderDialog()

          // 创建Bundle并直接设置参数
          val args = Bundle().apply {
            putString(CommentOrderDialog.titleKey, "确定取消该订单？")
            putString(CommentOrderDialog.okKey, "我再想想")
            putString(CommentOrderDialog.cancelKey, "确定取消")
            // A null d_amount becomes "0f", which Float parsing reads as 0.0, so the
            // voucher-return line is left out. "5.00" gives 5.0 > 0 and adds it. Non-numeric text
            // throws NumberFormatException.
            val sub = if ((item.d_amount ?: "0f").toFloat() > 0) {
              "已支付金额将原路返还至您的账户\n现金券将返还至【我的-可用现金券】"
            } else {
              "已支付金额将原路返还至您的账户"
            }

            putString(CommentOrderDialog.subTextKey, sub)
            putString(
              CommentOrderDialog.textKey,
              TextFormatter.formatHrText(item.follow_hr, item.hr_list)
            )
          }
          commentOrderDialog.arguments = args

          commentOrderDialog.setOnConfirm {
            loading?.showLoading()
            newOrderViewModel.refundOrder(item.id, "")
            commentOrderDialog.dismiss()
          }
          commentOrderDialog.show(childFragmentManager, "comment")
        }

        R.id.tv_call_btn -> {
          // These values are kept for the stringList observer, which builds RemindDialog from them
          // after loadRemind answers.
          checkNo = "${item.check_no}"
          countDh = item.count_dh
          packType = item.type
          selectedSku = item.sku_info
          meViewModel.loadRemind(checkNo)
        }

        R.id.tv_hexiao -> {//取消核销
          val dialog = CancelRedemptionDialog(item)
          dialog.setCallback {
            // Setting 0 makes the next loadData post to the order count bus. countDh is kept for
            // the navigation from the cancel success dialog.
            selectedPos = 0
            countDh = item.count_dh
            item.check_no?.let { meViewModel.loadCancelPack(it) }
            dialog.dismiss()
          }

          dialog.show(parentFragmentManager, "cancel_redemption_dialog")
        }
      }
    }
    orderAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
      override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as PackLogListExBean
        when (view.id) {
          R.id.tv_log -> {
            val bundle = Bundle().apply {
              putInt("oid", item.id)
            }
            findNavController().navigate(R.id.writeOffRecordFragment, bundle)
          }

          R.id.tvDeleteOrder -> {
            val alertDialog = CustomizeDialog(
              StringUtils.getString(R.string.kind_tips),
              "是否确定取消订单？",
              "取消",
              false,
              StringUtils.getString(R.string.verify)
            ).apply {
              setDeleteListener {
                dismiss()
              }
              setConfirmListener {
                dismiss()
                selectedPos = 0
                item.check_no?.let { meViewModel.loadCancelPack(it) }
              }
            }
            alertDialog.show(parentFragmentManager, "delete_order")
          }

          R.id.tvOrderPhone -> {
            // Status 1 or 2 dials a_psydh. Status 0 and all other statuses dial a_jxsdh. A null or
            // empty number opens nothing.
            val phone = when (item.status) {
              0 -> item.a_jxsdh
              1, 2 -> item.a_psydh
              else -> item.a_jxsdh
            }
            if (!phone.isNullOrEmpty()) {
              CallDialogHelper().showDialog(requireContext(), childFragmentManager, phone)
            }
          }

          R.id.ll_check -> {
            val bundle = Bundle().apply {
              putString("hx_order_no", item.check_no)
              putString("_key_sid", item.id.toString())   // ★ 传 sid
            }
            findNavController().navigate(R.id.action_home_to_hxOrderDetailFragment, bundle)
          }
        }
      }
    })

  }

  /**
   * Uses -1 so paging does not post to the order count bus. It passes the stored nextPage, which
   * loadData uses as is because it is neither 0 nor 1.
   */
  private fun onLoadMoreAction() {
    selectedPos = -1
    loadData(nextPage, startDate, endDate)
  }

  /**
   * Load-more is turned off during the refresh so a paging request cannot overlap it. The
   * packLogEx observer turns it back on.
   */
  private fun refreshFirstPage() {
    selectedPos = 0
    orderAdapter.loadMoreModule.isEnableLoadMore = false
    loadFirstPage()
  }


  /**
   * With the defaults, this asks for page 1 and leaves the dates to the current filter.
   */
  private fun loadFirstPage(next: Int = 1, start: Date? = null, end: Date? = null) {
    loadData(next, start, end)
  }

  /**
   * The start and end parameters are not read. Dates always come from parseDateFilter on the
   * shared filter. When offline, the method stops after setting the retry view, so nextPage and
   * the list stay as they were.
   */
  private fun loadData(next: Int, start: Date?, end: Date?) {
    val isConnected = NetworkUtils2.isNetworkAvailable()//检测是否有网络
    if (isConnected) {
      orderAdapter.setEmptyView(R.layout.custom_loading_data_empty)
    } else {
      requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
        .finishRefresh()
      orderAdapter.setEmptyView(createEmptyView())
      ToastUtils.showLong(R.string.tip_net)
      return
    }
    // The blocking loader appears only when the pull-to-refresh header is not already showing
    // progress.
    if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
        .isRefreshing
    ) {
      loading?.showLoading()
    }


    // A request for 0 or 1 restarts from the first page. Any other value keeps the stored
    // nextPage.
    if (next == 0 || next == 1) nextPage = 1
    if (selectedPos != -1) {
      LiveDataBus.Companion.setValue("order_num_type", String::class.java, "")
    }

    parseDateFilter(filterData)

    // No group means status 2. With group 2, the group is sent as null and status as 2, plus
    // hrFlag 1 from parseDateFilter. Any other group is sent as is with a null status.
    val status = if (groupType == null) 2 else null
    LogUtils.e("===nextLast=$nextPage")
    if (groupType != 2) {
      // The dates just parsed into startDate/endDate are used here, so every page of a reload
      // sends the same date range.
      meViewModel.loadPackLog(startDate, endDate, nextPage, orderType, null, groupType, status, hrFlag)
    } else {
      meViewModel.loadPackLog(startDate, endDate, nextPage, orderType, null, null, 2, hrFlag)
    }
  }

  override fun onResume() {
    super.onResume()
    LogUtils.d("onResume: 执行")
  }

  private fun observeViewModels() {
    // singleFlag works as a one-shot token. The first fragment whose orderType matches takes it
    // and sets it to false, so other instances seeing the same event do not reload. A null
    // singleFlag counts as true.
    sharedViewModel?.filterLiveData?.observe(viewLifecycleOwner) {
      val singleFlag = sharedViewModel?.singleFlag ?: true
      LogUtils.e(
        "======it.orderType=" + it?.orderType + "==type=" + orderType +
            " ==SingleFlag =" + singleFlag + " this@Fragment=" + this@OrderTemplateFragment
      )

      if (it?.orderType != orderType) return@observe

      if (!singleFlag) return@observe
      parseDateFilter(it)
      sharedViewModel?.singleFlag = false
      // Uses -1 so a filter-driven reload does not post to the order count bus.
      selectedPos = -1
      loadData(1, startDate, endDate)
    }

    // Every result hides the loader and resets selectedPos to -1, whether it came from a refresh,
    // a filter change or a page.
    meViewModel.packLogEx.observe(viewLifecycleOwner) {
      loading?.hideLoading()
      selectedPos = -1

      val list = it?.list
      // Empty result: for orderType 1 and for a first page (refresh, filter) the list is cleared,
      // because that tab replaces its data on every load. On a later page the other tabs keep the
      // rows they have and only mark load-more as ended.
      if (list.isNullOrEmpty()) {
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
        orderAdapter.loadMoreModule.isEnableLoadMore = true
        if (orderType != 1 && nextPage != 1) {
          orderAdapter.loadMoreModule.loadMoreEnd()
        } else {
          orderAdapter.data.clear()
          orderAdapter.notifyDataSetChanged()
        }
        return@observe
      }
      it?.let {
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
        orderAdapter.loadMoreModule.isEnableLoadMore = true
        it.list?.let { newList ->
          if (orderType == 1 || nextPage == 1) {
            orderAdapter.setList(newList)
          } else {
            orderAdapter.addData(newList)
          }
          // Page size is 10. For example, 10 rows means more pages may follow, and 7 rows ends
          // load-more.
          if (newList.size < 10) {
            orderAdapter.loadMoreModule.loadMoreEnd()
          } else {
            orderAdapter.loadMoreModule.loadMoreComplete()
          }
        }
        // 更新 nextPage
        nextPage = it.next
      }
    }
    // Clears meViewModel.flag before checking the result, including when the result is null.
    meViewModel.checkResult.observe(viewLifecycleOwner) {
      meViewModel.flag = false
      if (it == null) {
        ToastUtils.showLong(StringUtils.getString(R.string.tip_error))
        return@observe
      }
      // Code "1" with actionType 1 shows the success dialog built from writeOffTotal,
      // writeOffAmount and packType, then reloads page one.
      if (it.code == "1") {
        if (actionType == 1) {
          showWriteOffSuccessDialog()
        } else {
          ToastUtils.showLong(it.msg)
        }
        loadFirstPage()
      } else if (it.code == "0") {
        ToastUtils.showLong(it.msg)
      }
      if (!it.msg.isNullOrEmpty()) {
        ToastUtils.showLong(it.msg)
      }
    }
    meViewModel.checkNoResult.observe(viewLifecycleOwner) {
      if (it == null) {
        ToastUtils.showLong(StringUtils.getString(R.string.tip_error))
        return@observe
      }
      if (it.code == "1") {
        // The callback navigates with the countDh stored when cancel was chosen. The list reloads
        // at once and does not wait for the dialog.
        val dialog = CancelSuccessDialog().apply {
          setCallback {
            val bundle = Bundle().apply {
              putInt("voucher_unused", countDh)
            }
            this@OrderTemplateFragment.findNavController().navigate(R.id.cancellationRulesFragment, bundle)
            dismiss()
          }
        }
        dialog.show(parentFragmentManager, "cancel_pack_dialog")
        loadFirstPage()
      } else if (it.code == "0") {
        ToastUtils.showLong(it.msg)
      }
    }
    meViewModel.stringList.observe(viewLifecycleOwner) {
      if (it == null) {
        ToastUtils.showLong(StringUtils.getString(R.string.tip_error))
        return@observe
      }
      if (it.code == "1") {
        // Uses the checkNo, countDh, packType and selectedSku stored by the tv_call_btn click.
        RemindDialog(countDh, checkNo, packType, selectedSku)
          .show(parentFragmentManager, "remind_dialog")
      } else if (it.code == "0") {
        ToastUtils.showLong(it.msg)
      }
    }
  }

  private fun observeNewOrderViewModel() {
    // Handles results of closeOrder and refundOrder, as shown by their confirm dialogs. Only code
    // "1" reloads the list, but any non-empty message is shown.
    newOrderViewModel.getActionResult().observe(viewLifecycleOwner) {
      loading?.hideLoading()
      if (it == null) {
        ToastUtils.showLong(StringUtils.getString(R.string.tip_error))
        return@observe
      }
      if (it.code == "1") {
        loadFirstPage()
      } else if (it.code == "0") {
      }

      if (!it.msg.isNullOrEmpty()) {
        ToastUtils.showLong(it.msg)
      }
    }

    // Only hides the loader and shows the message. No reload is started here.
    newOrderViewModel.getStatusResult().observe(viewLifecycleOwner) {
      loading?.hideLoading()
      if (it == null) {
        ToastUtils.showLong(StringUtils.getString(R.string.tip_error))
        return@observe
      }
      if (!it.msg.isNullOrEmpty()) {
        ToastUtils.showLong(it.msg)
      }
    }

    newOrderViewModel.writeOffResult.observe(viewLifecycleOwner) {
      loading?.hideLoading()
      // A null result only hides the loader.
      it ?: return@observe
      showWriteOffDialog(it)
    }
  }

  /**
   * A null filter leaves the previous dates, group and hrFlag in place. Empty date texts clear the
   * dates. A text that does not match yyyy-MM-dd makes parse throw ParseException.
   */
  private fun parseDateFilter(data: FilterState?) {
    if (data == null) return

    val sdf = SimpleDateFormat("yyyy-MM-dd")
    startDate = if (data.startTime.isNullOrEmpty()) null else sdf.parse(data.startTime.toString())
    endDate = if (data.endTime.isNullOrEmpty()) null else sdf.parse(data.endTime.toString())
    // Negative groups mean no group. For example, -1 gives null, then status 2 in loadData and
    // hrFlag null.
    groupType = if (data.groupType < 0) null else data.groupType
    hrFlag = if (groupType == 2) 1 else null
  }

  private fun showWriteOffDialog(result: PendingWriteOffResult) {
    // Any visible previous sheet is dismissed first, so a repeated tap does not stack two sheets.
    // The field then points to the new one.
    writeOffDialog?.let {
      if (it.isVisible) {
        it.dismiss()
      }
    }

    writeOffDialog = WriteOffBottomDialog()
      .show(
        requireContext(),
        item = result.current,
        list = result.other ?: emptyList()
      ) { selected, status ->
        handleWriteOffList(status, selected)
      }?.also { it.show() }
  }

  /**
   * latitude and longitude are read when the confirm dialog is built. A location callback that
   * arrives later only updates the fields.
   */
  private fun handleWriteOffList(status: Int, it: List<WriteOffItem>) {
    locationHelper = LocationHelper(context, childFragmentManager)

    val loc = LocationHelper.getCachedLatLng()
    if (loc == null) {
      locationHelper?.requestLocation {
        updateLocation()
      }
    } else {
      latitude = "${loc.latitude}"
      longitude = "${loc.longitude}"
    }
    // Status 2 opens the confirm dialog with showNow and status 1 with show. Any other status
    // opens nothing. Both paths reset orderSuccess to -1 on copies and group items by
    // sku_info.group, with "" for items that have none. For example, groups A, A, B become [[A,
    // A], [B]]. Both then refresh page one on completion.
    if (2 == status) {
      ConfirmWriteOffDialog()
        .showNow(requireContext(), it.map { item -> item.copy(orderSuccess = -1) }
          .groupBy { item -> item.sku_info?.group ?: "" }.values.toList()
        , latitude, longitude) {
          refreshFirstPage()

        }
        .show()
    } else if (1 == status) {
      ConfirmWriteOffDialog()
        .show(requireContext(), it.map { item -> item.copy(orderSuccess = -1) }
          .groupBy { item -> item.sku_info?.group ?: "" }.values.toList(), latitude, longitude) {
          refreshFirstPage()

        }
        .show()
    }

  }

  private fun showWriteOffSuccessDialog() {
    val dialog = WriteOffSuccessDialog(writeOffTotal, writeOffAmount, packType)
    dialog.show(parentFragmentManager, "write_off_success_dialog")
  }

  /**
   * A null location turns into the text "null" for both fields, the same as the starting value.
   */
  private fun updateLocation() {
    latitude = "${locationHelper?.getLocation()?.latitude}"
    longitude = "${locationHelper?.getLocation()?.longitude}"
  }

  companion object {
    /**
     * Stores the tab under "type", the key readArguments reads.
     */
    fun createInstance(type: Int): OrderTemplateFragment {
      val fragment = OrderTemplateFragment()
      val bundle = Bundle()
      bundle.putInt("type", type)
      fragment.arguments = bundle
      return fragment
    }

  }

}
