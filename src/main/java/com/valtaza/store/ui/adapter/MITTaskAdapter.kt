/*
 * Builds each task row's header in code. A vertical column lists every goods name, and next to it
 * a larger text shows the required quantity, both inside the horizontal taskHead container. The
 * row then sets the gift reward title and the purchase award count.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.MITListBean

class MITTaskAdapter : BaseQuickAdapter<MITListBean, BaseViewHolder>(R.layout.item_mittask_layout), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MITListBean) {
        val taskHeader=holder.getView<LinearLayoutCompat>(R.id.taskHead)
        // Views added in an earlier bind of this recycled holder are removed first; otherwise each
        // bind would add another set of headers.
        if (taskHeader.childCount>0) taskHeader.removeAllViews()
        taskHeader.orientation= LinearLayoutCompat.HORIZONTAL
        // When goods_list is null nothing is added, so the header stays empty and need_num is not
        // shown.
        item.goods_list?.let {
            val root= LinearLayoutCompat(taskHeader.context)
            root.layoutParams= LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The name column's contents are aligned right and centred vertically.
            root.gravity= Gravity.CENTER_VERTICAL or Gravity.RIGHT
            root.orientation= LinearLayoutCompat.VERTICAL
            taskHeader.addView(root)
            it.forEach { e->
                AppCompatTextView(taskHeader.context).apply {
                    // Each goods name row is 30dp tall, converted to pixels by SizeUtils.dp2px.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        SizeUtils.dp2px(30f))
                    textSize = 14f
                    gravity = Gravity.CENTER
                    setTextColor(ColorUtils.getColor(R.color.textOne))
                }.also { view->
                    root.addView(view)
                    view.text=e.name
                }
            }
            AppCompatTextView(taskHeader.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                textSize = 18f
                gravity = Gravity.CENTER
                setTextColor(ColorUtils.getColor(R.color.mainB))
                // The 20dp left padding separates the quantity from the name column; the right
                // side gets 10dp.
                setPadding(SizeUtils.dp2px(20f),0,SizeUtils.dp2px(10f),0)
            }.also { view->
                taskHeader.addView(view)
                view.text=item.need_num.toString()
            }
        }
        item.award_goods?.let {
            // The award name fills the gift_reward_num string resource; if award_goods is null,
            // giftTitle is left as it was.
            holder.setText(R.id.giftTitle,StringUtils.getString(R.string.gift_reward_num,it.name))

        }
        holder.setText(R.id.pur_award_num,item.pur_award_num.toString())
    }
}
