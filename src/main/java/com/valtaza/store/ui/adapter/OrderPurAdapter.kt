/*
 * Binds one purchase row per OrderPurList. convert first works out how many units still need
 * buying (acting_pur_num) from the row's t_type and type. It then totals how much the skuRequests
 * list already asks for against the row's goods or their replacements, and compares the two to
 * decide whether the row's checkbox and constraintLayout accept input; the checked state always
 * follows is_selected. Types 1, 2 and 4 then show the ll_pur block with goods views built in code,
 * with addRepNames adding replacement lines. Type 3 shows ll_suit with a nested MITTaskAdapter
 * list. skuRequests is read on every bind, so a change to it only shows on rows that are bound
 * again.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.AllMultiIndexBean
import com.valtaza.store.api.bean.GoodsRepListBean
import com.valtaza.store.api.bean.OrderGoodsList
import com.valtaza.store.api.bean.OrderPurList
import com.valtaza.store.api.bean.SkuArrRequest
import java.math.BigDecimal

/**
 * mList becomes skuRequests, the requested quantities keyed by sku_no; LoadMoreModule gives the
 * adapter the library's paging support.
 */
class OrderPurAdapter(mList: ArrayList<SkuArrRequest>) : BaseQuickAdapter<OrderPurList, BaseViewHolder>(R.layout.item_order_pur),LoadMoreModule{

    /**
     * Public and reassignable. convert matches each sku_no against goods p_no and replacement
     * r_p_no, and treats a null num as 0.
     */
    var skuRequests:ArrayList<SkuArrRequest> = mList


    init {
        // Registers constraintLayout for the library's child-click callback; convert switches its
        // isClickable to lock or unlock the row.
        addChildClickViewIds(R.id.constraintLayout)
    }
    public override fun convert(holder: BaseViewHolder, item: OrderPurList) {
        // r_goods_beans, mits_list and all_list are filled only in the t_type 2, type 1 branch
        // below: one AllMultiIndexBean(num, p_no) per r_goods_list or goods_list entry, plus every
        // goods_rep_list entry.
        var r_goods_beans = ArrayList<AllMultiIndexBean>()
        var mits_list = ArrayList<AllMultiIndexBean>()
        val all_list = ArrayList<GoodsRepListBean>()
        // 还需采购的数量
        var acting_pur_num: Int = 0
        item.run {
            when(t_type){
                1->{
                    // For types 1 and 4 the remainder is need_num minus ordered_num, floored at 0:
                    // need_num 10 with ordered_num 4 gives 6, while ordered_num 12 gives 0. Type 2
                    // takes need_num whole, and any other type reads need_num from the first
                    // mit_list entry.
                    acting_pur_num = if(type==1||type==4 ) {
                        if(ordered_num<need_num){
                            need_num - ordered_num
                        }else{
                            0
                        }
                    }else {
                        if(type==2){
                            need_num
                        }else{
                            // An empty or null mit_list falls back to 0.
                            mit_list?.firstOrNull()?.need_num ?: 0
                        }
                    }
                }
                2->{
                    acting_pur_num = if(type != 1){
                        // Sums goods num: over goods_list for types other than 3, and over the
                        // first mit_list entry's goods_list for type 3; a null list gives 0.
                        acting_pur_num = if(type!=3){
                            goods_list?.sumOf { it.num } ?: 0
                        }else{
                            mit_list?.first()?.goods_list?.sumOf { it.num } ?: 0
                        }
                        if(type != 3 || type!=2){
                            // Remainder after ordered_num, floored at 0: goods nums 3 and 5 total
                            // 8, and ordered_num 6 leaves 2.
                            if(ordered_num>=acting_pur_num){
                                0
                            }else{
                                acting_pur_num - ordered_num
                            }
                        }else{
                            acting_pur_num
                        }
                    }else{
                        // Type 1 under t_type 2 leaves acting_pur_num at 0 and builds per-goods
                        // records instead, holding num and p_no, with every replacement gathered
                        // into all_list.
                        r_goods_list?.forEach {
                            r_goods_beans.add(AllMultiIndexBean(it.num,it.p_no))
                        }
                        goods_list?.forEach {
                            it.goods_rep_list?.forEach {
                                all_list.add(it)
                            }
                            val multiIndexBean = AllMultiIndexBean(it.num,it.p_no)
                            mits_list.add(multiIndexBean)
                        }

                        // For each request, a record whose p_no equals sku_no takes that num as
                        // acting_num, replacing rather than adding. Then each all_list replacement
                        // whose r_p_no equals sku_no adds to the record being visited; all_list
                        // holds the replacements of every goods, so the add reaches each record in
                        // mits_list.
                        skuRequests.forEach {
                            val skuRequest = it
                            mits_list.forEach { multiIndexBean ->
                                if(skuRequest.sku_no == multiIndexBean.p_no){
                                    // 计算已申请数量
                                    multiIndexBean.acting_num = skuRequest.num?.toInt() ?: 0
                                }
                                all_list.forEach {
                                    // 计算替换品申请数量
                                    if(skuRequest.sku_no == it.r_p_no){
                                        // Replacement type 1 scales the requested count by r_price
                                        // over price and truncates: 4 requested at r_price 15 and
                                        // price 10 adds (4*15)/10 = 6. Other replacement types add
                                        // the count unchanged.
                                        multiIndexBean.acting_num += if(it.type == 1){
                                            (((skuRequest.num?.toInt() ?: 0) * BigDecimal(it.r_price).toFloat())/BigDecimal(it.price).toFloat()).toInt()

                                        }else{
                                            skuRequest.num?.toInt() ?: 0
                                        }
                                    }
                                }
                            }
                        }
                        0
                    }

                }
            }
        }

        // 统计已申请的数量
        var num = 0
        // num totals the num of each request whose sku_no matches a goods p_no or a replacement
        // r_p_no of this row, and is_other records that at least one matched. A request that
        // matches several entries is counted once per match.
        var is_other = false
        skuRequests.forEach {
            var skuRequest = it
            // Type 3 looks only at the first mit_list entry. An empty mit_list adds nothing.
            if(item.type == 3){
                item.mit_list?.firstOrNull()?.goods_list?.forEach {
                    if(skuRequest.sku_no == it.p_no){
                        num += skuRequest.num?.toInt() ?: 0
                        is_other = true
                    }
                    it.goods_rep_list?.forEach {
                        if(skuRequest.sku_no == it.r_p_no){
                            num += skuRequest.num?.toInt() ?: 0
                            is_other = true
                        }
                    }
                }
            }else{
                // Types other than 3 scan the row's own goods_list and each goods' replacements.
                item.goods_list?.forEach {
                    if(skuRequest.sku_no == it.p_no){
                        num += skuRequest.num?.toInt() ?: 0
                        is_other = true
                    }
                    it.goods_rep_list?.forEach {
                        if(skuRequest.sku_no == it.r_p_no){
                            num += skuRequest.num?.toInt() ?: 0
                            is_other = true
                        }
                    }
                }
            }
        }

        when(item.type){
            // Types 3 and 4 lock the row while the applied total is below the remaining need. num
            // 3 against acting_pur_num 5 disables the checkbox and click area; num 5 enables them
            // and sets the checkbox_normal background.
            3,4->{
                if(num < acting_pur_num){
                    holder.getView<ConstraintLayout>(R.id.constraintLayout).isClickable = false
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isEnabled = false
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.is_selected!=0
                }else{
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isEnabled = true
                    holder.getView<ConstraintLayout>(R.id.constraintLayout).isClickable = true
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).setBackgroundResource(R.drawable.checkbox_normal)
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.is_selected!=0
                }
            }
            2->{
                // Type 2 follows the same rule as types 3 and 4: num 2 against acting_pur_num 4
                // locks the row, num 4 or more unlocks it.
                if(num < acting_pur_num){
                    holder.getView<ConstraintLayout>(R.id.constraintLayout).isClickable = false
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isEnabled = false
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.is_selected!=0
                }else{
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isEnabled = true
                    holder.getView<ConstraintLayout>(R.id.constraintLayout).isClickable = true
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).setBackgroundResource(R.drawable.checkbox_normal)
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.is_selected!=0
                }
            }
            else->{
                // Any other type is unlocked only when some request matched the row. Even then, a
                // type 1 row under t_type 1 whose ordered_num has reached need_num stays locked:
                // need_num 5 with ordered_num 5 gives is_sh true.
                if(is_other) {
                    val is_sh = if(item.t_type == 1){
                        if (item.ordered_num >= item.need_num) {
                            true
                        } else {
                            false
                        }
                    }else{
                        if(item.t_type == 2){
                            mits_list.forEach {
                                val skuRequest = it
                                r_goods_beans.forEach {
                                    if(skuRequest.p_no == it.p_no){
                                        skuRequest.acting_num = skuRequest.acting_num+it.num
                                    }
                                }
                            }
                        }

                        false
                    }

                    // The checkbox state comes from is_selected whether the row is enabled or
                    // disabled.
                    if (is_sh &&  item.type == 1) {
                        holder.getView<ConstraintLayout>(R.id.constraintLayout).isClickable = false
                        holder.getView<AppCompatCheckBox>(R.id.checkBox).isEnabled = false
                        holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.is_selected != 0
                    } else {
                        holder.getView<AppCompatCheckBox>(R.id.checkBox).isEnabled = true
                        holder.getView<ConstraintLayout>(R.id.constraintLayout).isClickable = true
                        holder.getView<AppCompatCheckBox>(R.id.checkBox)
                            .setBackgroundResource(R.drawable.checkbox_normal)
                        holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.is_selected != 0
                    }
                }else{
                    holder.getView<ConstraintLayout>(R.id.constraintLayout).isClickable = false
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isEnabled = false
                    holder.getView<AppCompatCheckBox>(R.id.checkBox).isChecked = item.is_selected != 0
                }
            }
        }

        holder.setText(R.id.tv_name,item.pur_name)
        // A recycled holder keeps the previous row's views, so each branch sets all three section
        // visibilities again.
        when(item.type){
            1,2,4->{
                holder.getView<LinearLayoutCompat>(R.id.ll_pur).visibility = View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.ll_mit).visibility = View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_suit).visibility = View.GONE
                // Shows the applied label, a separator, and then ordered_num formatted by
                // TextFormatter, in larger bold text.
                SpanUtils.with(holder.getView<TextView>(R.id.tv_num))
                    .append(StringUtils.getString(R.string.have_applied))
                    .setForegroundColor(ColorUtils.getColor(R.color.value_222222))
                    .setFontSize(14,true)
                    .append(StringUtils.getString(R.string.sp))
                    .setForegroundColor(ColorUtils.getColor(R.color.value_86909C))
                    .setFontSize(14,true)
                    .append(TextFormatter.format(item.ordered_num.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.value_152B42))
                    .setFontSize(18,true)
                    .setBold().create()

                val ll_goods = holder.getView<LinearLayoutCompat>(R.id.ll_goods)
                // Goods views are added in code on every bind, so those left by an earlier bind of
                // this holder are removed before rebuilding.
                if (ll_goods.childCount > 0) {
                    ll_goods.removeAllViews()
                }
                when(item.t_type){
                    1->{
                        // t_type 1 lays goods out side by side. It adds a vertical column of 30dp
                        // name lines, each followed by its replacement line, and then a single
                        // need_num figure to the right. When goods_list is null, nothing is added,
                        // not even need_num.
                        ll_goods.orientation = LinearLayoutCompat.HORIZONTAL
                        item.goods_list?.let{
                            val linearLayoutCompat = LinearLayoutCompat(ll_goods.context)
                            linearLayoutCompat.layoutParams =
                                LinearLayoutCompat.LayoutParams(-2, -2)
                            linearLayoutCompat.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                            linearLayoutCompat.orientation = LinearLayoutCompat.VERTICAL
                            ll_goods.addView(linearLayoutCompat)
                            it.forEach { goods->
                                val tv_sku = AppCompatTextView(ll_goods.context)
                                tv_sku.layoutParams = ViewGroup.LayoutParams(-2, SizeUtils.dp2px(30f))
                                tv_sku.textSize = 14f
                                tv_sku.gravity = Gravity.CENTER
                                tv_sku.setTextColor(ColorUtils.getColor(R.color.value_5D6C7C))
                                linearLayoutCompat.addView(tv_sku)
                                tv_sku.text = goods.name
                                goods.goods_rep_list?.let { repList->
                                    if(repList.isNotEmpty()){
                                        // The replacement line goes into the name column directly
                                        // under this goods name, with no right padding.
                                        addRepNames(linearLayoutCompat,goods,0)
                                    }
                                }
                            }
                            val tv_num = AppCompatTextView(ll_goods.context)
                            // -1 is MATCH_PARENT, so the need_num figure spans the full height of
                            // the row and sits centred beside the column.
                            tv_num.layoutParams = ViewGroup.LayoutParams(-2, -1)
                            tv_num.textSize = 18f
                            tv_num.gravity = Gravity.CENTER
                            tv_num.setTextColor(ColorUtils.getColor(R.color.value_152B42))
                            tv_num.setPadding(SizeUtils.dp2px(20f),0,0,0)
                            ll_goods.addView(tv_num)
                            tv_num.text = item.need_num.toString()
                        }
                    }
                    2->{
                        // t_type 2 stacks one 30dp row per goods, holding its name and its own
                        // num.
                        ll_goods.orientation = LinearLayoutCompat.VERTICAL
                        item.goods_list?.let {
                            it.forEach { goods ->
                                val linearLayoutCompat = LinearLayoutCompat(ll_goods.context)
                                linearLayoutCompat.layoutParams =
                                    LinearLayoutCompat.LayoutParams(-2, SizeUtils.dp2px(30f))
                                linearLayoutCompat.gravity = Gravity.CENTER
                                linearLayoutCompat.orientation = LinearLayoutCompat.HORIZONTAL
                                ll_goods.addView(linearLayoutCompat)

                                val ll_name = LinearLayoutCompat(ll_goods.context)
                                ll_name.layoutParams = LinearLayoutCompat.LayoutParams(-2, -2)
                                ll_name.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                ll_name.orientation = LinearLayoutCompat.HORIZONTAL
                                linearLayoutCompat.addView(ll_name)

                                val tv_sku = AppCompatTextView(ll_goods.context)
                                tv_sku.layoutParams = ViewGroup.LayoutParams(-2, -2)
                                tv_sku.textSize = 14f
                                tv_sku.setTextColor(ColorUtils.getColor(R.color.value_5D6C7C))
                                ll_name.addView(tv_sku)
                                tv_sku.text = goods.name

                                val tv_num = AppCompatTextView(ll_goods.context)
                                tv_num.layoutParams = ViewGroup.LayoutParams(-2, SizeUtils.dp2px(20f))
                                tv_num.textSize = 18f
                                tv_num.gravity = Gravity.CENTER
                                tv_num.setPadding(SizeUtils.dp2px(10f), 0, 0, 0)
                                tv_num.setTextColor(ColorUtils.getColor(R.color.value_152B42))
                                ll_name.addView(tv_num)
                                tv_num.text = goods.num.toString()
                                goods.goods_rep_list?.let { repList->
                                    if(repList.isNotEmpty()){
                                        // The replacement line is added to ll_goods itself, so it
                                        // appears as a separate line after this goods row and not
                                        // inside it.
                                        addRepNames(ll_goods,goods,0)
                                    }
                                }
                            }
                        }
                    }
                }
                holder.getView<LinearLayoutCompat>(R.id.ll_award).visibility = View.VISIBLE
                // When award_goods is null, tv_award_name is cleared, so a recycled holder does
                // not show the previous row's award text.
                item.award_goods?.let {
                    holder.setText(
                        R.id.tv_award_name, StringUtils.getString(
                            R.string.tv_award_goods, it.name
                        )
                    )
                } ?: holder.setText(R.id.tv_award_name, "")
                // The award block stays visible for every type in this branch; pur_award_num is
                // shown even when no award goods exist.
                holder.setText(R.id.tv_award_num, item.pur_award_num.toString())

            }
            3->{
                // Type 3 hides the purchase and mit blocks and uses the ll_suit layout, whose
                // applied count is built the same way as the ll_pur one.
                holder.getView<LinearLayoutCompat>(R.id.ll_pur).visibility = View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_mit).visibility = View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_suit).visibility = View.VISIBLE
                SpanUtils.with(holder.getView<TextView>(R.id.tv_suit_num))
                    .append(StringUtils.getString(R.string.have_applied))
                    .setBold()
                    .setForegroundColor(ColorUtils.getColor(R.color.value_222222))
                    .setFontSize(14,true)
                    .append(StringUtils.getString(R.string.sp))
                    .setForegroundColor(ColorUtils.getColor(R.color.value_86909C))
                    .setFontSize(14,true)
                    .append(TextFormatter.format(item.ordered_num.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.value_152B42))
                    .setFontSize(18,true)
                    .setBold().create()
                val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                // A new MITTaskAdapter and layout manager are set on every bind and filled with
                // this row's mit_list.
                val mitTaskAdapter = MITTaskAdapter()
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = mitTaskAdapter
                mitTaskAdapter.setList(item.mit_list)

            }

        }

    }

    /**
     * Adds one small line listing the replacement names of goods, joined with 、 and no
     * separator after the last. right is used as the right padding in pixels.
     */
    fun addRepNames(
        MLinearLayoutCompat: LinearLayoutCompat,
        goods: OrderGoodsList,
        right: Int
    ) {
        // Built from the adapter's context and appended at the end of MLinearLayoutCompat, so the
        // chosen parent decides where the line sits.
        val tv_num_name = AppCompatTextView(context)
        tv_num_name.layoutParams =
            ViewGroup.LayoutParams(-2, SizeUtils.dp2px(20f))
        tv_num_name.textSize = 10f
        tv_num_name.gravity = Gravity.CENTER or Gravity.RIGHT
        tv_num_name.setPadding(0, 0, right,0)
        tv_num_name.setTextColor(ColorUtils.getColor(R.color.fill_C426A9))
        MLinearLayoutCompat.addView(tv_num_name)
        var repNames = ""
        // An empty or null goods_rep_list leaves repNames empty. The line is still added, holding only
        // the order_sku template.
        goods.goods_rep_list?.forEachIndexed { index, repBean ->
            repNames += if(index == goods.goods_rep_list!!.size - 1){
                repBean.r_name
            }else{
                "${repBean.r_name}、"
            }
        }
        // With r_name values A, B and C, repNames is A、B、C before it is placed into the order_sku
        // template.
        tv_num_name.text = StringUtils.getString(R.string.order_sku, repNames)
    }
}
