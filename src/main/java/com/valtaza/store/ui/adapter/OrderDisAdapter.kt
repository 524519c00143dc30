/*
 * Binds order discount entries into item_order_discount rows for a paged list. Each bind sets the
 * discount name, a styled completed/needed title, a label view rebuilt inside progress_layout, the
 * goods names two per line, the gift text and the award figure. Every bind rebuilds or resets
 * these views, because holders are reused between items.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderDisplayAloneList

class OrderDisAdapter : BaseQuickAdapter<OrderDisplayAloneList, BaseViewHolder>(R.layout.item_order_discount), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: OrderDisplayAloneList) {
        holder.setText(R.id.tv_type_name,item.dis_name)
        // The title shows the order_sum text in gold at 14dp, then the completed count and "/need"
        // in white at 18dp, and only the last part is bold; for example, completed 3 of 5 shows
        // "3/5" after the label.
        SpanUtils.with(holder.getView(R.id.tv_title))
                .append(StringUtils.getString(R.string.order_sum))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ecbd47))
                .setFontSize(14, true)
                .append(item.completed_num.toString())
                .setForegroundColor(ColorUtils.getColor(R.color.color_ffffff))
                .setFontSize(18, true)
                .append("/"+item.need_num)
                .setForegroundColor(ColorUtils.getColor(R.color.color_ffffff))
                .setFontSize(18, true)
                .setBold()
                .create()
        val layout = holder.getView<LinearLayoutCompat>(R.id.progress_layout)
        // Clearing the layout first stops a reused holder from stacking one more label view on
        // each bind.
        if (layout.childCount > 0) {
            layout.removeAllViews()
        }

        val imgLayout = LinearLayoutCompat(layout.context)
        imgLayout.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
        imgLayout.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        imgLayout.orientation = LinearLayoutCompat.VERTICAL
        layout.addView(imgLayout)
        val book = AppCompatTextView(layout.context)
        book.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(25f))
        book.textSize = 14f
        book.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        book.setTextColor(ColorUtils.getColor(R.color.color_fdd896))
        imgLayout.addView(book)


        // The label reads type_name, a colon, then dis_label, with the arrow drawable on its
        // right.
        book.text = "${item.type_name}:${item.dis_label}"
        book.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.valtaza.store.R.drawable.ic_order_mj_right, 0)

        var name = ""

        // goods_list must be non-null, or the !! throws, and an empty list leaves name empty. The
        // first name gets 、 after it unless it is the only one, and odd indexes add no separator.
        // Later even indexes start a new line and add 、 unless they are last. For A, B, C, D this
        // gives "A、B", a newline, then "C、D".
        item.goods_list!!.forEachIndexed { index, goodsList ->
            name += if (index == 0) {
                if (item.goods_list!!.size == 1) {
                    goodsList.name
                } else {
                    "${goodsList.name}、"
                }
            } else {
                if (index % 2 == 0) {
                    if (index == item.goods_list!!.size - 1) {
                        "\n${goodsList.name}"
                    } else {
                        "\n${goodsList.name}、"
                    }
                } else {
                    "${goodsList.name}"
                }
            }
        }

        holder.setText(R.id.tv_scope_content, name)

        // With no award goods the gift text is cleared, so a recycled row does not keep an
        // earlier item's gift.
        item.award_goods?.let {
            holder.setText(R.id.tv_agift, StringUtils.getString(R.string.order_agift, it.name))
        } ?: holder.setText(R.id.tv_agift, "")

        holder.setText(R.id.tv_figure, "${item.dis_award_num}")
    }
}
