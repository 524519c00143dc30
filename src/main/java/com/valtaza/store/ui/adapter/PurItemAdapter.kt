/*
 * Binds DisIndexBeanItem rows. Each row gets its name, a label built in code inside ll_dis_info,
 * an award status line that depends on dis_rate, awarded_num and status, the award goods icon, a
 * total reward count, and a coloured completed/needed progress text with a button drawable on its
 * right.
 */
package com.valtaza.store.ui.adapter

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.network.ImageLoader
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisIndexBeanItem

class PurItemAdapter protected constructor() :
    BaseQuickAdapter<DisIndexBeanItem, BaseViewHolder>(
        0
    ), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, disItem: DisIndexBeanItem) {
        holder.setText(R.id.desc,disItem.dis_name)
        val llDisInfo = holder.getView<LinearLayoutCompat>(R.id.ll_dis_info)
        // Recycled holders keep the children added on an earlier bind, so ll_dis_info is emptied
        // first; without this, every rebind would add another label.
        if (llDisInfo.childCount > 0) {
            llDisInfo.removeAllViews()
        }
        // An empty wrap-content LinearLayoutCompat is added first, so the label TextView ends up
        // as the second child of ll_dis_info.
        val linearLayout = LinearLayoutCompat(llDisInfo.context)
        val llLayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        linearLayout.layoutParams = llLayoutParams
        llDisInfo.addView(linearLayout)
        val textView = AppCompatTextView(llDisInfo.context)

        // Wrap-content size, 10sp text, 2dp left padding and centred gravity set the label's look
        // in code, apart from the item layout.
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = layoutParams
        // 设置文字大小（单位为sp）
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        // 设置文字的内边距
        textView.setPadding(SizeUtils.dp2px(2f), 0, 0, 0)
        textView.gravity=Gravity.CENTER

        // 将 TextView 添加到 LinearLayout 中
        llDisInfo.addView(textView)

        textView.text= disItem.dis_label

        // tv_dis_is_award is shown only when both dis_rate and awarded_num are above 0. Then
        // status 2 shows the awarded count in green, and any other status shows the get-award text
        // in the other colour. For example, dis_rate 5 with awarded_num 0 hides it.
        if (disItem.dis_rate > 0) {
            if (disItem.awarded_num > 0) {
                holder.setGone(R.id.tv_dis_is_award,false)
                if (disItem.status == 2) {
                    holder.setTextColor(
                        R.id.tv_dis_is_award,
                        ColorUtils.getColor(R.color.txc_green_B5EBCF)
                    )
                      holder.setText(R.id.tv_dis_is_award, StringUtils.getString(R.string.dis_already_awarded_num_desc,disItem.awarded_num.toString()))
                } else {
                    holder.setTextColor(
                        R.id.tv_dis_is_award,
                        ColorUtils.getColor(R.color.purpleF5F7FF)
                    )
                   holder.setText(R.id.tv_dis_is_award, StringUtils.getString(R.string.dis_get_award))
                }
            }else{
                holder.setGone(R.id.tv_dis_is_award,true)
            }
        }else{
                holder.setGone(R.id.tv_dis_is_award,true)
        }
        // The icon loads only when both award_goods and its s_icon are non-null.
        disItem.award_goods?.let {
            it.s_icon?.let { url ->
                ImageLoader.loadImage(context,url,
                    holder.getView(R.id.dis_icon)
                )
            }
        }
        // dis_award_num goes straight into the string template as its format argument.
        holder.setText(R.id.dis_name, StringUtils.getString(R.string.dis_total_get_reward_num, disItem.dis_award_num))
        val get_award_txt=holder.getView<TextView>(R.id.tv_dis_get_award)
        // For dis_completed_num 3 and dis_need_num 10 this builds "3/10": "3" in the valid-tip
        // colour and "/10" in the invalid-tip colour, both sized 11 with the dp flag set to true.
        SpanUtils.with(get_award_txt).append(disItem.dis_completed_num.toString()).setForegroundColor(
            ColorUtils.getColor(R.color.txc_order_valid_tip)).setFontSize(11,true)
            .append("/"+ disItem.dis_need_num).setForegroundColor(
                ColorUtils.getColor(R.color.txc_order_invalid_tip)).setFontSize(11,true).create()
        // setCompoundDrawables draws a drawable only within the bounds it already has, so the
        // bounds are set here to its minimum size; a null drawable skips this step and clears the
        // right-hand drawable.
        val drawable: Drawable? = context?.resources?.getDrawable(R.mipmap.disbutton_icon)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        holder.getView<AppCompatTextView>(R.id.tv_dis_get_award).setCompoundDrawables( null,null, drawable, null)
    }
}
