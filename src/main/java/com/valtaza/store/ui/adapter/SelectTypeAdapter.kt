/*
 * Binds selectable type rows: each row shows its content text, and isCheck chooses either the
 * highlighted background with white text or a white background with title-colored text.
 */
package com.valtaza.store.ui.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.TypeBean

class SelectTypeAdapter : BaseQuickAdapter<TypeBean, BaseViewHolder>(R.layout.select_type_adapter_rv_item) {

    init {
        // Clicks on bg_ll go to the adapter's child click listener.
        addChildClickViewIds(R.id.bg_ll)
    }

    override fun convert(helper: BaseViewHolder, item: TypeBean) {
        helper.setText(R.id.type_tv, item.content)
        // The first position's text is replaced with a fixed label at 14sp, whatever its content
        // is.
        if (helper.adapterPosition == 0) {
            SpanUtils.with(helper.getView<TextView>(R.id.type_tv))
                .append("全部")
                .setFontSize(14, true)
                .create()
        }
        if (item.isCheck) {
            helper.setBackgroundColor(R.id.bg_ll, ColorUtils.getColor(R.color.type_selected_bg))
                .setTextColor(R.id.type_tv, ColorUtils.getColor(R.color.white))

        } else {
            helper.setBackgroundColor(R.id.bg_ll, ColorUtils.getColor(R.color.white))
                .setTextColor(R.id.type_tv, ColorUtils.getColor(R.color.main_title_color))

        }
    }
}
