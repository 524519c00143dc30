/*
 * Lists agent contacts in a load-more list with a masked phone number, a default-selection icon
 * and a badge background chosen by brandType. brandType comes from the constructor but is a public
 * field, so it can be changed before rows are bound again. Taps on the badge, call and select
 * views, registered in init, reach the adapter's child-click listener.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ApplistBean
import app.feature.formatNumber
import app.feature.maskMobile

class ContactAgentAdapter(typeBrend: Int) :
        BaseQuickAdapter<ApplistBean, BaseViewHolder>(R.layout.item_contact_agent), LoadMoreModule {

    @JvmField
    var brandType: Int = typeBrend

    init {
        addChildClickViewIds(R.id.tv_campus_type, R.id.tv_call_consumer, R.id.tv_select)
    }
    override fun convert(holder: BaseViewHolder, item: ApplistBean) {

        // condition 0 shows a fixed staff name and hides distance, location and the select
        // control; any other value shows the agent's name, address and distance.
        when (item.condition) {
            0 -> {
                holder.setText(R.id.tv_agent_name,"蓝鲸业务人员")
                holder.getView<TextView>(R.id.tv_distance).visibility= View.GONE
                holder.getView<TextView>(R.id.tv_location).visibility= View.GONE
                holder.getView<TextView>(R.id.tv_select).visibility= View.GONE

            }
            else -> {
                holder.setText(R.id.tv_agent_name, item.name )
                holder.getView<TextView>(R.id.tv_distance).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_location).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_select).visibility = View.VISIBLE
                holder.setText(R.id.tv_location, item.address)
                // distance is scaled by 0.001 before formatting; for example 1500 gives the string
                // "1.5" to formatNumber, and km is appended.
                holder.setText(R.id.tv_distance, "${(item.distance*0.001).toString().formatNumber()}km")
            }
        }


        // A null mobile is masked as an empty string.
        var todo = item.mobile?:""
        todo = maskMobile(todo)
        holder.setText(R.id.tv_campus_name, item.contact + "  " + todo)
        if (item.is_def==1){
            ResourceUtils.getDrawable(R.drawable.icon_checked).apply {
                // setCompoundDrawables draws with the bounds already set, so without this the icon
                // would have zero size.
                setBounds(0,0,minimumWidth,minimumHeight)
                holder.getView<TextView>(R.id.tv_select).setCompoundDrawables(this,null,null,null)
            }
        }else{
            ResourceUtils.getDrawable(R.drawable.icon_unchecked).apply {
                setBounds(0,0,minimumWidth,minimumHeight)
                holder.getView<TextView>(R.id.tv_select).setCompoundDrawables(this,null,null,null)

            }
        }

        // brandType 1 selects the left-rounded background; any other value selects the right one.
        val campusTypeRes = if(brandType==1) R.drawable.bg_circle_left else R.drawable.bg_circle_right
        holder.getView<TextView>(R.id.tv_campus_type).setBackgroundResource(campusTypeRes)


    }
}
