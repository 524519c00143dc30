/*
 * Binds each used-voucher record into a row showing the check location, time and id, a submitted
 * count, and three styled voucher-count lines. Each count line is built with SpanUtils in the same
 * shape: a label resource in color_C3C3C3, followed by the formatted number at 14dp, bold, in
 * color_101C36. No view is hidden or disabled here, so every view is rewritten on each bind and no
 * state from a recycled row survives.
 */
package com.valtaza.store.ui.adapter

import androidx.appcompat.widget.AppCompatTextView
import app.feature.TextFormatter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListBean

class UsedVoucherAdapter : BaseQuickAdapter<PackLogListBean, BaseViewHolder>(R.layout.adapter_used_voucher_item),LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PackLogListBean) {
        // A null a_jxs is replaced by the literal "无" so the location format string never receives
        // null.
        holder.setText(
            R.id.tvCheckLocation, StringUtils.getString(
                R.string.check_location,
                item.a_jxs ?: "无"
            ))
            .setText(R.id.tvCreateTime, StringUtils.getString(R.string.check_time, item.create_time))
            .setText(R.id.tvCheckId, StringUtils.getString(R.string.check_id, item.check_no))
        // count_sj is preferred, and count_dh is shown only when count_sj is 0. With count_dh 5, a
        // count_sj of 0 shows 5 and a count_sj of 3 shows 3.
        if (item.count_sj == 0) {
            holder.setText(R.id.tvSubmitCount, item.count_dh.toString())
        } else {
            holder.setText(R.id.tvSubmitCount, item.count_sj.toString())
        }
        // Style calls after each append apply only to that appended segment, so the label keeps
        // its grey while the number gets the size, colour and bold; create() then puts the styled
        // text into the view.
        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvTreatmentVoucherCount))
            .append(StringUtils.getString(R.string.treatment_voucher))
            .setForegroundColor(ColorUtils.getColor(R.color.color_C3C3C3))
            .append(TextFormatter.formatNumber(item.hn_hgq_num.toString()))
            .setFontSize(SizeUtils.dp2px(14f))
            .setForegroundColor(ColorUtils.getColor(R.color.color_101C36))
            .setBold()
            .create()
        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvExchangeVoucherCount))
            .append(StringUtils.getString(R.string.exchange_voucher))
            .setForegroundColor(ColorUtils.getColor(R.color.color_C3C3C3))
            .append(TextFormatter.formatNumber(item.hn_jl_num.toString()))
            .setFontSize(SizeUtils.dp2px(14f))
            .setForegroundColor(ColorUtils.getColor(R.color.color_101C36))
            .setBold()
            .create()
        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvGiftVoucherCount))
            .append(StringUtils.getString(R.string.gift_voucher))
            .setForegroundColor(ColorUtils.getColor(R.color.color_C3C3C3))
            .append(TextFormatter.formatNumber(item.hn_dhq_num.toString()))
            .setFontSize(SizeUtils.dp2px(14f))
            .setForegroundColor(ColorUtils.getColor(R.color.color_101C36))
            .setBold()
            .create()
    }
}
