/*
 * Binds each PurIndexListBean into one RecyclerView row through BaseQuickAdapter, and builds most
 * of the row's detail views in code each time the row is bound. The constructor's typeRepeat picks
 * the block for every row. Values 1, 4 and 6 show the passing block, 2 and 3 show the start block
 * with per-entry rows built from dis_list, and 5 shows a nested list fed from mit_list. Holders
 * are reused, so each built container is emptied before it is rebuilt, and the branch taken sets
 * the visibility of its own views again. Taps on an entry row reach the shared clickListener with
 * that entry's dis_id, and appendRepNameView adds a red line of names under goods that carry a
 * goods_rep_list.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.IconItem
import com.valtaza.store.api.bean.PurIndexListBean
import app.feature.TextFormatter
import app.callback.DisClickListener

/**
 * Takes the click listener and five Int settings that apply to the whole adapter. In convert,
 * typeRepeat chooses the branch and showStatusText decides whether entry status text is filled in.
 * All of them are var, so a new typeRepeat only affects rows as they are bound again. Implementing
 * LoadMoreModule lets BaseQuickAdapter attach its load-more handling to this list.
 */
class PurIndexAdapter(mListener: DisClickListener, var starts: Int, var proStatus: Int,var typeRepeat: Int, var  awardNum: Int,var  showStatusText: Int) :
    BaseQuickAdapter<PurIndexListBean, BaseViewHolder>(R.layout.item_pur_index), LoadMoreModule {

    /**
     * Nullable, so it can be cleared or swapped after construction. Each entry-row click below
     * reads it through a safe call at tap time, so a null listener makes the tap do nothing, and a
     * listener swapped after binding is the one that gets called.
     */
    var clickListener: DisClickListener? = mListener

    init {
        // Registers iv_continue with BaseQuickAdapter, so that taps on that view inside any item
        // go to the adapter's item-child click listener. Doing it in init puts the registration in
        // place before any holder is created.
        addChildClickViewIds(R.id.iv_continue)
    }

    /**
     * Called by BaseQuickAdapter for each bound position. It sets the name and then fills the
     * block that matches typeRepeat. A typeRepeat outside 1 to 6 gets only the name. Child views
     * are created with the context of the container they go into.
     */
    override fun convert(holder: BaseViewHolder, item: PurIndexListBean) {
        holder.setText(R.id.tv_name, item.pur_name)
        // For example, typeRepeat 4 goes into the first branch together with 1 and 6, so those
        // three render the same way. Values 2 and 3 share the second branch and split again in the
        // inner when further down.
        when (typeRepeat) {
            1, 4, 6 -> {
                // Only one of the three header blocks is visible. The other two are hidden here as
                // well, so a holder bound under a different typeRepeat earlier does not keep its
                // old block visible.
                holder.getView<LinearLayoutCompat>(R.id.ll_total_num_passing).visibility = View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.ll_total_num_start).visibility = View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_total_mit_task).visibility = View.GONE
                // Builds three spans in one TextView: two grey resource labels at size 14, then
                // the completed_num (passed through TextFormatter.formatNum) at 18 in the accent
                // colour. setBold follows the third append, so only the count is bold. create()
                // puts the built text on the TextView given to with(), so no separate setText is
                // needed.
                SpanUtils.with(holder.getView<TextView>(R.id.tv_total_num_passing))
                    .append(StringUtils.getString(R.string.total_milestone))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .setFontSize(14, true)
                    .append(StringUtils.getString(R.string.passing_milestone))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(14, true)
                    .append(TextFormatter.formatNum("${item.completed_num}"))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_33B1A6))
                    .setFontSize(18, true).setBold()
                    .create()

                // Null and empty status_text both hide the badge. Otherwise the badge is shown and
                // its text is rewritten, so a recycled holder never shows the previous item's
                // status.
                if (item.status_text.isNullOrEmpty()) {
                    holder.getView<AppCompatTextView>(R.id.tv_status_passing).visibility = View.GONE
                } else {
                    holder.getView<AppCompatTextView>(R.id.tv_status_passing).run {
                        visibility = View.VISIBLE
                        text = item.status_text
                    }
                }

                // The goods area is rebuilt from scratch on every bind, and t_type picks its
                // shape. With 1, all goods names are stacked in one column with a single need_num
                // to its right. With 2, each goods entry gets its own line with its own num. Any
                // other t_type leaves the container empty after it is cleared.
                holder.getView<LinearLayoutCompat>(R.id.ll_goods_container_passing).run {
                    // Clearing before adding is what stops a reused holder from showing a second
                    // copy of the goods views each time it is rebound.
                    if (childCount > 0) removeAllViews()
                    when (item.t_type) {
                        1 -> {
                            // Horizontal, so the names column and the single count sit side by
                            // side.
                            orientation = LinearLayoutCompat.HORIZONTAL
                            // A null goods_list skips the whole block, so neither the column nor
                            // need_num is added. An empty list still adds the empty column and the
                            // need_num view.
                            item.goods_list?.apply {
                                // The inner vertical column holds one name line per goods entry.
                                // Its gravity pushes the names to its right edge, toward the
                                // count.
                                val compat = LinearLayoutCompat(context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                    orientation = LinearLayoutCompat.VERTICAL
                                }

                                // The label targets the row container explicitly, since the
                                // nearest receiver inside this apply is the goods list, not a
                                // layout.
                                this@run.addView(compat)
                                forEach {
                                    // Each name gets a fixed 30dp line. On a density-2 screen that
                                    // is 60 px, so three goods make a 180 px column.
                                    val nameTv = AppCompatTextView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            SizeUtils.dp2px(30f)
                                        )
                                        textSize = 14f
                                        gravity = Gravity.CENTER
                                        setTextColor(ColorUtils.getColor(R.color.color_333333))
                                    }
                                    compat.addView(nameTv)
                                    nameTv.text = it.name
                                }

                                // One count for the whole group: the item's need_num, not any
                                // entry's num. MATCH_PARENT height stretches the view to the row,
                                // so its centre gravity lines the number up vertically with the
                                // middle of the names column. The 20dp left padding separates it
                                // from the names.
                                val numTv = AppCompatTextView(context).apply {
                                    layoutParams = ViewGroup.LayoutParams(
                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                        LinearLayoutCompat.LayoutParams.MATCH_PARENT
                                    )
                                    textSize = 18f
                                    gravity = Gravity.CENTER
                                    setTextColor(ColorUtils.getColor(R.color.color_33B1A6))
                                    setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                                }
                                this@run.addView(numTv)
                                numTv.text = "${item.need_num}"
                            }
                        }
                        // Vertical, so each goods entry becomes its own line under the previous
                        // one.
                        2 -> {
                            orientation = LinearLayoutCompat.VERTICAL

                            item.goods_list?.apply {
                                forEach {

                                    val compat = LinearLayoutCompat(context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            SizeUtils.dp2px(30f)
                                        )
                                        gravity = Gravity.CENTER
                                        orientation = LinearLayoutCompat.HORIZONTAL
                                    }

                                    this@run.addView(compat)

                                    // compat2 groups the name and the number so the outer line can
                                    // centre them as one unit. Its bottom gravity aligns the
                                    // size-14 name and the size-18 number along the bottom edge.
                                    val compat2 = LinearLayoutCompat(context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                        )
                                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                        orientation = LinearLayoutCompat.HORIZONTAL
                                    }

                                    compat.addView(compat2)

                                    val nameTv = AppCompatTextView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        setTextColor(ColorUtils.getColor(R.color.color_333333))
                                    }
                                    compat2.addView(nameTv)
                                    nameTv.text = it.name

                                    // The number view is 20dp high with 10dp of left padding. It
                                    // shows the entry's own num, unlike t_type 1, which shows
                                    // need_num once for the group.
                                    val numTv = AppCompatTextView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            SizeUtils.dp2px(20f)
                                        )
                                        textSize = 18f
                                        gravity = Gravity.CENTER
                                        setPadding(
                                            SizeUtils.dp2px(10f), 0, 0, 0
                                        )
                                        setTextColor(ColorUtils.getColor(R.color.color_33B1A6))
                                    }
                                    compat2.addView(numTv)
                                    numTv.text = "${it.num}"
                                }

                            }
                        }
                    }
                }

                // The award line is always shown in this branch. If award_goods is null, the name
                // setText below is skipped and tv_award_name keeps what it had. tv_award_num is
                // rewritten on every bind.
                holder.getView<LinearLayoutCompat>(R.id.ll_pass_award).visibility = View.VISIBLE

                // Inside apply, name refers to award_goods' own name, which is formatted into the
                // goods_total string resource.
                item.award_goods?.apply {
                    holder.setText(
                        R.id.tv_award_name,
                        StringUtils.getString(R.string.goods_total, name)
                    )
                }

                holder.setText(R.id.tv_award_num, "${item.pur_award_num}")
            }
            // For typeRepeat 2 and 3: the same header and goods layout as above, written to the
            // _start views, plus substitute-name lines under goods that have a goods_rep_list. The
            // inner when further down then adds the per-entry rows and the award block that differ
            // between 2 and 3.
            2, 3 -> {
                holder.getView<LinearLayoutCompat>(R.id.ll_total_num_passing).visibility = View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_total_num_start).visibility = View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.ll_total_mit_task).visibility = View.GONE

                // The same three-span header as the passing block, with only the count bold,
                // written to tv_total_num_start.
                SpanUtils.with(holder.getView<TextView>(R.id.tv_total_num_start))
                    .append(StringUtils.getString(R.string.total_milestone))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .setFontSize(14, true)
                    .append(StringUtils.getString(R.string.passing_milestone))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(14, true)
                    .append(TextFormatter.formatNum("${item.completed_num}"))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_33B1A6))
                    .setFontSize(18, true)
                    .setBold()
                    .create()

                // Same rule as the passing badge: null or empty status_text hides it, and anything
                // else shows it with the new text.
                holder.getView<AppCompatTextView>(R.id.tv_status_start).apply {
                    if (item.status_text.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = item.status_text
                    }
                }

                holder.getView<LinearLayoutCompat>(R.id.ll_goods_container_start).run {

                    // Emptied first for the same reuse reason as the passing container.
                    if (childCount > 0) removeAllViews()

                    when (item.t_type) {

                        // For t_type 1 this matches the passing layout, except that each name may
                        // be followed straight away by its substitute-name line in the same
                        // column.
                        1 -> {
                            orientation = LinearLayoutCompat.HORIZONTAL
                            item.goods_list?.apply {
                                val compat = LinearLayoutCompat(context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                    orientation = LinearLayoutCompat.VERTICAL
                                }

                                this@run.addView(compat)
                                forEach {

                                    val nameTv = AppCompatTextView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            SizeUtils.dp2px(30f)
                                        )
                                        textSize = 14f
                                        gravity = Gravity.CENTER
                                        setTextColor(ColorUtils.getColor(R.color.color_333333))
                                    }
                                    compat.addView(nameTv)
                                    nameTv.text = it.name

                                    // isNotEmpty() == true is false for both a null list and an
                                    // empty list, so appendRepNameView only runs when at least one
                                    // substitute exists.
                                    if (it.goods_rep_list?.isNotEmpty() == true) {
                                        // The line goes into the names column directly under its
                                        // goods name. Right padding 0 keeps it flush with the
                                        // right-aligned names instead of using the default 15dp.
                                        appendRepNameView(compat, it, 0)
                                    }
                                }

                                // need_num is shown once to the right of the whole column, as in
                                // the passing layout.
                                val numTv = AppCompatTextView(context).apply {
                                    layoutParams = ViewGroup.LayoutParams(
                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                        LinearLayoutCompat.LayoutParams.MATCH_PARENT
                                    )
                                    textSize = 18f
                                    gravity = Gravity.CENTER
                                    setTextColor(ColorUtils.getColor(R.color.color_33B1A6))
                                    setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                                }
                                this@run.addView(numTv)
                                numTv.text = "${item.need_num}"
                            }

                        }

                        // For t_type 2 each entry again gets its own centred line with name and
                        // num, as in the passing layout.
                        2 -> {
                            orientation = LinearLayoutCompat.VERTICAL

                            item.goods_list?.apply {

                                forEach {

                                    val compat = LinearLayoutCompat(context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            SizeUtils.dp2px(30f)
                                        )
                                        gravity = Gravity.CENTER
                                        orientation = LinearLayoutCompat.HORIZONTAL
                                    }

                                    this@run.addView(compat)

                                    val compat2 = LinearLayoutCompat(context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                        )
                                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                        orientation = LinearLayoutCompat.HORIZONTAL
                                    }

                                    compat.addView(compat2)

                                    val nameTv = AppCompatTextView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        setTextColor(ColorUtils.getColor(R.color.color_333333))
                                    }
                                    compat2.addView(nameTv)
                                    nameTv.text = it.name

                                    val numTv = AppCompatTextView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            SizeUtils.dp2px(20f)
                                        )
                                        textSize = 18f
                                        gravity = Gravity.CENTER
                                        // This number gets 10dp of padding on both sides, where
                                        // the passing layout pads only the left.
                                        setPadding(
                                            SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(10f), 0
                                        )
                                        setTextColor(ColorUtils.getColor(R.color.color_33B1A6))
                                    }
                                    compat2.addView(numTv)
                                    numTv.text = "${it.num}"

                                    if (it.goods_rep_list?.isNotEmpty() == true) {
                                        // Here the substitute line goes into the outer vertical
                                        // container, after this entry's 30dp line, so it sits
                                        // under the whole entry and uses the default 15dp right
                                        // padding.
                                        appendRepNameView(this@run, it)
                                    }
                                }

                            }
                        }
                    }

                }

                // Second split on the same value. With 2, the dis_list rows and the split-start
                // award are shown. With 3, the layout depends on whether item.dis is null.
                when (typeRepeat) {
                    2 -> {

                        // Hides the remain header and the split award block, which only typeRepeat
                        // 3 shows.
                        holder.getView<View>(R.id.view_pass_split_remain).visibility = View.GONE

                        holder.getView<ConstraintLayout>(R.id.ll_pass_award_split_remain).visibility =
                            View.GONE

                        holder.getView<LinearLayoutCompat>(R.id.ll_pass_award_split).visibility = View.GONE

                        // Rebuilt on every bind from dis_list. A null dis_list leaves the
                        // container empty once it is cleared.
                        holder.getView<LinearLayoutCompat>(R.id.ll_goods_child_container_start).run {
                            if (childCount > 0) removeAllViews()
                            item.dis_list?.apply {

                                // One vertical column that receives, for each entry, a clickable
                                // row followed by whatever addGoodsViews adds for that entry's
                                // goods.
                                val compat = LinearLayoutCompat(this@run.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                    orientation = LinearLayoutCompat.VERTICAL
                                }

                                this@run.addView(compat)

                                // indexChild numbers the rows from 1, so the third entry with
                                // type_name T reads "3.T:".
                                forEachIndexed { indexChild, itemChild ->

                                    val rowLayout = LinearLayoutCompat(this@run.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        gravity = Gravity.LEFT
                                        // The 15dp top padding spaces the rows apart. Because it
                                        // is padding and not margin, the gap is part of the
                                        // clickable row.
                                        setPadding(0, SizeUtils.dp2px(15f), 0, 0)
                                        orientation = LinearLayoutCompat.HORIZONTAL
                                    }
                                    compat.addView(rowLayout)

                                    val indexTv = AppCompatTextView(this@run.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        // The 40dp left padding indents the numbering under the
                                        // header text.
                                        setPadding(SizeUtils.dp2px(40f), 0, 0, 0)
                                        setTextColor(ColorUtils.getColor(R.color.color_333333))
                                    }
                                    rowLayout.addView(indexTv)
                                    indexTv.text = "${indexChild + 1}." + itemChild.type_name + ":"

                                    val labelTv = AppCompatTextView(this@run.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        ).apply {
                                            // Weight 1 lets the label shrink to the width left
                                            // after the index text and the arrow, which keeps the
                                            // arrow at the row's right end.
                                            weight = 1f
                                        }
                                        textSize = 14f
                                        gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                                        setTextColor(ColorUtils.getColor(R.color.color_333333))
                                    }
                                    rowLayout.addView(labelTv)
                                    labelTv.text = "${itemChild.dis_label}"

                                    val arrowTv = AppCompatTextView(this@run.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        setTextColor(ColorUtils.getColor(R.color.color_333333))
                                    }
                                    rowLayout.addView(arrowTv)
                                    // The arrow is just a right-hand compound drawable on an
                                    // otherwise empty TextView. The zeros mean no drawable on the
                                    // other sides.
                                    arrowTv.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.mipmap.icon_arrow_right_333,
                                        0
                                    )

                                    // The whole row is the tap target. It reports this entry's
                                    // dis_id to whichever listener clickListener holds when the
                                    // tap happens.
                                    rowLayout.setOnClickListener {
                                        clickListener?.onDisClick(itemChild.dis_id)
                                    }

                                    // Hands compat, the entry's goods_list, a 13f size, 40dp and
                                    // 10dp values and full-width params to
                                    // TextFormatter.addGoodsViews. The call comes after the row is
                                    // added, so anything it adds to compat sits below that row and
                                    // above the next entry's row.
                                    TextFormatter.addGoodsViews(
                                        compat,
                                        itemChild.goods_list,
                                        13f,
                                        0,
                                        0,
                                        SizeUtils.dp2px(40f),
                                        0,
                                        SizeUtils.dp2px(10f),
                                        0,
                                        ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    )
                                }
                            }
                        }

                        // typeRepeat 2 hides the dis award and instead shows the split-start
                        // divider and award block, filled from the item-level award_goods and
                        // pur_award_num.
                        holder.getView<LinearLayoutCompat>(R.id.ll_pass_award_dis).visibility = View.GONE
                        holder.getView<View>(R.id.view_start_split).visibility = View.VISIBLE
                        holder.getView<LinearLayoutCompat>(R.id.ll_goods_container_split_start).visibility =
                            View.VISIBLE

                        item.award_goods?.apply {
                            holder.setText(
                                R.id.tv_award_name_split_start,
                                StringUtils.getString(R.string.goods_total, name)
                            )
                        }
                        holder.setText(R.id.tv_award_num_split_start, "${item.pur_award_num}")
                    }

                    // For typeRepeat 3, item.dis decides the layout. When it is null, the remain
                    // header is hidden and each dis_list entry gets a progress line, a divider, a
                    // titled row, goods, an optional purchase summary and its own award badge.
                    // When it is not null, the remain header shows dis's counts, entries get a
                    // simpler row, and the award reads dis.dis_award_num.
                    3 -> {

                        // The remain header and its divider are shown only when there is a dis
                        // object to fill them.
                        if (item.dis == null) {
                            holder.getView<View>(R.id.view_pass_split_remain).visibility =
                                View.GONE
                            holder.getView<ConstraintLayout>(R.id.ll_pass_award_split_remain).visibility =
                                View.GONE
                        } else {
                            holder.getView<View>(R.id.view_pass_split_remain).visibility =
                                View.VISIBLE
                            holder.getView<ConstraintLayout>(R.id.ll_pass_award_split_remain).visibility =
                                View.VISIBLE
                        }

                        // Grey label, then completed_num, then "/" and need_num in the accent
                        // colour at 18. For example, completed_num 3 and need_num 10 read as the
                        // label, "3" and "/10". setBold follows the last append, so only "/10" is
                        // bold. A null dis skips this, and the header is hidden above.
                        item.dis?.run {
                            SpanUtils.with(holder.getView<TextView>(R.id.tv_total_num_start_un))
                                .append(StringUtils.getString(R.string.remain_distribution))
                                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                                .setFontSize(14, true)
                                .append("${completed_num}")
                                .setForegroundColor(ColorUtils.getColor(R.color.color_33B1A6))
                                .setFontSize(18, true)
                                .append("/" + need_num)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_33B1A6))
                                .setFontSize(18, true)
                                .setBold()
                                .create()
                        }

                        holder.getView<AppCompatTextView>(R.id.tv_status)

                        // The split award block shows in both dis cases of typeRepeat 3, always
                        // filled from the item-level award.
                        holder.getView<LinearLayoutCompat>(R.id.ll_pass_award_split).visibility =
                            View.VISIBLE
                        // As elsewhere, a null award_goods skips the name update, while the number
                        // below is always written.
                        item.award_goods?.apply {
                            holder.setText(
                                R.id.tv_award_name_split,
                                StringUtils.getString(R.string.goods_total, name)
                            )
                        }
                        holder.setText(
                            R.id.tv_award_num_split,
                            "${item.pur_award_num}"
                        )

                        // With no dis, the per-entry rows carry the distribution detail, so the
                        // dis award block and its title are hidden.
                        if (item.dis == null) {

                            holder.getView<LinearLayoutCompat>(R.id.ll_pass_award_dis).visibility =
                                View.GONE

                            holder.getView<AppCompatTextView>(R.id.tv_title_pass).visibility =
                                View.GONE

                            holder.getView<LinearLayoutCompat>(R.id.ll_goods_child_container_start)
                                .run {
                                    // Emptied before rebuilding so rebinding a reused holder does
                                    // not stack another set of entries.
                                    if (childCount > 0) removeAllViews()
                                    item.dis_list?.apply {

                                        val compat = LinearLayoutCompat(this@run.context).apply {
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                            orientation = LinearLayoutCompat.VERTICAL
                                        }

                                        this@run.addView(compat)

                                        // For each entry, children are added to the vertical
                                        // compat in this order: progress line, 0.5dp divider,
                                        // titled clickable row, goods views, optional summary
                                        // line, award badge. That order is the order they appear
                                        // on screen from top to bottom.
                                        forEachIndexed { indexChild, itemChild ->

                                            val progressLayout = LinearLayoutCompat(this@run.context).apply {
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                                gravity = Gravity.CENTER
                                                orientation = LinearLayoutCompat.HORIZONTAL
                                            }
                                            compat.addView(progressLayout)

                                            val progressTv = AppCompatTextView(this@run.context).apply {
                                                // The progress view and the status view both use
                                                // MATCH_PARENT width with weight 1. In a horizontal
                                                // LinearLayoutCompat that splits the line evenly, so
                                                // on a 1000 px row each gets 500 px. The progress
                                                // text hugs the left and the status the right.
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    1f
                                                )
                                                textSize = 14f
                                                gravity = Gravity.LEFT
                                                setPadding(
                                                    SizeUtils.dp2px(10f),
                                                    SizeUtils.dp2px(10f),
                                                    0,
                                                    SizeUtils.dp2px(10f)
                                                )
                                                setTextColor(ColorUtils.getColor(R.color.text_gray))
                                            }
                                            progressLayout.addView(progressTv)

                                            // Same remain label as the header, but with this
                                            // entry's own counts. For example, dis_completed_num 2
                                            // and dis_need_num 5 read as "2" then "/5", and only
                                            // "/5" is bold.
                                            SpanUtils.with(progressTv)
                                                .append(StringUtils.getString(R.string.remain_distribution))
                                                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                                                .setFontSize(14, true)
                                                .append("${itemChild.dis_completed_num}")
                                                .setForegroundColor(ColorUtils.getColor(R.color.color_33B1A6))
                                                .setFontSize(18, true)
                                                .append("/" + itemChild.dis_need_num)
                                                .setForegroundColor(ColorUtils.getColor(R.color.color_33B1A6))
                                                .setFontSize(18, true)
                                                .setBold()
                                                .create()

                                            val statusTv = AppCompatTextView(this@run.context).apply {
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    1f
                                                )
                                                textSize = 14f
                                                gravity = Gravity.RIGHT
                                                setPadding(
                                                    0,
                                                    SizeUtils.dp2px(10f),
                                                    SizeUtils.dp2px(10f),
                                                    SizeUtils.dp2px(10f)
                                                )
                                                setTextColor(ColorUtils.getColor(R.color.color_33B1A6))
                                            }
                                            progressLayout.addView(statusTv)
                                            // When showStatusText is not 1, the freshly created
                                            // status view stays in the line with no text and still
                                            // takes its half of the width.
                                            if (showStatusText == 1) {
                                                statusTv.text = itemChild.status_text
                                            }

                                            // A full-width divider 0.5dp high. On a density-2
                                            // screen SizeUtils.dp2px gives 1 px.
                                            compat.addView(
                                                View(this@run.context).apply {
                                                    layoutParams = ViewGroup.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        SizeUtils.dp2px(0.5f)
                                                    )
                                                    setBackgroundColor(ColorUtils.getColor(R.color.color_F2F2F2))
                                                }
                                            )

                                            val rowLayout = LinearLayoutCompat(this@run.context).apply {
                                                layoutParams =
                                                    LinearLayoutCompat.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                    ).apply {
                                                        // Top margin instead of padding, so the 15dp gap
                                                        // above this row lies outside its click area.
                                                        topMargin = SizeUtils.dp2px(15f)
                                                    }
                                                gravity = Gravity.LEFT
                                                orientation = LinearLayoutCompat.HORIZONTAL
                                            }
                                            compat.addView(rowLayout)

                                            // Heading label, shown only on the first row
                                            val titleTv = AppCompatTextView(this@run.context).apply {
                                                // A fixed 40dp width, so every row reserves the same
                                                // slot whether the title is visible or not.
                                                layoutParams = ViewGroup.LayoutParams(
                                                    SizeUtils.dp2px(40f),
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                                textSize = 12f
                                                paint.isFakeBoldText = true
                                                gravity = Gravity.TOP or Gravity.LEFT
                                                setTextColor(ColorUtils.getColor(R.color.text_gray))
                                            }
                                            rowLayout.addView(titleTv)
                                            titleTv.text = StringUtils.getString(R.string.dis_list_title)
                                            // INVISIBLE rather than GONE keeps the 40dp slot on
                                            // later rows, so each row's numbering starts at the
                                            // same x as the first row's. That is why indexTv has
                                            // no left padding in this path.
                                            if (indexChild == 0) {
                                                titleTv.visibility = View.VISIBLE
                                            } else {
                                                titleTv.visibility = View.INVISIBLE
                                            }

                                            val indexTv = AppCompatTextView(this@run.context).apply {
                                                layoutParams = ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                                textSize = 14f
                                                gravity = Gravity.TOP or Gravity.LEFT
                                                setTextColor(
                                                    ColorUtils.getColor(
                                                        R.color.color_333333
                                                    )
                                                )
                                            }
                                            rowLayout.addView(indexTv)
                                            indexTv.text = "${indexChild + 1}." + itemChild.type_name + ":"

                                            val labelTv = AppCompatTextView(this@run.context).apply {
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                ).apply {
                                                    // The 5dp bottom margin leaves room between the
                                                    // label and the goods views added under the row.
                                                    bottomMargin = SizeUtils.dp2px(5f)
                                                    weight = 1f
                                                }

                                                textSize = 14f
                                                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                                                setTextColor(
                                                    ColorUtils.getColor(
                                                        R.color.color_333333
                                                    )
                                                )
                                            }
                                            rowLayout.addView(labelTv)
                                            labelTv.text = "${itemChild.dis_label}"

                                            val arrowTv = AppCompatTextView(this@run.context).apply {
                                                layoutParams = ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                                textSize = 14f
                                                gravity = Gravity.TOP or Gravity.LEFT
                                                setTextColor(
                                                    ColorUtils.getColor(
                                                        R.color.color_333333
                                                    )
                                                )
                                            }
                                            rowLayout.addView(arrowTv)
                                            arrowTv.setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                R.mipmap.icon_arrow_right_333,
                                                0
                                            )

                                            rowLayout.setOnClickListener {
                                                clickListener?.onDisClick(itemChild.dis_id)
                                            }

                                            TextFormatter.addGoodsViews(
                                                compat,
                                                itemChild.goods_list,
                                                13f,
                                                0,
                                                0,
                                                SizeUtils.dp2px(40f),
                                                0,
                                                SizeUtils.dp2px(10f),
                                                0,
                                                ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                            )

                                            // The summary line appears only when pur_goods_list
                                            // has at least one entry. It is a small light-grey
                                            // line indented 80dp, and its text is built below.
                                            if (itemChild.pur_goods_list?.isNotEmpty() == true) {
                                                val purGoodsTv = AppCompatTextView(this@run.context).apply {
                                                    layoutParams = ViewGroup.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                    )
                                                    textSize = 8f
                                                    gravity = Gravity.TOP or Gravity.LEFT
                                                    setPadding(
                                                        SizeUtils.dp2px(80f),
                                                        0,
                                                        0,
                                                        SizeUtils.dp2px(5f)
                                                    )
                                                    setTextColor(
                                                        ColorUtils.getColor(
                                                            R.color.color_AAAAAA
                                                        )
                                                    )
                                                }
                                                compat.addView(purGoodsTv)

                                                // Joins the purchased goods into one summary line
                                                var resultStr = ""
                                                // If t_type is neither 1 nor 2, resultStr stays
                                                // empty and the resource is formatted with nothing
                                                // joined.
                                                when (item.t_type) {
                                                    // t_type 1 puts a count only after the last name,
                                                    // and that count is itemChild.num. For example,
                                                    // names A, B and C with num 4 give A and the escaped
                                                    // separator, B and the separator, then C, a space,
                                                    // an escaped character, 4 and a closing escaped
                                                    // character.
                                                    1 -> {
                                                        itemChild.pur_goods_list?.forEachIndexed { index, resultName ->
                                                            resultStr += if (itemChild.pur_goods_list!!.size - 1 == index) {
                                                                resultName.name + " \u5171" + itemChild.num + "\u7bb1"
                                                            } else {
                                                                resultName.name + "\u3001"
                                                            }
                                                        }
                                                    }

                                                    // t_type 2 follows every name with that goods
                                                    // entry's own num and the closing escaped character,
                                                    // with the separator between entries. For example, A
                                                    // with num 2 and B with num 3 give A2, suffix,
                                                    // separator, B3, suffix.
                                                    2 -> {
                                                        itemChild.pur_goods_list?.forEachIndexed { index, resultName ->
                                                            resultStr += if (itemChild.pur_goods_list!!.size - 1 == index) {
                                                                resultName.name + resultName.num + "\u7bb1"
                                                            } else {
                                                                resultName.name + resultName.num + "\u7bb1\u3001"
                                                            }
                                                        }
                                                    }
                                                }

                                                // The joined names are passed as the argument of the
                                                // pur_goods_list string resource.
                                                purGoodsTv.text = StringUtils.getString(
                                                    R.string.pur_goods_list,
                                                    resultStr
                                                )
                                            }

                                            // The award badge is attached to compat inside the
                                            // first apply, and the chained apply then adds its two
                                            // text children. Both applies work on the same layout
                                            // object, so the children appear inside the attached
                                            // badge.
                                            LinearLayoutCompat(this@run.context).apply {
                                                layoutParams =
                                                    LinearLayoutCompat.LayoutParams(
                                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                                    )
                                                gravity = Gravity.CENTER
                                                orientation = LinearLayoutCompat.HORIZONTAL
                                                // The background drawable bg_star_award frames the
                                                // badge's name and count.
                                                setBackgroundResource(R.drawable.bg_star_award)
                                                compat.addView(this)
                                            }.apply {
                                                addView(
                                                    AppCompatTextView(this@run.context).apply {
                                                        layoutParams = ViewGroup.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                                        )
                                                        textSize = 14f
                                                        gravity = Gravity.CENTER
                                                        setPadding(
                                                            SizeUtils.dp2px(15f),
                                                            SizeUtils.dp2px(11f),
                                                            SizeUtils.dp2px(10f),
                                                            SizeUtils.dp2px(11f)
                                                        )
                                                        setTextColor(
                                                            ColorUtils.getColor(
                                                                R.color.color_33B1A6
                                                            )
                                                        )
                                                        // A null award_goods falls back to an empty name, so
                                                        // the badge still shows the goods_total text and the
                                                        // count.
                                                        text = StringUtils.getString(
                                                            R.string.goods_total,
                                                            itemChild.award_goods?.name ?: ""
                                                        )
                                                    }
                                                )

                                                addView(
                                                    AppCompatTextView(this@run.context).apply {
                                                        layoutParams = ViewGroup.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                                        )
                                                        textSize = 18f
                                                        gravity = Gravity.CENTER
                                                        setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                                                        setTextColor(ColorUtils.getColor(R.color.color_33B1A6))
                                                        // The badge count is the entry's own dis_award_num,
                                                        // not the item-level pur_award_num.
                                                        text = "${itemChild.dis_award_num}"
                                                    }
                                                )
                                            }
                                        }
                                    }

                                }


                        } else {

                            // When dis is present, the dis award block and its title are shown,
                            // and entries get the shorter row layout below.
                            holder.getView<LinearLayoutCompat>(R.id.ll_pass_award_dis).visibility =
                                View.VISIBLE

                            holder.getView<AppCompatTextView>(R.id.tv_title_pass).visibility =
                                View.VISIBLE

                            holder.getView<LinearLayoutCompat>(R.id.ll_goods_child_container_start)
                                .run {
                                    // Emptied before rebuilding, as in the other paths.
                                    if (childCount > 0) removeAllViews()
                                    item.dis_list?.apply {

                                        // WRAP_CONTENT width here, where the dis == null path uses
                                        // MATCH_PARENT for its column.
                                        val compat = LinearLayoutCompat(this@run.context).apply {
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                            orientation = LinearLayoutCompat.VERTICAL
                                        }

                                        this@run.addView(compat)

                                        forEachIndexed { indexChild, itemChild ->

                                            val rowLayout = LinearLayoutCompat(this@run.context).apply {
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                ).apply {
                                                    // Rows are spaced by a 15dp top margin outside the
                                                    // clickable area. This path has no progress line or
                                                    // divider between rows.
                                                    topMargin = SizeUtils.dp2px(15f)
                                                }
                                                gravity = Gravity.LEFT
                                                orientation = LinearLayoutCompat.HORIZONTAL
                                            }
                                            compat.addView(rowLayout)

                                            val indexTv = AppCompatTextView(this@run.context).apply {
                                                layoutParams = ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                                textSize = 14f
                                                gravity = Gravity.TOP or Gravity.LEFT
                                                // With no title slot in this path, a 40dp left
                                                // padding indents the numbering instead. The 5dp
                                                // bottom padding matches the label's bottom margin.
                                                setPadding(SizeUtils.dp2px(40f), 0, 0, SizeUtils.dp2px(5f))
                                                setTextColor(
                                                    ColorUtils.getColor(
                                                        R.color.color_333333
                                                    )
                                                )
                                            }
                                            rowLayout.addView(indexTv)
                                            indexTv.text = "${indexChild + 1}." + itemChild.type_name + ":"

                                            val labelTv = AppCompatTextView(this@run.context).apply {
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                ).apply {
                                                    bottomMargin = SizeUtils.dp2px(5f)
                                                    weight = 1f
                                                }
                                                textSize = 14f
                                                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                                                setTextColor(
                                                    ColorUtils.getColor(
                                                        R.color.color_333333
                                                    )
                                                )
                                            }
                                            rowLayout.addView(labelTv)
                                            // Same label and weight-1 layout as the other paths,
                                            // so the arrow stays at the right end.
                                            labelTv.text = "${itemChild.dis_label}"

                                            val arrowTv = AppCompatTextView(this@run.context).apply {
                                                layoutParams = ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                                textSize = 14f
                                                gravity = Gravity.TOP or Gravity.LEFT
                                                setTextColor(
                                                    ColorUtils.getColor(
                                                        R.color.color_333333
                                                    )
                                                )
                                            }
                                            rowLayout.addView(arrowTv)
                                            arrowTv.setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                R.mipmap.icon_arrow_right_333,
                                                0
                                            )

                                            // Same tap handling as the other paths: the row
                                            // reports this entry's dis_id through clickListener.
                                            rowLayout.setOnClickListener {
                                                clickListener?.onDisClick(itemChild.dis_id)
                                            }

                                            TextFormatter.addGoodsViews(
                                                compat,
                                                itemChild.goods_list,
                                                13f,
                                                0,
                                                0,
                                                SizeUtils.dp2px(40f),
                                                0,
                                                SizeUtils.dp2px(10f),
                                                0,
                                                ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                            )

                                            // The summary line here is indented 40dp instead of
                                            // 80dp and only as wide as its text.
                                            if (itemChild.pur_goods_list?.isNotEmpty() == true) {
                                                val purGoodsTv = AppCompatTextView(this@run.context).apply {
                                                    layoutParams = ViewGroup.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                    )
                                                    textSize = 8f
                                                    gravity = Gravity.TOP or Gravity.LEFT
                                                    setPadding(
                                                        SizeUtils.dp2px(40f),
                                                        0,
                                                        0,
                                                        SizeUtils.dp2px(5f)
                                                    )
                                                    setTextColor(
                                                        ColorUtils.getColor(
                                                            R.color.color_AAAAAA
                                                        )
                                                    )
                                                }
                                                compat.addView(purGoodsTv)

                                                // Joins the purchased goods into one summary line
                                                var resultStr = ""
                                                // Same joining rule as the dis == null path. In
                                                // t_type 1, the count placed after the last name
                                                // is the distribution entry's total num.
                                                when (item.t_type) {
                                                    1 -> {
                                                        itemChild.pur_goods_list?.forEachIndexed { index, resultName ->
                                                            resultStr += if (itemChild.pur_goods_list!!.size - 1 == index) {
                                                                resultName.name + " \u5171" + itemChild.num + "\u7bb1"
                                                            } else {
                                                                resultName.name + "\u3001"
                                                            }
                                                        }
                                                    }

                                                    2 -> {
                                                        itemChild.pur_goods_list?.forEachIndexed { index, resultName ->
                                                            resultStr += if (itemChild.pur_goods_list!!.size - 1 == index) {
                                                                resultName.name + resultName.num + "\u7bb1"
                                                            } else {
                                                                resultName.name + resultName.num + "\u7bb1\u3001"
                                                            }
                                                        }
                                                    }
                                                }

                                                // The joined names are formatted into the same
                                                // pur_goods_list resource as in the dis == null
                                                // path.
                                                purGoodsTv.text = StringUtils.getString(
                                                    R.string.pur_goods_list,
                                                    resultStr
                                                )
                                            }
                                        }
                                    }


                                }

                            // The award name is written to the _td views of the dis award block
                            // that was made visible above.
                            item.award_goods?.apply {
                                holder.setText(
                                    R.id.tv_award_name_td,
                                    StringUtils.getString(R.string.goods_total, name)
                                )
                            }
                            // This else branch runs only after the check above found item.dis not
                            // null, so the assertion holds during this bind.
                            holder.setText(
                                R.id.tv_award_num_td,
                                "${item.dis!!.dis_award_num}"
                            )
                        }

                        // Both dis cases of typeRepeat 3 hide the split-start divider and award
                        // block that typeRepeat 2 shows.
                        holder.getView<View>(R.id.view_start_split).visibility = View.GONE
                        holder.getView<LinearLayoutCompat>(R.id.ll_goods_container_split_start).visibility =
                            View.GONE
                    }

                }

            }

            // For typeRepeat 5, only the mit task header is shown, and the row's content comes
            // from a nested RecyclerView.
            5 -> {

                holder.getView<LinearLayoutCompat>(R.id.ll_total_mit_task).visibility =
                    View.VISIBLE

                holder.getView<LinearLayoutCompat>(R.id.ll_total_num_passing).visibility =
                    View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_total_num_start).visibility = View.GONE

                // Here setBold comes right after the first append, so the total label is bold, and
                // the count is bold through the second setBold. The middle label is not bold.
                SpanUtils.with(holder.getView<TextView>(R.id.tv_total_mit_task))
                    .append(StringUtils.getString(R.string.total_milestone))
                    .setBold()
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .setFontSize(14, true)

                    .append(StringUtils.getString(R.string.passing_milestone))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(14, true)

                    .append(TextFormatter.formatNum("${item.completed_num}"))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_33B1A6))
                    .setFontSize(18, true)
                    .setBold()
                    .create()

                // Same status rule as the other headers: null or empty hides it, and any other
                // text is shown.
                holder.getView<AppCompatTextView>(R.id.tv_status_mit_task).run {
                    if (item.status_text.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = item.status_text
                    }
                }


                // A new MITTaskAdapter and LinearLayoutManager are created on every bind and
                // replace those left on the recycled RecyclerView, so the nested list shows this
                // item's mit_list.
                holder.getView<RecyclerView>(R.id.rv_mit_task).apply {
                    val adapter = MITTaskAdapter()
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = adapter
                    adapter.setList(item.mit_list)
                }


            }
        }

    }

    /**
     * Adds one red size-10 line to the given layout, listing the r_name of each entry in
     * item.goods_rep_list. dp2px is the line's right padding in pixels. The default is 15dp
     * converted, and the t_type 1 names column passes 0. Both callers check that goods_rep_list is
     * not empty before calling.
     */
    fun appendRepNameView(
        MLinearLayoutCompat: LinearLayoutCompat,
        item: IconItem,
        dp2px: Int = SizeUtils.dp2px(15f)
    ) {
        // The view is created with the adapter's own context rather than the target layout's, and
        // it is added without an index, so it goes to the end.
        MLinearLayoutCompat.addView(
            AppCompatTextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(20f)
                )
                textSize = 10f
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                setPadding(0, 0, dp2px, 0)
                setTextColor(ColorUtils.getColor(R.color.color_EA0000))
            }
        )

        // The view was just appended, so childCount - 1 is its index. For example, a names column
        // holding two name lines has three children after the add, which gives index 2.
        val textViewPosition = MLinearLayoutCompat.childCount - 1

        // The names are joined with the escaped separator between them and none after the last.
        // For example, P and Q give P, separator, Q, and a single entry gives just its name.
        var addRName = ""
        item.goods_rep_list?.forEachIndexed { r_index, r_value ->
            addRName += if (r_index == item.goods_rep_list!!.size - 1) {
                r_value.r_name
            } else {
                r_value.r_name + "\u3001"
            }
        }

        (MLinearLayoutCompat.getChildAt(textViewPosition) as TextView).text =
            StringUtils.getString(R.string.rep, addRName)
    }
}
