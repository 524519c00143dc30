package com.valtaza.store.ui.branch

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.BranchObjBean
import app.feature.TextFormatter
import app.network.ImageLoader

/**
 * 分店清单
 */
class BranchShopListAdapter : BaseQuickAdapter<BranchObjBean, BaseViewHolder>(R.layout.item_branch_shop_list) {

    init {
        // Taps on the switch and delete labels reach the child-click listener (BranchShopManagerFragment),
        // not the item-click listener.
        addChildClickViewIds(R.id.tv_change, R.id.tv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: BranchObjBean) {
        // The divider line is hidden only for the first row; both branches are set because holders
        // are reused.
        if (holder.absoluteAdapterPosition == 0) {
            holder.setGone(R.id.line1, true)
        } else {
            holder.setGone(R.id.line1, false)
        }

        holder.setText(R.id.tv_shop_name, item.shop_name ?: "")
            .setText(R.id.tv_shop_sid, TextFormatter.concat("店铺ID：", "${item.sid}"))
            .setText(R.id.tv_shop_location, item.address ?: "")
        // With no logo URL the image view is cleared, so a recycled row does not keep an
        // earlier logo.
        if (item.signs_url == null) holder.getViewOrNull<ImageView>(R.id.iv_shop_logo)?.setImageDrawable(null)
        item.signs_url?.let {
            holder.getViewOrNull<ImageView>(R.id.iv_shop_logo)?.let { iv ->
                ImageLoader.load(context, it, iv)
            }
        }
    }
}
