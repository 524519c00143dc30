/*
 * Lists MumberList members with name, mobile number in edit_name, avatar and role badge. The
 * display name prefers a non-empty shop_note over nick_name. The divider depends on isLastItem
 * rather than on the role. The role comes from an inline mapping: 1 is 店长 with bg_jq, 2 is 店员 and
 * 3 is 副掌柜, both with bg_dt.
 */
package com.valtaza.store.ui.adapter

import app.network.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.MumberList

class ClerkListNewAdapter : BaseQuickAdapter<MumberList, BaseViewHolder>(R.layout.item_clerk_new) {
    override fun convert(helper: BaseViewHolder, item: MumberList) {
        if (item.shop_note.isNullOrEmpty()){
            helper.setText(R.id.tv_nick_name, item.nick_name)
        }else{
            helper.setText(R.id.tv_nick_name, item.shop_note)
        }
        helper.setText(R.id.edit_name,item.mobile)
        item.avatar_url?.let {
            ImageLoader.loadImage(context, it, helper.getView(R.id.iv_user_icon))
        }
        // Only the last row hides its divider, so the list ends without a trailing line.
        if (item.isLastItem){
            helper.setGone(R.id.line, true)
        }else{
            helper.setVisible(R.id.line, true)
        }
        // A condition outside 1 to 3 matches no branch, so tv_role's text and background are not
        // set for that row.
        when(item.condition){
            1->{
                helper.setText(R.id.tv_role, "店长")
                helper.setBackgroundResource(R.id.tv_role, R.drawable.bg_jq)
            }
            2->{
                helper.setText(R.id.tv_role, "店员")
                helper.setBackgroundResource(R.id.tv_role, R.drawable.bg_dt)
            }
            3->{
                helper.setText(R.id.tv_role, "副掌柜")
                helper.setBackgroundResource(R.id.tv_role, R.drawable.bg_dt)
            }
        }


    }



}
