/*
 * Shows one shop's terminal promotion task screen. When the view is created, the fragment reads
 * the shop and promotion ids from its arguments and asks two view models for the promotion index,
 * the user and the cash count. It then renders each LiveData result as it arrives. The promotion
 * index fills the result panel, the date line and two RecyclerViews, while the user and cash
 * observers only store values that the settings icon later forwards. renderPromotion writes shopId
 * and actStatus, and navigateToDisDetail reads them, so list clicks are routed by the most
 * recently rendered act.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisIndexBean
import com.valtaza.store.api.bean.PurDisTaskListBean
import com.valtaza.store.api.bean.PurIndexListBean
import com.valtaza.store.api.bean.PurUserPro
import com.valtaza.store.api.bean.ShopProIndexBean
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.ui.adapter.DisIndexAdapter
import com.valtaza.store.ui.adapter.PurDisListAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.PromotionModule
import app.feature.bindHeaderBack
import app.feature.findNavHostController
import app.feature.parseIntOr
import listener.ThrottledChildClickListener
import app.callback.PurDisCallback

class TerminalDisplayStateFragment : BaseExtendFragment() {

    /**
     * Starts from the "shop_id" argument, but renderPromotion overwrites it with the shop_id of
     * the loaded index. That later value is the one sent to the detail screens.
     */
    private var shopId = 0
    private var proId = 0

    private lateinit var promotionModel: PromotionModule
    private lateinit var meViewModule: MeViewModule

    /**
     * Holds the status of the last rendered act. navigateToDisDetail branches on it: 0 shows a
     * toast, 1 opens one detail screen, and 2 or 3 open another.
     */
    private var actStatus = 0
    private var user: UserBean? = null

    // balance minus locked balance, passed on to the subordinate settings screen
    private var availableBalance = 0
    /**
     * Set from cash_ratio, falling back to 1f when a successful response omits it. It stays 0f
     * until a cash count arrives and is forwarded as "proportion_all_price".
     */
    private var cashRatio = 0f
    private lateinit var disAdapter: DisIndexAdapter
    private lateinit var purDisAdapter: PurDisListAdapter
    private var shopProIndex: ShopProIndexBean? = null
    override fun getLayoutId() = R.layout.fragment_terminal_display_state
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds each view model through its no-argument constructor, and the
        // provider scopes it to this fragment's ViewModelStore.
        promotionModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PromotionModule::class.java)
        meViewModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)
        // Without arguments both ids stay 0, and loadActIndex is still called with 0.
        arguments?.let {
            shopId = it.getInt("shop_id", 0)
            proId = it.getInt("pro_id", 0)
        }
        // The loads are started before the observers are attached. Each observer still receives
        // the LiveData's latest value once the view lifecycle is active.
        initView()
        observeViewModels()
    }

    private fun initView() {
        bindHeaderBack(requireActivity(), R.id.hb_shop_display)
        requireView().findViewById<HeaderBar>(R.id.hb_shop_display).setTitle("店铺终端联盟任务列表")
        promotionModel.loadActIndex(proId)
        meViewModule.loadUser()
        meViewModule.loadCashCount()
    }

    private fun observeViewModels() {

        // A null result counts as a failure and shows the generic error toast. Code "1" with data
        // renders the promotion, code "1" without data asks the user to refresh later, and "0"
        // shows the server message. Any other code is ignored.
        promotionModel.actIndexResult.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.common_unknown_error))
                return@observe
            }
            when (it.code) {
                "1" -> {
                    it.data?.let { mBean ->
                        shopProIndex = mBean
                        renderPromotion(mBean)
                    } ?: ToastUtils.showLong(StringUtils.getString(R.string.common_refresh_later))
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
        meViewModule.userInfo.observe(viewLifecycleOwner) {
            // Unlike the promotion observer, a null result here is dropped without a toast. Codes
            // other than "1" and "0" are also ignored.
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { u ->
                        user = u
                    }
                }

                "0" -> ToastUtils.showShort(it.msg)
            }
        }
        meViewModule.cashCount.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { cash ->
                        val onHand = cash.balance?.toDouble()?.toInt().parseIntOr()
                        val lock = cash.lock_balance?.toDouble()?.toInt().parseIntOr()
                        // Nothing clamps this value, so a lock larger than the balance produces a
                        // negative figure.
                        val mAvailableBalance = onHand - lock
                        cashRatio = cash.cash_ratio?.toFloat() ?: 1f
                        availableBalance = mAvailableBalance

                    }
                }

                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        }

    }

    private fun renderPromotion(mBean: ShopProIndexBean) {
        shopId = mBean.shop_id
        // Without an act, only shopId is updated. The result panel, date line and lists keep
        // whatever they showed before.
        val act = mBean.act ?: return
        val status = act.status
        actStatus = status
        // Only status 3 with a non-null total makes the result panel visible. Status 3 with a null
        // total leaves the panel's visibility as it was, and every other status hides it.
        if (status == 3) {
            act.total?.let { total ->
                requireView().findViewById<ConstraintLayout>(R.id.cons_result_promotion)
                    .visibility = View.VISIBLE
                // pur_target values -1, 0 and 1 each pick a matching background, text colour and
                // string for the first result row. Any other value leaves that row unchanged.
                when (total.pur_target) {
                    -1 -> {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01)
                            .setBackgroundResource(R.drawable.bg_goal_no_complete)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur)
                            .setTextColor(
                                ColorUtils.getColor(R.color.color_FF0F00)
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur)
                            .setText(
                                StringUtils.getString(R.string.d_pur_result_total_not_complete)
                            )
                    }

                    0 -> {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01)
                            .setBackgroundResource(R.drawable.bg_goal_not_complete)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur)
                            .setTextColor(
                                ColorUtils.getColor(R.color.color_FF5858)
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur)
                            .setText(
                                StringUtils.getString(R.string.d_pur_result_total_unfinished)
                            )
                    }

                    1 -> {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01)
                            .setBackgroundResource(R.drawable.bg_goal_complete)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur)
                            .setTextColor(
                                ColorUtils.getColor(R.color.color_03BF13)
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur)
                            .setText(
                                StringUtils.getString(R.string.d_pur_result_total_finished)
                            )
                    }
                }
                // Same mapping as above, applied to dis_target and the second result row.
                when (total.dis_target) {
                    -1 -> {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02)
                            .setBackgroundResource(R.drawable.bg_goal_no_complete)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis)
                            .setTextColor(
                                ColorUtils.getColor(R.color.color_FF0F00)
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis)
                            .setText(
                                StringUtils.getString(R.string.d_pur_result_total_not_complete)
                            )
                    }

                    0 -> {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02)
                            .setBackgroundResource(R.drawable.bg_goal_not_complete)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis)
                            .setTextColor(
                                ColorUtils.getColor(R.color.color_FF5858)
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis)
                            .setText(
                                StringUtils.getString(R.string.d_pur_result_total_unfinished)
                            )
                    }

                    1 -> {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02)
                            .setBackgroundResource(R.drawable.bg_goal_complete)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis)
                            .setTextColor(
                                ColorUtils.getColor(R.color.color_03BF13)
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis)
                            .setText(
                                StringUtils.getString(R.string.d_pur_result_total_finished)
                            )
                    }
                }
                // Formats total.award_num into the award-count string.
                requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_num)
                    .setText(
                        StringUtils.getString(
                            R.string.d_pur_result_award_num,
                            total.award_num
                        )
                    )
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_result_promotion)
                .visibility = View.GONE
        }
        // Runs for every status, including when the result panel is hidden.
        requireView().findViewById<AppCompatTextView>(R.id.tv_cl_date).setText(
            StringUtils.getString(
                R.string.d_term_start_end_time,
                act.start_time,
                act.end_time
            )
        )
        // The inner lets only rename the non-null status values. award_num falls back to 0 when
        // the act has no total.
        act.pur_dis_list?.let {
            act.status.let { currentStatus ->
                act.pro_status.let { pro ->
                    val award_num =
                        act.total?.award_num ?: 0
                    bindPurList(
                        it, currentStatus, pro, award_num
                    )
                }
            }
        }
        act.dis_list?.let {
            bindDisList(it, act.status, act.pro_status)
        }

    }

    /**
     * Each render builds a new DisIndexAdapter and replaces the previous one. status and
     * pro_status are fixed when the adapter is constructed, so a status change shows only after
     * renderPromotion runs again.
     */
    private fun bindDisList(mPur: List<DisIndexBean>, status: Int, pro_status: Int) {
        disAdapter = DisIndexAdapter(object : DisIndexAdapter.DisClickListener {
            override fun onDisClick(disId: Int) {
                navigateToDisDetail(disId)
            }
        }, status, pro_status)
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_dis)
            .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_dis)
            .adapter = disAdapter
        disAdapter.setList(mPur)
    }

    /**
     * Like bindDisList, this replaces the purchase-list adapter on every render. The callback
     * sends distribution clicks to navigateToDisDetail and purchase clicks to openPurchaseDialog.
     */
    private fun bindPurList(
        mPur: List<PurDisTaskListBean>,
        strats: Int,
        pro_status: Int,
        award_num: Int,
    ) {
        purDisAdapter = PurDisListAdapter(object : PurDisCallback {
            override fun onDisClick(disId: Int) {
                navigateToDisDetail(disId)
            }

            override fun onPurClick(value: PurIndexListBean) {
                openPurchaseDialog(value)
            }
        }, strats, pro_status, award_num, 1)
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_pur)
            .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_pur).adapter = purDisAdapter
        purDisAdapter.setList(mPur)
        // Child clicks go through ThrottledChildClickListener. Only the iv_item_setting view is
        // handled, and the clicked position is not used.
        purDisAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                when (view.id) {
                    R.id.iv_item_setting -> {
                        // The values come from the other observers. If the settings icon is tapped
                        // before the user or cash count has loaded, nick_name is null and both
                        // amounts are still 0.
                        val bundle = Bundle().apply {
                            putString("shopkeeper_name", user?.nick_name)
                            putString("acting_shop_name", AppCache.accessor.getShopInfo()?.shop_name)
                            // The available balance is sent under the "cash_coupon_proportion"
                            // key, and the ratio under "proportion_all_price".
                            putInt("cash_coupon_proportion", availableBalance)
                            putFloat("proportion_all_price", cashRatio)
                            putInt(
                                "Terminal_distributor",
                                1
                            )
                        }
                        // Navigates to the subordinate settings destination with the bundle built
                        // above.
                        findNavHostController(this@TerminalDisplayStateFragment)
                            .navigate(R.id.nav_subordinate_set, bundle)
                    }

                    else -> {}
                }
            }
        })
    }

    /**
     * Builds a PurUserPro positionally from the tapped purchase item. Missing name and type
     * strings become "", and the fixed zeros fill the remaining numeric slots.
     */
    private fun openPurchaseDialog(value: PurIndexListBean) {
        val pur_id = value.pur_id
        val redemption = value.goods_rep_list?.filter {
            it?.pur_id == pur_id
        }
        val purData = PurUserPro(
            pur_id, value.pur_name ?: "", value.t_type, value.s_type ?: "",
            value.dis_min_num, value.need_num, value.pur_award_num,
            0, 0, 0, 0, 0, 0, 0, value.goods_list, 0
        )
        redemption?.forEach {
        }
        // The dialog opens only while the fragment is attached to a context, and it receives null
        // as its third argument.
        context?.let { mContext ->
            PurchaseDialog().loadPurchaseInfo(mContext, purData, null).show()
        }
    }

    /**
     * Routes by actStatus, not by the status passed to the adapters. shopId comes from the loaded
     * index, as set in renderPromotion.
     */
    private fun navigateToDisDetail(dis_id: Int) {
        when (actStatus) {
            0 -> {
                ToastUtils.showLong(StringUtils.getString(R.string.store_promotion_unpublished))
            }

            1 -> {
                val bundle = Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", dis_id)
                }
                findNavController().navigate(R.id.promotionDetailFragment, bundle)
            }

            // Statuses 2 and 3 open the second detail screen with isDisPlayEnd set to true. Any
            // status other than 0 to 3 does nothing.
            2, 3 -> {
                val bundle = Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", dis_id)
                    putBoolean("isDisPlayEnd", true)
                }
                findNavController().navigate(R.id.termialDetailContactjobFragment, bundle)
            }
        }

    }

}
