/*
 * Binds ShopOrDisProActItemBean rows into item_dis_promotion, and each bind only writes two styled
 * spans. tvGoodsName shows goods_name with a (箱) suffix and then claim_num in 18sp bold, all in
 * one text color; tvProAwardNum shows award_goods_name formatted through txc_style_txt77 in 12sp,
 * then award_num in 16sp bold, both in the primary color.
 */
package com.valtaza.store.ui.adapter

import androidx.compose.runtime.internal.StabilityInferred

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopOrDisProActItemBean

@StabilityInferred(parameters = 0)
class DisItemProSetMealAdapter() :
    BaseQuickAdapter<ShopOrDisProActItemBean, BaseViewHolder>(R.layout.item_dis_promotion), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ShopOrDisProActItemBean) {
        // Each SpanUtils chain replaces the view's whole text on create, so recycled holders need
        // no reset before binding.
        SpanUtils.with(holder.getView(R.id.tvGoodsName))
            .append(item.goods_name)
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorTextOrdinary132))
            .setFontSize(14,true)
            .append("(箱)")
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorTextOrdinary132))
            .setFontSize(14,true)
            .appendSpace(10)
            .append(item.claim_num.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorTextOrdinary132))
            .setFontSize(18,true)
            .setBold()
            .create()
        SpanUtils.with(holder.getView(R.id.tvProAwardNum))
            .append(StringUtils.getString(R.string.txc_style_txt77,item.award_goods_name))
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorPrimary))
            .setFontSize(12,true)
            .appendSpace(10)
            .append(item.award_num.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorPrimary))
            .setFontSize(16,true)
            .setBold()
            .create()
    }

}
