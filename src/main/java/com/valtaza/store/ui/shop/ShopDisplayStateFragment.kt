/*
 * Shows the state of one shop's promotion and its purchase and display task lists. When the view
 * is created, the fragment reads shop_id and pro_id from its arguments, asks PromotionModule to
 * load the promotion index, and observes proIndexResult for the view's lifetime. A result with
 * code "1" and data updates the result panel and date range, stores the promotion status, and
 * builds both recycler lists. Clicks in either list go to navigateToDisDetail, which picks a
 * destination from the stored status. Purchase clicks open a PurchaseDialog instead.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.valtaza.store.viewmodel.PromotionModule
import kotlinx.android.synthetic.main.fragment_shop_display_state.*
import app.callback.PurDisCallback

class ShopDisplayStateFragment : BaseExtendFragment() {

    /**
     * Set first from the "shop_id" argument, then overwritten by the loaded bean's shop_id.
     * Navigation therefore passes the server's value.
     */
    var shopId: Int = 0
    var proId: Int = 0
    private lateinit var mDisAdapter: DisIndexAdapter
    private lateinit var mPurDisListAdapter: PurDisListAdapter
    private lateinit var model: PromotionModule
    /**
     * Set from pro.flow_status each time a result with a pro is bound.
     */
    private var flowStatus = 0
    /**
     * Promotion status from the last bound result. It stays 0 until one arrives, and 0 makes
     * navigateToDisDetail show a toast instead of navigating.
     */
    private var status = 0

    override fun getLayoutId(): Int = 2131493164

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory scopes the model to this fragment rather than its activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // If the arguments or their keys are missing, both ids stay 0, and 0 is still sent to
        // loadProIndex.
        arguments?.let {
            shopId = it.getInt("shop_id", 0)
            proId = it.getInt("pro_id", 0)
        }
        loadPromotionData()
        observeShopProIndex()
    }

    private fun loadPromotionData() {
        bindHeaderBack(requireActivity(), 2131297342)
        // The load is requested before the observer below is registered.
        model.loadProIndex(shopId, proId)
    }

    private fun observeShopProIndex() {
        // Observed with the view lifecycle as owner, so the observer is removed with the view.
        model.proIndexResult.observe(viewLifecycleOwner) {
            // A null result counts as a failure and only shows a toast.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            // Codes other than "1" and "0" are ignored without any message.
            when (it.code) {
                "1" -> {
                    // Code "1" with null data shows a toast and binds nothing.
                    val mBean = it.data ?: run {
                        ToastUtils.showLong(StringUtils.getString(2131886901))
                        return@observe
                    }
                    bindShopProIndex(mBean)
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
    }

    /**
     * Builds a PurUserPro from the clicked purchase item, with a null pur_name or s_type replaced
     * by an empty string and the middle counts passed as 0.
     */
    private fun showPurchaseDialog(value: PurIndexListBean) {
        // 筛选当前采购任务的商品代表列表
        val purGoodsRepList = value.goods_rep_list?.filter { it?.pur_id == value.pur_id }

        // 创建 PurUserPro 实例
        val purUserPro = PurUserPro(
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

        purGoodsRepList?.forEach { }

        // If the fragment is no longer attached to a context, no dialog opens.
        context?.let {
            PurchaseDialog().loadPurchaseInfo(
                context = it,
                valueItem = purUserPro, // 使用上面创建的 purUserPro 实例
                repGoods = null,
            ).show()
        }
    }



    /**
     * If pro is null, only shopId changes. The result panel shows only when status is 3 and total
     * is non-null. With status 3 and a null total, the panel keeps its previous visibility.
     */
    private fun bindShopProIndex(mBean: ShopProIndexBean) {
        shopId = mBean.shop_id
        mBean.pro?.let { pro ->
            if (pro.status == 3) {
                pro.total?.let { total ->
                    cons_result_promotion.visibility = View.VISIBLE
                    // Each of 1, -1 and 0 picks one background, text colour and label. Any other
                    // value leaves the views as they were. dis_target below uses the same mapping.
                    when (total.pur_target) {
                        1 -> {
                            lin_shop_result_01.setBackgroundResource(2131231131)
                            tv_shop_result_pur.setTextColor(ColorUtils.getColor(2131099649))
                            tv_shop_result_pur.text = StringUtils.getString(2131887028)
                        }
                        -1 -> {
                            lin_shop_result_01.setBackgroundResource(2131231135)
                            tv_shop_result_pur.setTextColor(ColorUtils.getColor(2131099779))
                            tv_shop_result_pur.text = StringUtils.getString(2131887030)
                        }
                        0 -> {
                            lin_shop_result_01.setBackgroundResource(2131231134)
                            tv_shop_result_pur.setTextColor(ColorUtils.getColor(2131099876))
                            tv_shop_result_pur.text = StringUtils.getString(2131887029)
                        }
                    }
                    when (total.dis_target) {
                        1 -> {
                            lin_shop_result_02.setBackgroundResource(2131231131)
                            tv_shop_result_dis.setTextColor(ColorUtils.getColor(2131099649))
                            tv_shop_result_dis.text = StringUtils.getString(2131887028)
                        }

                        -1 -> {
                            lin_shop_result_02.setBackgroundResource(2131231135)
                            tv_shop_result_dis.setTextColor(ColorUtils.getColor(2131099779))
                            tv_shop_result_dis.text = StringUtils.getString(2131887030)
                        }

                        0 -> {
                            lin_shop_result_02.setBackgroundResource(2131231134)
                            tv_shop_result_dis.setTextColor(ColorUtils.getColor(2131099876))
                            tv_shop_result_dis.text = StringUtils.getString(2131887029)
                        }
                    }
                    // award_num is formatted into the string resource as its argument.
                    tv_shop_result_num.text = StringUtils.getString(2131886952, total.award_num)
                }
            } else {
                cons_result_promotion.visibility = View.GONE
            }
            // Stored after the panel is updated. List clicks read it later in navigateToDisDetail.
            status = pro.status
            tv_cl_date.text = StringUtils.getString(2131887039, pro.start_time, pro.end_time)
            flowId = pro.flow_id.toString()
            flowStatus = pro.flow_status

            pro.pur_dis_list?.let {
                // award_num falls back to 0 when total is null. A null list leaves the previous
                // adapter in place.
                bindPurDisList(it, pro.status, pro.pro_status, pro.total?.award_num ?: 0)
            }

            pro.dis_list?.let {
                bindDisList(it, pro.status, pro.pro_status)
            }
        }
    }

    /**
     * Empty until a result with a pro is bound, then holds flow_id as text.
     */
    var flowId: String = ""

    /**
     * Each call creates a new adapter and layout manager, replacing the old ones, so every result
     * rebuilds the list. strats carries pro.status through to the adapter.
     */
    private fun bindPurDisList(mPur: List<PurDisTaskListBean>, strats: Int, pro_status: Int, award_num: Int) {
        val callback = object : PurDisCallback {
            override fun onDisClick(disId: Int) {
                navigateToDisDetail(disId)
            }

            override fun onPurClick(value: PurIndexListBean) {
                showPurchaseDialog(value)
            }
        }
        mPurDisListAdapter = PurDisListAdapter(callback, strats, pro_status, award_num)
        rw_list_order_pur.layoutManager = LinearLayoutManager(requireContext())
        rw_list_order_pur.adapter = mPurDisListAdapter
        mPurDisListAdapter.setList(mPur)
    }

    /**
     * Works like bindPurDisList, but this list only reports display clicks.
     */
    private fun bindDisList(mPur: List<DisIndexBean>, strats: Int, pro_status: Int) {
        val callback = object : DisIndexAdapter.DisClickListener {
            override fun onDisClick(disId: Int) {
                navigateToDisDetail(disId)
            }
        }
        mDisAdapter = DisIndexAdapter(callback, strats, pro_status)
        rw_list_order_dis.layoutManager = LinearLayoutManager(requireContext())
        rw_list_order_dis.adapter = mDisAdapter
        mDisAdapter.setList(mPur)
    }

    /**
     * Status 0 shows a toast. Status 1 opens the display screen with shop_id and dis_id. Status 2
     * or 3 opens the end screen and also sets isDisPlayEnd to true. Any other status does nothing.
     * For example, status 3 and dis_id 7 open the end screen with dis_id 7 and the flag true.
     */
    private fun navigateToDisDetail(dis_id: Int) {
        when (status) {
            0 -> ToastUtils.showLong(StringUtils.getString(2131887047))
            1 -> {
                val bundle = Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", dis_id)
                }
                findNavController().navigate(R.id.action_shop_detail_pro_to_display, bundle)
            }

            2, 3 -> {
                val bundle = Bundle().apply {
                    putInt("shop_id", shopId)
                    putInt("dis_id", dis_id)
                    putBoolean("isDisPlayEnd", true)
                }
                findNavController().navigate(R.id.action_shop_detail_pro_to_display_end, bundle)
            }
        }
    }
}
