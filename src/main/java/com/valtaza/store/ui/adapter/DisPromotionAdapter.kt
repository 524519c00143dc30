/*
 * Binds ShopOrDisProActList promotion entries into item_dis_promotion_details and rebuilds the
 * llGoodsList contents on every bind. After setting the activity name and clearing old children,
 * convert lays out goods_list in one of two shapes chosen by t_type. It then writes the award
 * goods name and award_num into tvProAwardNum, styled like the set-meal rows. Inside the goods
 * loops the lambda parameter named item shadows the promotion entry, so name and num there refer
 * to a single goods entry.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.internal.StabilityInferred

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopOrDisProActList

@StabilityInferred(parameters = 0)
class DisPromotionAdapter() :
    BaseQuickAdapter<ShopOrDisProActList, BaseViewHolder>(R.layout.item_dis_promotion_details),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ShopOrDisProActList) {
        holder.setText(R.id.tvActName, item.act_name)
        // 商品信息
        val llGiftGoods = holder.getView<LinearLayoutCompat>(R.id.llGoodsList)
        // Recycled holders still carry the views built in a previous bind; removing them first
        // keeps goods from being drawn twice.
        if (llGiftGoods.childCount > 0) {
            llGiftGoods.removeAllViews()
        }
        // Any t_type other than 1 or 2 adds nothing, so the goods area stays empty after the
        // clear.
        when (item.t_type) {
            1 -> {
                // Type 1 stacks the goods names in one column with a single count to their right;
                // goods A and B with num 6 show A(箱) over B(箱) beside 6.
                llGiftGoods.orientation = LinearLayoutCompat.HORIZONTAL
                // A null goods_list skips this whole block, including the count.
                item.goods_list?.let {
                    // 动态生成多个 tvGoodsName
                    val container2 = LinearLayoutCompat(llGiftGoods.context).apply {
                        val params =
                            LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                            )
                        layoutParams = params
                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        orientation = LinearLayoutCompat.VERTICAL
                        llGiftGoods.addView(this)
                    }
                    // Each goods name gets a fixed 30dp high, centered line inside the column.
                    it.forEachIndexed { index, item ->
                        val tvGoodsName = AppCompatTextView(llGiftGoods.context).apply {
                            val params =
                                ViewGroup.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dp2px(30f)
                                )
                            layoutParams = params
                            textSize = 14f
                            gravity = Gravity.CENTER
                            setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary343))
                            container2.addView(this)
                            text = "${item.name}(箱)"
                        }
                    }
                    // 最后动态生成商品数量 tvGoodsNumName
                    val tvGoodsNumName = AppCompatTextView(llGiftGoods.context).apply {
                        val params =
                            ViewGroup.LayoutParams(
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT
                            )
                        layoutParams = params
                        textSize = 18f
                        gravity = Gravity.CENTER
                        setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
                        setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                        llGiftGoods.addView(this)
                        // This num belongs to the promotion entry rather than a goods entry,
                        // because the line sits outside the forEachIndexed loop; the view fills
                        // the row's height and is padded 20dp from the column.
                        text = item.num.toString()
                    }
                }
            }

            // Type 2 gives each goods entry its own line, pairing its name with its own num; goods
            // A with 3 and B with 4 show A(箱) 3 on one line and B(箱) 4 on the next.
            2 -> {
                llGiftGoods.orientation = LinearLayoutCompat.VERTICAL
                item.goods_list?.let {
                    // 动态生成多个 tvGoodsName
                    it.forEachIndexed { index, item ->
                        val container = LinearLayoutCompat(llGiftGoods.context).apply {
                            // The outer row fixes each line at 30dp and centers the inner pair.
                            val params =
                                LinearLayoutCompat.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dp2px(30f)
                                )
                            layoutParams = params
                            gravity = Gravity.CENTER
                            orientation = LinearLayoutCompat.HORIZONTAL
                            llGiftGoods.addView(this)
                        }
                        val container2 = LinearLayoutCompat(llGiftGoods.context).apply {
                            val params =
                                LinearLayoutCompat.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                )
                            layoutParams = params
                            // Bottom gravity pushes the name and the count to the lower edge of
                            // the inner row.
                            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            orientation = LinearLayoutCompat.HORIZONTAL
                            container.addView(this) // 添加到外层容器
                        }
                        val tvGoodsName = AppCompatTextView(llGiftGoods.context).apply {
                            val params =
                                ViewGroup.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                )
                            layoutParams = params
                            textSize = 14f
                            setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary343))
                            container2.addView(this) // 将动态生成的 tvGoodsName 添加到 LinearLayout 中
                            text = "${item.name}(箱)"
                        }
                        val tvGoodsNumName = AppCompatTextView(llGiftGoods.context).apply {
                            val params =
                                ViewGroup.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dp2px(20f)
                                )
                            layoutParams = params
                            textSize = 18f
                            gravity = Gravity.CENTER
                            // The count is 20dp high, centered, and padded 10dp from the name.
                            setPadding(SizeUtils.dp2px(10f), 0, 0, 0)
                            setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
                            container2.addView(this) // 将动态生成的 tvGoodsNumName 添加到 LinearLayout 中
                            // Here num is the goods entry's own, since the shadowing item is the
                            // loop element.
                            text = item.num.toString()
                        }
                    }

                }
            }

            else -> {}
        }
        // 中奖信息

        SpanUtils.with(holder.getView(R.id.tvProAwardNum))
            .append(StringUtils.getString(R.string.txc_style_txt77,item.award_goods_name))
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorPrimary))
            .setFontSize(12, true)
            .appendSpace(10)
            .append(item.award_num.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorPrimary))
            .setFontSize(16, true)
            .setBold()
            .create()

    }

}
