/*
 * Shows a shop's promotion summary: loads it through PromotionModule, then draws a closing-result
 * panel, the promotion dates and two clickable lists from the response. onViewCreated reads
 * shop_id and pro_id from the arguments, starts the load and registers the observer. A "1"
 * response with data goes to applyProIndex, which updates the shared fields (shopId, proStatus,
 * flowId, flowStatus) and builds both RecyclerView adapters. List clicks come back to
 * navigateToDetail, which uses the stored proStatus to choose a destination, or to
 * showPurchaseDialog, which opens a dialog for the clicked row.
 */
package com.valtaza.store.ui.branch.promotion

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.bindHeaderBack
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisIndexBean
import com.valtaza.store.api.bean.PurDisTaskListBean
import com.valtaza.store.api.bean.PurIndexListBean
import com.valtaza.store.api.bean.PurUserPro
import com.valtaza.store.api.bean.ShopProIndexBean
import com.valtaza.store.ui.adapter.DisIndexAdapter
import com.valtaza.store.ui.adapter.PurDisListAdapter
import com.valtaza.store.ui.shop.PurchaseDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.PromotionModule
import app.callback.PurDisCallback

class ShopDisplayStateBFragment : BaseExtendFragment() {

    override fun getLayoutId(): Int = R.layout.layout_promotion_result_b_fragment

    /**
     * Both adapters are created only inside their setup methods, and only when the response
     * carries that list. Each new response replaces the previous adapter rather than updating it.
     */
    private lateinit var mPurDisListAdapter: PurDisListAdapter
    private lateinit var mDisAdapter: DisIndexAdapter

    /**
     * Starts from the fragment arguments, is overwritten by shop_id from each response, and is the
     * value put into the navigation bundles.
     */
    private var shopId = 0
    private var proId = 0
    private var flowStatus = 0
    /**
     * Holds pro.status from the last response; navigateToDetail branches on it. Both lists are
     * built only after it is assigned, so a click never sees the default 0 from before a response.
     */
    private var proStatus = 0

    private lateinit var model: PromotionModule
    private var flowId: String = ""

    /**
     * Computed once, on the first getDefaultId call, and cached for the life of this fragment
     * instance. The only caller in this class is requestPromotion, which runs from onViewCreated
     * on the main thread, so the unsynchronized mode is enough here.
     */
    private val defaultIdLazy = lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getBranchShopKey()
    }

    /**
     * strats receives pro.status and pro_status receives pro.pro_status; award_num is the closing
     * total, or 0 when there is none. Dis clicks go to navigateToDetail and purchase clicks go to
     * showPurchaseDialog.
     */
    fun setupPurDisList(
        mPur: List<PurDisTaskListBean>,
        strats: Int,
        pro_status: Int,
        award_num: Int
    ) {
        mPurDisListAdapter = PurDisListAdapter(
            object : PurDisCallback {
                override fun onDisClick(disId: Int) {
                    navigateToDetail(disId)
                }

                override fun onPurClick(value: PurIndexListBean) {
                    showPurchaseDialog(value)
                }
            },
            strats,
            pro_status,
            award_num
        )
        // requireView throws if no view exists; this is reached only from the observer bound to
        // viewLifecycleOwner, while the view is alive.
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_pur).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mPurDisListAdapter
        }
        mPurDisListAdapter.setList(mPur)
    }

    /**
     * A null from the cache is passed to loadProIndex unchanged.
     */
    private fun getDefaultId(): Int? = defaultIdLazy.value

    /**
     * A null wrapper shows the network-error toast. Code "1" with data is applied, and code "1"
     * without data shows the no-data toast. Code "0" shows the server's msg, and any other code is
     * ignored without feedback.
     */
    private fun observePromotion() {
        model.proIndexResult.observe(viewLifecycleOwner) { wrap ->
            if (wrap == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.weather_net_error))
                return@observe
            }
            when (wrap.code) {
                "1" -> {
                    wrap.data?.let {
                        applyProIndex(it)
                    } ?: ToastUtils.showLong(StringUtils.getString(R.string.common_no_data))
                }

                "0" -> ToastUtils.showLong(wrap.msg)
            }
        }
    }

    private fun requestPromotion() {
        bindHeaderBack(this, requireActivity(), R.id.title)
        model.loadProIndex(shopId, proId, getDefaultId())
    }

    /**
     * Copies the clicked row into a PurUserPro: null name and s_type become "", and every
     * remaining numeric slot is 0. The row's goods_list is passed through.
     */
    private fun showPurchaseDialog(value: PurIndexListBean) {
        val list = value.goods_rep_list?.filter { it?.pur_id == value.pur_id }
        val pro = PurUserPro(
            value.pur_id,
            value.pur_name ?: "",
            value.t_type,
            value.s_type ?: "",
            value.dis_min_num,
            value.need_num,
            value.pur_award_num,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            value.goods_list,
            0
        )
        // the matching rules are walked but not used further
        list?.forEach { }

        // When the fragment is detached, context is null and the click does nothing.
        context?.let { ctx ->
            PurchaseDialog().loadPurchaseInfo(
                ctx,
                pro,
                null
            ).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created first because requestPromotion uses it. Scoped to this fragment, and
        // NewInstanceFactory needs a no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PromotionModule::class.java]

        arguments?.apply {
            // getInt returns 0 for a missing key, so a fragment opened without arguments requests
            // shop 0 and promotion 0.
            shopId = getInt("shop_id")
            proId = getInt("pro_id")
        }
        requestPromotion()

        observePromotion()
    }

    /**
     * Example: with proStatus 1 and dis_id 7, it opens display_info_fragment with shop_id and
     * dis_id 7. With 2 or 3, it opens display_list_fragment with the same keys plus
     * isDisPlayEnd=true. With 0, it only shows the not-started toast. Any other value does
     * nothing.
     */
    private fun navigateToDetail(dis_id: Int) {
        when (proStatus) {
            0 -> {
                ToastUtils.showLong(StringUtils.getString(R.string.txc_text_ad_not_date_tip))
            }

            1 -> {
                val bundle = Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", dis_id)
                }
                findNavController().navigate(R.id.display_info_fragment, bundle)
            }

            2, 3 -> {
                val bundle = Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", dis_id)
                    putBoolean("isDisPlayEnd", true)
                }
                findNavController().navigate(R.id.display_list_fragment, bundle)
            }

            else -> {}
        }
    }

    /**
     * When pro is null, only shopId changes and the rest of the screen keeps its previous state.
     */
    private fun applyProIndex(mBean: ShopProIndexBean) {
        shopId = mBean.shop_id
        mBean.pro?.let { pro ->
            if (pro.status == 3) {
                // 结案数据
                pro.total?.let { total ->
                    requireView().findViewById<ConstraintLayout>(R.id.cons_result_promotion).isVisible = true
                    // Maps the purchase target to a style: -1 is gray with the "no" text, 0 is red
                    // with the "not" text, and 1 is blue with the "now" text. Any other value
                    // leaves the view as it was.
                    when (total.pur_target) {
                        -1 -> {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01)
                                .setBackgroundResource(R.drawable.bc_shopb_gray)

                            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).apply {
                                setTextColor(ColorUtils.getColor(R.color.colorTextGrayA6))
                                text = StringUtils.getString(R.string.txc_text_shop_ad_pur_no)
                            }
                        }

                        0 -> {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01)
                                .setBackgroundResource(R.drawable.bc_shopb_red)

                            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).apply {
                                setTextColor(ColorUtils.getColor(R.color.text_red))
                                text = StringUtils.getString(R.string.txc_text_shop_ad_pur_not)
                            }
                        }

                        1 -> {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01)
                                .setBackgroundResource(R.drawable.bc_shopb_blue)

                            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).apply {
                                setTextColor(ColorUtils.getColor(R.color.text_blue))
                                text = StringUtils.getString(R.string.txc_text_shop_ad_pur_now)
                            }
                        }
                    }
                    // Uses the same three-way mapping for the display target on the second result
                    // row, with the same strings.
                    when (total.dis_target) {
                        -1 -> {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02)
                                .setBackgroundResource(R.drawable.bc_shopb_gray)

                            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).apply {
                                setTextColor(ColorUtils.getColor(R.color.colorTextGrayA6))
                                text = StringUtils.getString(R.string.txc_text_shop_ad_pur_no)
                            }
                        }

                        0 -> {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02)
                                .setBackgroundResource(R.drawable.bc_shopb_red)

                            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).apply {
                                setTextColor(ColorUtils.getColor(R.color.text_red))
                                text = StringUtils.getString(R.string.txc_text_shop_ad_pur_not)
                            }
                        }

                        1 -> {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02)
                                .setBackgroundResource(R.drawable.bc_shopb_blue)

                            requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).apply {
                                setTextColor(ColorUtils.getColor(R.color.text_blue))
                                text = StringUtils.getString(R.string.txc_text_shop_ad_pur_now)
                            }
                        }
                    }

                    // Fills award_num into the formatted total string.
                    requireView().findViewById<AppCompatTextView>(R.id.tv_shop_result_num).text =
                        StringUtils.getString(R.string.txc_text_shop_ad_total_dis, total.award_num)
                }
            } else requireView().findViewById<ConstraintLayout>(R.id.cons_result_promotion).isVisible = false
            // Assigned after the panel is drawn and before the lists are built, so their click
            // handlers read the current status.
            proStatus = pro.status

            requireView().findViewById<AppCompatTextView>(R.id.tv_cl_date).text =
                StringUtils.getString(R.string.txc_text_ad_time, pro.start_time, pro.end_time)

            // Kept in text form alongside flowStatus.
            flowId = pro.flow_id.toString()
            flowStatus = pro.flow_status

            // A missing list skips its setup, so that RecyclerView keeps any adapter from an
            // earlier response.
            pro.pur_dis_list?.let {
                setupPurDisList(it, pro.status, pro.pro_status, pro.total?.award_num ?: 0)
            }

            pro.dis_list?.let {
                setupDisList(it, pro.status, pro.pro_status)
            }
        }
    }

    /**
     * Mirrors setupPurDisList for the display list, except there is no award count and there are
     * no purchase clicks; every item click goes to navigateToDetail.
     */
    private fun setupDisList(mPur: List<DisIndexBean>, strats: Int, pro_status: Int) {
        mDisAdapter = DisIndexAdapter(object : DisIndexAdapter.DisClickListener {
            override fun onDisClick(disId: Int) {
                navigateToDetail(disId)
            }
        }, strats, pro_status)
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_dis).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mDisAdapter
        }
        mDisAdapter.setList(mPur)
    }
}
