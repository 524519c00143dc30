package extensions

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.HRFlowShop

/**
 * Shows the follow-up gifts of a delivery in the row's shop block, one line per gift
 * ("name" + awarded number + "罐"); the block is hidden when there are none.
 */
fun bindShops(helper: BaseViewHolder, shops: List<HRFlowShop>?) {
    val layout = helper.getView<LinearLayout>(R.id.layout_shops)
    layout.orientation = LinearLayout.VERTICAL
    layout.removeAllViews()
    if (shops.isNullOrEmpty()) {
        helper.setGone(R.id.layout_shops, true)
        return
    }
    helper.setGone(R.id.layout_shops, false)
    shops.forEach { shop ->
        layout.addView(TextView(layout.context).apply {
            text = (shop.name ?: "") + shop.awarded_num + "罐"
        })
    }
}
