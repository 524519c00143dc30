/*
 * Binds activity rows, and only rows with type_id 4 show the top and content sections. For those
 * rows, the quantities in r_goods_list are summed into a styled line of text. The goods area is
 * then rebuilt in code on every bind, with the container cleared first because recycled holders
 * keep their earlier children. t_type 1 stacks all goods names in one column beside a single
 * need_num, while t_type 2 adds one row per goods with its own num. Any other type_id hides both
 * sections without touching the goods container.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.valtaza.store.api.bean.OrderPurList
import app.feature.format2

class RoutineActivityAdapter : BaseQuickAdapter<OrderPurList, BaseViewHolder>(R.layout.layout_rv_item_routine_activity),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: OrderPurList) {
        holder.setText(R.id.tv_promotion_title, item.pur_name)
        //日常活动
        if (item.type_id == 4) {
            // This is made visible here because a recycled row may have been hidden by the else
            // branch.
            holder.getView<LinearLayoutCompat>(R.id.rl_content).visibility = View.VISIBLE

            // needNum is the sum of num across r_goods_list; a null or empty list leaves 0, and
            // nums 2 and 3 give 5.
            var needNum = 0
            val r_goods_list = item.r_goods_list
            if (r_goods_list != null && r_goods_list.size > 0) {
                for (r_goods in r_goods_list) {
                    needNum += r_goods.num
                }
            }


            // Each color and size setter styles the segment appended just before it: both string
            // resources in 14sp, then the formatted sum in 18sp and bold. The true flag makes the
            // sizes sp.
            SpanUtils.with(holder.getView<TextView>(R.id.tv_need_goods_exchange))
                .append(StringUtils.getString(R.string.daily_activities_spend))
                .setForegroundColor(ColorUtils.getColor(R.color.color_111827))
                .setFontSize(14, true)
                .append(StringUtils.getString(R.string.daily_activities_can_exchange_num))
                .setForegroundColor(ColorUtils.getColor(R.color.color_EE5300))
                .setFontSize(14, true)
                .append(needNum.toString().format2())
                .setForegroundColor(ColorUtils.getColor(R.color.color_101010))
                .setFontSize(18, true)
                .setBold().create()


            //显示几件商品
            val mContentContainer = holder.getView<LinearLayoutCompat>(R.id.ll_content_container)
            // Without this, the views from a previous bind would pile up in the reused container.
            if (mContentContainer.childCount > 0)
                mContentContainer.removeAllViews()

            // A t_type other than 1 or 2 leaves the container empty after the clear above.
            when (item.t_type) {
                //商品名称竖排，右侧显示所需数量
                1 -> {
                    // Two children sit side by side: a column of names, then one count on its
                    // right.
                    mContentContainer.orientation = LinearLayoutCompat.HORIZONTAL
                    val goods_list = item.goods_list
                    // A null goods_list adds nothing, but an empty list still adds the empty
                    // column and the need_num text.
                    if (goods_list != null) {
                        //layout1
                        val lAppCompatLayout = LinearLayoutCompat(mContentContainer.context)
                        lAppCompatLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                        // Names are right-aligned in the column so they sit next to the count.
                        lAppCompatLayout.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        lAppCompatLayout.orientation = LinearLayoutCompat.VERTICAL
                        mContentContainer.addView(lAppCompatLayout)

                        //商品名称
                        for (goods in goods_list) {
                            val lAppCompatTextView = AppCompatTextView(mContentContainer.context)
                            // Each name is 30dp tall, so the column grows by 30dp per goods, for
                            // example 90dp for three.
                            val lAppCompatTextViewLp =
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dp2px(30f)
                                )
                            lAppCompatTextView.layoutParams = lAppCompatTextViewLp
                            lAppCompatTextView.textSize = 14f
                            lAppCompatTextView.gravity = Gravity.CENTER
                            lAppCompatTextView.setTextColor(ColorUtils.getColor(R.color.color_B91948))
                            lAppCompatLayout.addView(lAppCompatTextView)
                            lAppCompatTextView.text = goods.name
                        }

                        //所需数量
                        val lTAppCompatTextView = AppCompatTextView(mContentContainer.context)
                        // Full parent height with centered gravity keeps the count centered
                        // against the name column, and the left padding puts it 20dp away.
                        val lTLp =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        lTAppCompatTextView.layoutParams = lTLp
                        lTAppCompatTextView.textSize = 18f
                        lTAppCompatTextView.gravity = Gravity.CENTER
                        lTAppCompatTextView.setTextColor(ColorUtils.getColor(R.color.color_101010))
                        lTAppCompatTextView.setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                        mContentContainer.addView(lTAppCompatTextView)
                        // One total is shown for the whole list, taken from item.need_num and not
                        // from the needNum summed above.
                        lTAppCompatTextView.text = item.need_num.toString()
                    }
                }
                //每件商品单独显示数量
                2 -> {
                    // One 30dp row per goods, stacked top to bottom.
                    mContentContainer.orientation = LinearLayoutCompat.VERTICAL
                    val goods_list = item.goods_list
                    if (goods_list != null) {
                        // The loop runs once per goods, so an empty list adds no rows.
                        goods_list.forEach { it ->
                            val lAppCompatLayout = LinearLayoutCompat(mContentContainer.context)
                            val lAppCompatLayoutLp =
                                LinearLayoutCompat.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dp2px(
                                        30f
                                    )
                                )
                            lAppCompatLayout.layoutParams = lAppCompatLayoutLp
                            lAppCompatLayout.gravity = Gravity.CENTER
                            lAppCompatLayout.orientation = LinearLayoutCompat.HORIZONTAL
                            mContentContainer.addView(lAppCompatLayout)


                            val lLayout = LinearLayoutCompat(mContentContainer.context)
                            val lLayoutLp =
                                LinearLayoutCompat.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                )
                            lLayout.layoutParams = lLayoutLp
                            // Bottom gravity aligns the name and count views by their lower edges,
                            // and the 30dp outer row centers this pair.
                            lLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                            lLayout.orientation = LinearLayoutCompat.HORIZONTAL
                            lAppCompatLayout.addView(lLayout)

                            val lAppCompatTextView = AppCompatTextView(mContentContainer.context)
                            val lAppCompatTextViewLp =
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            lAppCompatTextView.layoutParams = lAppCompatTextViewLp
                            lAppCompatTextView.textSize = 14f
                            lAppCompatTextView.setTextColor(ColorUtils.getColor(R.color.color_B91948))
                            lLayout.addView(lAppCompatTextView)
                            lAppCompatTextView.text = it.name

                            // The count view is fixed at 20dp tall and sits 10dp right of the name
                            // through its left padding.
                            val lTAppCompatTextView = AppCompatTextView(mContentContainer.context)
                            val lTLp =
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(
                                        20f
                                    )
                                )
                            lTAppCompatTextView.layoutParams = lTLp
                            lTAppCompatTextView.textSize = 18f
                            lTAppCompatTextView.gravity = Gravity.CENTER
                            lTAppCompatTextView.setPadding(SizeUtils.dp2px(10f), 0, 0, 0)
                            lTAppCompatTextView.setTextColor(ColorUtils.getColor(R.color.color_101010))
                            lLayout.addView(lTAppCompatTextView)
                            // Each row shows that goods' own num, so t_type 2 never shows
                            // need_num.
                            lTAppCompatTextView.text = it.num.toString()
                        }
                    }
                }
            }

            // The top section is made visible here and hidden for other item types.
            holder.getView<LinearLayoutCompat>(R.id.ll_top).visibility = View.VISIBLE
            // The award name is passed as the format argument of daily_receive.
            val award_goods = item.award_goods
            // With no award_goods the reward text is cleared.
            if (award_goods != null)
                holder.setText(
                    R.id.tv_activity_reward,
                    StringUtils.getString(R.string.daily_receive, award_goods.name)
                )
            else
                holder.setText(R.id.tv_activity_reward, "")
            // This is set whether or not award_goods is present.
            holder.setText(R.id.tv_exchangeable_num, item.pur_award_num.toString())

        } else {
            // Hiding leaves the goods container's children in place, and they are cleared on the
            // next type-4 bind.
            holder.getView<LinearLayoutCompat>(R.id.rl_content).visibility = View.GONE
            holder.getView<LinearLayoutCompat>(R.id.ll_top).visibility = View.GONE
        }
    }
}
