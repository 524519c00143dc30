/*
 * Feeds ItemSystemMsg items into a banner carousel as text pages. onCreateHolder inflates
 * item_banner_system_msg through BannerUtils, and the holder looks up tv_mgs once. onBindView then
 * copies each item's title into that view.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.network.R
import com.valtaza.store.api.bean.ItemSystemMsg
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class BannerSystemMsgAdapter(data: List<ItemSystemMsg>) :
    BannerAdapter<ItemSystemMsg, BannerSystemMsgAdapter.TextBannerHolder>(data) {

    class TextBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var titleView: TextView? = itemView.findViewById(R.id.tv_mgs)

        fun getTitleView(): TextView? {
            return titleView
        }
    }

    override fun onBindView(holder: TextBannerHolder, item: ItemSystemMsg, position: Int, size: Int) {
        // A null title is shown as empty text, replacing the previous page's title.
        holder.getTitleView()?.text = item.title ?: ""
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): TextBannerHolder {
        return TextBannerHolder(BannerUtils.getView(parent, R.layout.item_banner_system_msg))
    }
}
