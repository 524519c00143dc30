/*
 * Binds news items into rows of common_item32 for a paged list. The full convert fills every field
 * of the row. The payload convert redraws only the like count and icon, so a like toggle does not
 * rebind the whole row. Both paths use formatCount and pick the like drawable from is_give.
 */
package com.valtaza.store.ui.adapter

import android.widget.ImageView
import app.network.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mobile.auth.R
import com.valtaza.store.api.bean.NewsBean

class NewsAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.common_item32), LoadMoreModule {

    init {
        // Clicks on the like view and on click_view go to the adapter's child click listener, not
        // the item click listener.
        addChildClickViewIds(R.id.iv_like, R.id.click_view)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean) {
        helper.setVisible(R.id.iv_like, true)
        helper.setGone(R.id.container, true)
        helper.setText(R.id.tv_data, item.posts_time)
        helper.setText(R.id.top_title, item.title)
        helper.setText(R.id.top_desc, item.digest)
        helper.setText(R.id.tv_view_count, formatCount(item.pv))
        helper.setText(R.id.tv_like, formatCount(item.give))


        if (item.is_give == 1) {//已点赞
            helper.setBackgroundResource(R.id.like_icon, R.drawable.ic_like_is)
        } else {
            helper.setBackgroundResource(R.id.like_icon, R.drawable.ic_like)
        }
        item.cover?.let {
            val imageView = helper.getView<ImageView>(R.id.img)
            ImageLoader.load(context, it, imageView, 5)
        }
    }

    //重写convert方法
    override fun convert(holder: BaseViewHolder, item: NewsBean, payloads: List<Any>) {
        // Each payload equal to 1 repeats the same update, and any other payload value leaves the
        // row as it is.
        for (i in payloads.indices) {
            // payload 1 refreshes only the like count and icon
            if (payloads[i] == 1) {
                holder.setText(R.id.tv_like, formatCount(item.give))
                if (item.is_give == 1) {//已点赞
                    holder.setBackgroundResource(R.id.like_icon, R.drawable.ic_like_is)
                } else {
                    holder.setBackgroundResource(R.id.like_icon, R.drawable.ic_like)
                }
            }
        }
    }

    /**
     * Counts above 10000 are shown in units of 万 with two decimals, so 25000 gives "2.50万", while
     * 10000 and below print as plain integers.
     */
    fun formatCount(num: Int): String {
        return if (num > 10000) {
            String.format("%.2f", 0.0001 * num.toDouble()) + "万"
        } else {
            num.toString()
        }
    }

}
