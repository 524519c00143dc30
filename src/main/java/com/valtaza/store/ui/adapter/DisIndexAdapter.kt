/*
 * Binds DisIndexBean rows into item_mylist_dis for a list with load-more support, and rebuilds a
 * tree of views inside llProContent on every bind. convert first fills the fixed views: a title
 * chosen by type_id, the summed completion counts and the status text. It then clears llProContent
 * and adds one vertical container holding a clickable row for the entry itself and one clickable
 * numbered row per dis_list sub-entry. Depending on dis_award_type, the award is shown either in
 * the separate llGiftGoods block or as boxes placed inline. Every clickable row reports a dis_id
 * through the DisClickListener passed to the constructor, and the goods_list names are finally
 * joined two per line into tvGiftGoods.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisIndexBean

import app.feature.toIntOrEmpty

import click.ViewClickUtils

/**
 * Uses one row layout for every entry and starts with a null data list; LoadMoreModule lets the
 * host append further pages.
 */
@StabilityInferred(parameters = 0)
class DisIndexAdapter(val listener: DisClickListener, starts: Int,val proStatus: Int) : BaseQuickAdapter<DisIndexBean, BaseViewHolder>(com.valtaza.store.R.layout.item_mylist_dis, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DisIndexBean) {
        // The position is found by searching data with indexOf, which compares by equality and
        // returns the first match; only the row at index 0 shows cnBody.
        val position = data.indexOf(item)
        if (position == 0) {
            holder.getView<ConstraintLayout>(R.id.cnBody).visibility = View.VISIBLE
        } else {
            //如果数据不是第0个 隐藏
            holder.getView<ConstraintLayout>(R.id.cnBody).visibility = View.GONE
        }
        // type_id is converted with toIntOrEmpty(-1); a result of 0 selects style_text_509 and any
        // other result selects style_text_303.
        holder.setText(
                R.id.tvPromotionTitle,
                if (item.type_id.toIntOrEmpty(-1) != 0) StringUtils.getString(com.valtaza.store.R.string.style_text_303) else StringUtils.getString(com.valtaza.store.R.string.style_text_509)
        )
        // tvUnpaidTitle is hidden under the same condition, so it appears only together with the
        // style_text_303 title.
        holder.setGone(R.id.tvUnpaidTitle, item.type_id.toIntOrEmpty(-1) == 0)
        holder.setText(R.id.tvDisTitle, item.dis_name)
        // 计算附加的完成数和需要数
        var additionalCompletedNum = item.dis_completed_num
        var additionalNeedNum = item.dis_need_num
        // 遍历 dis_list 累加完成数和需要数
        item.dis_list?.forEach {
            // The totals combine the entry's own counts with every sub-entry's: own 2/5 plus
            // sub-entries 1/3 and 0/4 gives 3/12, shown as 完成: in blue followed by 3 and /12 in
            // 18sp bold. A null dis_list leaves just the entry's own counts.
            additionalCompletedNum += it.dis_completed_num
            additionalNeedNum += it.dis_need_num
        }
        // 使用 SpanUtils 设置样式
        SpanUtils.with(holder.getView(R.id.tvDisAllCount))
            .append("完成:")
            .setForegroundColor(ColorUtils.getColor(R.color.color_00A2FF))
            .setFontSize(14, true)
            .append(additionalCompletedNum.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
            .setFontSize(18, true)
            .append("/$additionalNeedNum")
            .setForegroundColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
            .setFontSize(18, true)
            .setBold()
            .create()
        val tvState = holder.getView<AppCompatTextView>(R.id.tvState)
        // A null or empty status_text hides tvState entirely rather than showing a blank label.
        if (item.status_text.isNullOrEmpty()) {
            tvState.visibility = View.GONE
        } else {
            tvState.visibility = View.VISIBLE
            tvState.text = item.status_text
        }
        val llProContent = holder.getView<LinearLayoutCompat>(R.id.llProContent)
        // Holders are recycled, so views added in a previous bind are still attached; clearing
        // first stops rows from stacking up across binds.
        if (llProContent.childCount > 0) {
            llProContent.removeAllViews()
        }

        // 动态生成层级关系
        val container = LinearLayoutCompat(llProContent.context).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayoutCompat.VERTICAL
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }
        // After the clear, this container is llProContent's only child, and every generated row
        // below is appended to it in order, right-aligned.
        llProContent.addView(container)

        // 动态生成文本和箭头

        // 第1层内容
        val tvProTypeContent = AppCompatTextView(llProContent.context).apply {
            val params =
                ViewGroup.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
            layoutParams =  params
            textSize = 14f
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary343))
            container.addView(this) // 添加到 LinearLayoutCompat
            // The first row describes the entry itself as type_name:dis_label, with icon_next3
            // drawn at the right end of the text.
            text = "${item.type_name}:${item.dis_label}"
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.icon_next3,
                0
            )
            // Clicking the first row reports the entry's own dis_id; the sub-entry rows report
            // their own ids instead.
            ViewClickUtils.setOnSingleClick(this) {
                listener?.onDisClick(item.dis_id)
            }
        }
        // When dis_award_type is 1, the award details go into the fixed llGiftGoods block; any
        // other value hides that block and draws award boxes inline under the rows.
        if (item.dis_award_type == 1) {
            //显示新样式
            // 显示商品
            holder.getView<LinearLayoutCompat>(R.id.llGiftGoods).visibility = View.VISIBLE
            // 动态添加子条目
            item.dis_list?.forEachIndexed { index, disItem ->
                val childView = AppCompatTextView(llProContent.context).apply {
                    val params =
                        ViewGroup.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams = params
                    setPadding(0, SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f))
                    textSize = 14f
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary343))
                    container.addView(this) // 添加到父容器
                    // Sub-entries are numbered from 2 because the first row counts as 1, so a
                    // dis_list of two entries yields rows starting with 2. and 3.
                    text = "${index + 2}.${disItem.type_name}:${disItem.dis_label}"
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_next3, 0)
                    // 添加点击事件
                    ViewClickUtils.setOnSingleClick(this) {
                        listener?.onDisClick(disItem.dis_id)
                    }
                }
            }
            //赠送商品 (图片和数量)
            item.award_goods?.let {
                // 设置商品名称
                holder.setText(
                    R.id.tvGiftName1,
                    StringUtils.getString(R.string.txc_style_txt77, it.name)
                )
            }
            // dis_award_num is written whether or not award_goods exists.
            holder.setText(
                R.id.tvGiftNum1,
                item.dis_award_num.toString()
            )
        } else {
            //显示老样式
            // 隐藏商品
            holder.getView<LinearLayoutCompat>(R.id.llGiftGoods).visibility = View.GONE

            // 第1级 添加 "1" 子层级
            val container1 = LinearLayoutCompat(llProContent.context).apply {
                // In this layout a 42dp high horizontal box with the shape_f5f7fd_5_bg_2dp
                // background sits directly under the first row and holds the entry's award.
                val params =
                    LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        SizeUtils.dp2px(42f)
                    )
                layoutParams = params
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.shape_f5f7fd_5_bg_2dp)
                orientation = LinearLayoutCompat.HORIZONTAL
                container.addView(this) // 添加到父容器
            }
            // 第1级 添加 商品描述 和 数量
            // 商品描述
            val tvProTypeContent1 = AppCompatTextView(llProContent.context).apply {
                val params =
                    ViewGroup.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
                layoutParams = params
                textSize = 14f
                setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
                container1.addView(this) // 添加到 LinearLayoutCompat
                item.award_goods?.let {
                    // When award_goods is null, this newly created view keeps no text, leaving
                    // only the count in the box.
                    text = StringUtils.getString(R.string.txc_style_txt77, it.name)
                }
            }
            // 第1级 添加 商品数量
            val tvProTypeContent1Num = AppCompatTextView(llProContent.context).apply {
                val params =
                    ViewGroup.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
                layoutParams = params
                textSize = 18f
                // Fake bold thickens the glyphs through the paint rather than switching to a bold
                // typeface.
                getPaint().setFakeBoldText(true)
                setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
                container1.addView(this) // 添加到 LinearLayoutCompat
                text = item.dis_award_num.toString()
            }
            // 第2级 满x送x
            item.dis_list?.forEachIndexed { index, disItem ->
                // 添加带箭头的条目
                val childView = AppCompatTextView(llProContent.context).apply {
                    val params =
                        ViewGroup.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams = params
                    // Sub-entry rows get 10dp vertical padding here, compared with 5dp in the
                    // dis_award_type 1 layout.
                    setPadding(0, SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(10f))
                    textSize = 14f
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary343))
                    container.addView(this) // 添加到父容器
                    text = "${index + 2}.${disItem.type_name}:${disItem.dis_label}"
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_next3, 0)
                    // 添加点击事件
                    ViewClickUtils.setOnSingleClick(this) {
                        listener?.onDisClick(disItem.dis_id)
                    }
                }

                // 第2级 添加 "1" 子层级
                val container2 = LinearLayoutCompat(llProContent.context).apply {
                    // Each sub-entry row is followed by its own award box, so after the first pair
                    // the container alternates row, box, row, box.
                    val params =
                        LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            SizeUtils.dp2px(42f)
                        )
                    layoutParams = params
                    gravity = Gravity.CENTER
                    setBackgroundResource(R.drawable.shape_f5f7fd_5_bg_2dp)
                    orientation = LinearLayoutCompat.HORIZONTAL
                    container.addView(this) // 添加到父容器
                }
                // 第2级 添加 商品描述 和 数量
                // 商品描述
                val tvProTypeContent2 = AppCompatTextView(llProContent.context).apply {
                    val params =
                        ViewGroup.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams = params
                    textSize = 14f
                    setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                    setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
                    container2.addView(this) // 添加到 LinearLayoutCompat
                    // The name in each sub-entry's box comes from the parent item's award_goods,
                    // while the count beside it uses the sub-entry's own dis_award_num.
                    item.award_goods?.let {
                        text = StringUtils.getString(R.string.txc_style_txt77, it.name)
                    }
                }
                // 第2级 添加 商品数量
                val tvProTypeContent2Num = AppCompatTextView(llProContent.context).apply {
                    val params =
                        ViewGroup.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams = params
                    textSize = 18f
                    getPaint().setFakeBoldText(true)
                    setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                    setTextColor(ColorUtils.getColor(R.color.txcColorTextOrdinary313))
                    container2.addView(this) // 添加到 LinearLayoutCompat
                    text = disItem.dis_award_num.toString()
                }

            }
        }
        // 绑定购进商品
        var GoodsName = ""
        // Names are joined two per line: even indexes after 0 start a new line and take a trailing
        // 、 unless they are last, and odd indexes are appended bare. For example, A, B, C, D, E
        // gives A、B, then C、D, then E on three lines.
        item.goods_list.forEachIndexed { index, goods ->
            GoodsName += if (index == 0) {
                // A single goods entry is shown as its bare name with no separator.
                if (item.goods_list!!.size == 1) goods.name else "${goods.name}、"
            } else {
                //偶数位换行, 不是最后一个时加、; 奇数位直接拼接
                if (index % 2 == 0) {
                    if (index == item.goods_list!!.size - 1) {
                        "\n${goods.name}"
                    } else {
                        "\n${goods.name}、"
                    }
                } else {
                    goods.name
                }
            }
        }
        // An empty goods_list leaves the string empty, which clears tvGiftGoods.
        holder.setText(R.id.tvGiftGoods, GoodsName)
    }

    /**
     * Implemented by the host to receive the dis_id of whichever generated row was clicked.
     */
    interface DisClickListener {
        fun onDisClick(disId: Int)
    }
}
