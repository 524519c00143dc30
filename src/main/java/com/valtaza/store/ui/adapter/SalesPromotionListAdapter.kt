/*
 * Shows each promotion's name and a tip made of the award goods name and a bold count of award
 * units that the current selection earns. For the count, the select_num values in skuList are
 * summed for SKUs whose p_no matches the promotion's goods, and the sum is divided by need_num to
 * find how many times the threshold is met. Tiered promotions (type 3) use mit_list: they either
 * pick one tier or, when awards repeat, greedily combine tiers. Other promotions use their own
 * need_num and pur_award_num, and some branches cap the result at pur_pending_num.
 */
package com.valtaza.store.ui.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.OrderPurList
import com.valtaza.store.ui.store.bean.SkuAttribute

class SalesPromotionListAdapter(mList: List<SkuAttribute>?) :
    BaseQuickAdapter<OrderPurList, BaseViewHolder>(R.layout.sales_promotion_list_item), LoadMoreModule {

    private var selectedIndex: Int = 0
    /**
     * Selected SKUs with their chosen quantities; read on every bind, so assigning a new list
     * takes effect once rows are rebound.
     */
    var skuList: List<SkuAttribute>? = mList

    override fun convert(holder: BaseViewHolder, item: OrderPurList) {
        holder.setText(R.id.pro_tv, item.pur_name)
        if (item.type == 3) {
            if (item.award_repeat != 1) {
                var mFinalTempTotal = 0
                val tiers = item.mit_list
                // last tier reached by the selected quantity whose award the pending stock still covers
                var showIndex = 0
                tiers?.let { mitList ->
                    skuList?.forEach { skuAttribute ->
                        mitList[0].goods_list?.forEach {
                            if (skuAttribute.p_no == it.p_no) {
                                mFinalTempTotal += skuAttribute.select_num
                            }
                        }
                    }
                    // A tier qualifies when the total reaches its need_num and pur_pending_num
                    // covers its award; a later qualifying tier overwrites an earlier one.
                    // Example: with tiers (need 5, award 1) and (need 10, award 3), a total of 12
                    // and a pending count of 2, tier 0 qualifies and tier 1 fails on 2 < 3, so
                    // tier 0 is shown. When no tier qualifies, tier 0 is shown.
                    mitList.forEachIndexed { index, bean ->
                        if (mFinalTempTotal / bean.need_num > 0) {
                            if ((item.pur_pending_num ?: 0) >= bean.pur_award_num) {
                                showIndex = index
                            }
                        }
                    }
                }
                // The number is the chosen tier's award capped at pur_pending_num, with a null
                // pending count taken as 0.
                item.mit_list?.forEachIndexed { i, s ->
                    if (showIndex == i)
                        holder.getView<TextView>(R.id.tips_tv).run {
                            SpanUtils.with(this)
                                .append(StringUtils.getString(R.string.tips_max_number, s.award_goods?.name))
                                .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                                .setFontSize(12, true)
                                .appendSpace(10)
                                .append("${(item.pur_pending_num ?: 0).let {
                                    if (it >= s.pur_award_num) s.pur_award_num else it
                                }}")
                                .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                                .setFontSize(16, true)
                                .setBold()
                                .create()
                        }
                }

            } else {
                var tiers = item.mit_list
                var mFinalTempTotal = 0
                var maxAwardNum = 0
                tiers?.let { mitList ->
                    skuList?.forEach { skuAttribute ->
                        mitList[0].goods_list?.forEach {
                            if (skuAttribute.p_no == it.p_no) {
                                mFinalTempTotal += skuAttribute.select_num
                            }
                        }
                    }
                }
                // largest tiers first, each taken as often as the remaining quantity allows
                tiers = tiers?.sortedWith(NeedNumComparator())
                // A null mit_list returns from convert here without setting the tip text.
                for (s in tiers ?: return) {
                    // need_num must be nonzero, because integer division by zero throws.
                    val multiple = mFinalTempTotal / s.need_num
                    if (multiple > 0) {
                        // The multiple > 1 branches give the same result as plain multiplication.
                        // Example: with tiers (need 10, award 3) and (need 5, award 1) and a total
                        // of 27, need 10 fits twice, giving 6 and leaving 7; need 5 then fits
                        // once, giving 1 and leaving 2, so maxAwardNum is 7.
                        maxAwardNum += if (multiple > 1) {
                            (s.pur_award_num * multiple)
                        } else {
                            s.pur_award_num
                        }
                        mFinalTempTotal -= if (multiple > 1) {
                            s.need_num * multiple
                        } else {
                            s.need_num
                        }
                    }
                }
                // The name comes from the first tier in mit_list's own order, not from the sorted
                // copy; the count is maxAwardNum capped at pur_pending_num.
                item.mit_list?.forEachIndexed { index, s ->
                    if (index == 0) {
                        holder.getView<TextView>(R.id.tips_tv).run {
                            SpanUtils.with(this)
                                .append(StringUtils.getString(R.string.tips_max_number, s.award_goods?.name))
                                .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                                .setFontSize(12, true)
                                .appendSpace(10)
                                .append(
                                    "${if ((item.pur_pending_num ?: 0) >= maxAwardNum) maxAwardNum else (item.pur_pending_num ?: 0)}"
                                )
                                .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                                .setFontSize(16, true)
                                .setBold()
                                .create()
                        }
                    }
                }
            }
        } else {
            // This branch needs award_rule 2 and a known pending count, and it takes type 2
            // whatever award_repeat is.
            if (item.award_rule == 2 && item.pur_pending_num != null) {
                val finalTempTotal = if (item.type == 2) {
                    var mFinalTempTotal = 0
                    val goodsList = item.goods_list
                    goodsList?.let {
                        skuList?.forEach { sku ->
                            goodsList.forEach {
                                if (sku.p_no == it.p_no) {
                                    mFinalTempTotal += sku.select_num
                                }
                            }
                        }
                    }
                    val multiple = mFinalTempTotal / item.need_num
                    // A multiple of 0 or 1 still yields one pur_award_num. Example: need 3, award
                    // 2 and a total of 7 give multiple 2 and 4 units; with a pending count of 3
                    // the cap shows 3.
                    if (multiple > 1) {
                        (item.pur_award_num * multiple)
                    } else {
                        item.pur_award_num
                    }.let {
                        if (it >= item.pur_pending_num!!) item.pur_pending_num!! else it
                    }
                } else {
                    // Types other than 2 show pur_award_num here without the pending cap.
                    item.pur_award_num
                }
                holder.getView<TextView>(R.id.tips_tv).run {
                    SpanUtils.with(this)
                        .append(StringUtils.getString(R.string.tips_max_number, item.award_goods?.name))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                        .setFontSize(12, true)
                        .appendSpace(10)
                        .append("$finalTempTotal")
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                        .setFontSize(16, true)
                        .setBold()
                        .create()
                }
            } else if (item.type == 2 && item.award_repeat == 1) {
                // A repeating type 2 promotion that misses the branch above scales the award the
                // same way, but with no pending cap.
                var mFinalTempTotal = 0
                val goodsList = item.goods_list
                goodsList?.let {
                    skuList?.forEach { sku ->
                        goodsList.forEach {
                            if (sku.p_no == it.p_no) {
                                mFinalTempTotal += sku.select_num
                            }
                        }
                    }
                }
                val multiple = mFinalTempTotal / item.need_num
                val finalTempTotal = if (multiple > 1) {
                    (item.pur_award_num * multiple)
                } else {
                    item.pur_award_num
                }
                SpanUtils.with(holder.getView<TextView>(R.id.tips_tv))
                    .append(StringUtils.getString(R.string.tips_max_number, item.award_goods?.name))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                    .setFontSize(12, true)
                    .appendSpace(10)
                    .append("$finalTempTotal")
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                    .setFontSize(16, true)
                    .setBold()
                    .create()
            } else {
                // Every remaining case shows the flat pur_award_num.
                val finalTempTotal = item.pur_award_num
                SpanUtils.with(holder.getView<TextView>(R.id.tips_tv))
                    .append(StringUtils.getString(R.string.tips_max_number, item.award_goods?.name))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                    .setFontSize(12, true)
                    .appendSpace(10)
                    .append("$finalTempTotal")
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color))
                    .setFontSize(16, true)
                    .setBold()
                    .create()
            }
        }
    }

    fun setSelectedIndex(index_postion: Int) {
        selectedIndex = index_postion
    }
}
