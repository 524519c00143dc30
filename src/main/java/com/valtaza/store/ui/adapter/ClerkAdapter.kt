/*
 * Lists ClerkBean staff entries with name, role label, avatar and a radio button mirroring
 * isCheck. The row container ll_fr is a child click target, so selection taps come through the
 * host's child-click listener.
 */
package com.valtaza.store.ui.adapter

import android.widget.RadioButton
import app.network.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.ClerkBean

class ClerkAdapter : BaseQuickAdapter<ClerkBean, BaseViewHolder>(R.layout.item_clerk_list) {
    override fun convert(helper: BaseViewHolder, item: ClerkBean) {
        helper.setText(R.id.tv_nick_name, item.name)
            .setText(R.id.tv_role, getRoleName(item))
        item.imgUrl?.let {
            ImageLoader.loadImage(context, it, helper.getView(R.id.iv_user_icon))

        }
        helper.getView<RadioButton>(R.id.rb_select).isChecked = item.isCheck
    }

    /**
     * condition is compared by its string form: 2 maps to 店员, 3 maps to 副掌柜, and any other value
     * falls back to 店员.
     */
    fun getRoleName(item: ClerkBean): String {
        return when (item.condition.toString()) {
            "2" -> "店员"
            "3" -> "副掌柜"
            else -> "店员"
        }
    }

    init {
        addChildClickViewIds(R.id.ll_fr)
    }
}
