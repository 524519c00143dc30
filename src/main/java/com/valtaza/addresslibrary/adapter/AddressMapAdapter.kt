/*
 * Binds address rows in a list that supports loading more. Each row shows the item's details, a
 * distance label built from oldAddress with the road, and a check mark for the selected item.
 */
package com.valtaza.addresslibrary.adapter

import app.map.AddressItem
import com.blankj.utilcode.util.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.addresslibrary.R
import java.math.BigDecimal

class AddressMapAdapter : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_location_address),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        helper.setText(R.id.tv_location_address_name, item.details)
        // Values under 100 read "距我100m内" ("within 100m of me"). Values above 1000 are divided by
        // 1000, passed through BigDecimal to Float and shown with two decimals in km. Values from
        // 100 through 1000 print as they are, so 1000 shows "1000m". A null oldAddress throws at
        // the !!.
        when {
            item.oldAddress!! < 100 -> {
                helper.setText(
                    R.id.tv_location_address_content,
                    "距我" + 100 + "m内" + " | " + item.road
                )
            }
            item.oldAddress!! > 1000 -> {
                val text = item.oldAddress!!.div(1000).toString()
                val bigDecimal = BigDecimal(text).toFloat()
                val text1 = NumberUtils.format(bigDecimal, 2) + "km" + " | " + item.road
                helper.setText(R.id.tv_location_address_content, text1)
            }
            else -> {
                helper.setText(
                    R.id.tv_location_address_content,
                    item.oldAddress.toString() + "m" + " | " + item.road
                )
            }
        }
        // Both branches set visibility because recycled holders keep the previous row's state.
        if (item.isChecked) {
            helper.setVisible(R.id.img_location_true, true)
        } else {
            helper.setVisible(R.id.img_location_true, false)
        }
    }
}
