/*
 * Shows a list of activity voucher records fetched through MeViewModule for a time range and an
 * optional arg read from the fragment arguments. onViewCreated creates the view model and adapter,
 * reads the arguments, wires the action bar and load-more, then starts observing results. onResume
 * sends the request, and the observer fills, replaces or clears the adapter. Every request uses
 * the stored startTime, endTime and arg, and when there is no network an error view offers a
 * retry.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActivityListBean
import com.valtaza.store.api.bean.TKStatisticsReq
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import app.feature.TextFormatter.networkErrorView

class ActivityVoucherDetailsFragment : BaseExtendFragment(), SimpleActionBar.ActionBarListener {
    lateinit var model: MeViewModule
    lateinit var adapter: ActivityAdapter
    private var page = 1
    private var startTime: String? = null
    private var endTime: String? = null
    private var arg: Int? = null
    private fun initRecyclerView() {
        this@ActivityVoucherDetailsFragment.requireView()
            .findViewById<SimpleActionBar>(R.id.hb_voucher_record)
            .setSimpleActionBarListener(this@ActivityVoucherDetailsFragment)

        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View)
            .apply {
                adapter = this@ActivityVoucherDetailsFragment.adapter
            }

        // Load-more asks again with the same stored range. The observer ends load-more after each
        // answer, so this fires at most once per answer.
        adapter.loadMoreModule.setOnLoadMoreListener { reload() }

    }

    fun reload(){
        loadVouchers(startTime,endTime)
    }

    // The request always uses the stored time range, not the passed arguments
    private fun loadVouchers(
        start: String? = null,
        end: String? = null
    ) {

        // With no network, the RecyclerView's empty view becomes an error view whose retry calls
        // loadVouchers again. The early return skips the loading dialog, so nothing is left
        // showing that needs dismissing.
        if (!NetworkUtils2.isNetworkAvailable()) {
            adapter.setEmptyView(
                networkErrorView(requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View),
                    this
                ) { loadVouchers() })
            ToastUtils.showLong(R.string.noNetwork)
            return
        }


        // This placeholder stays as the empty view until the observer sets data or clears the
        // list.
        adapter.setEmptyView(R.layout.coupon_loading_view)

        loading?.show()
        // Every request sends a state of 3.
        var state = 3
        // Null or values below 1 become null. For example, arg 0 sends null and arg 3 sends 3.
        // isEmpty is true for null, so the `!!` is only reached with a value.
        var positiveArg = if (ObjectUtils.isEmpty(arg) || arg!! < 1) null else arg

        model.loadActivityList(startTime, endTime, state, positiveArg)
    }


    //返回当前fragment
    override fun onBackClick(v: View) {
        findNavController().navigateUp()
    }

    override fun getLayoutId() = R.layout.fragment_activity_voucher_details

    override fun onResume() {
        super.onResume()
        // The fragment loads on every resume, including the first one after onViewCreated, so
        // coming back to it refreshes the list.
        loadVouchers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)

        // The adapter must exist before initRecyclerView and observeData use it.
        adapter = ActivityAdapter()

        // 获取传递过来的数据
        readArguments()

        initRecyclerView()
        // 观察请求结果
        observeData()
    }

    override fun initViews(view: View) {}

    private fun readArguments() {
        arguments?.run {
            // Empty or missing times leave the fields unchanged, null at first. arg is copied even
            // when it is null.
            getParcelable<TKStatisticsReq>("Ticket_Details_Key")?.apply {
                if (!start_time.isNullOrEmpty()) {
                    startTime = start_time
                }
                if (!end_time.isNullOrEmpty()) {
                    endTime = end_time
                }
                this@ActivityVoucherDetailsFragment.arg = this.arg

            }
        }
    }

    private fun observeData() {
        // The fragment is the lifecycle owner, and every answer dismisses the loading dialog
        // first.
        model.activity.observe(this) {
            loading?.dismiss()
            // A null result shows only a toast and leaves the current list as it is.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.system_error))
                return@observe
            }

            adapter.loadMoreModule.isEnableLoadMore = true
            // A result without data empties the list, which shows the adapter's empty view.
            if (it.data == null) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                return@observe
            }

            it.data?.list?.let { list ->
                if (page == 1) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }

                // act4List is not paged (no page in the request, no next in the answer): one answer
                // holds the whole list, so load-more ends here instead of asking for it again.
                adapter.loadMoreModule.loadMoreEnd()

            }
        }
    }


    class ActivityAdapter() :
        BaseQuickAdapter<ActivityListBean, BaseViewHolder>(R.layout.layout_item_activity),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ActivityListBean) {

            // A null time is formatted as an empty string rather than the text "null".
            holder.setText(
                R.id.tvVoucherTime,
                StringUtils.getString(R.string.format_tvTicketTime, item.rev_time ?: "")
            )
                .setText(
                    R.id.tvExpirationTime,
                    StringUtils.getString(R.string.time_exp_start, item.exp_time ?: "")
                )
                .setText(R.id.tvVoucherAmount, item.rev_num.toString())
            // Only prizeratetype 105 and 112 get their own titles. Any other value, including
            // unknown ones, uses the original title.
            val prtype = when (item.prizeratetype) {
                105 -> StringUtils.getString(R.string.string_war_horse_title)
                112 -> StringUtils.getString(R.string.string_red_bull_title_enhanced)
                else -> StringUtils.getString(R.string.string_red_bull_title_original)
            }

            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvPrType, prtype)
        }

    }


}
