/*
 * Binds one day row of a photo record timeline: the date, a status label, the last upload's name
 * and thumbnail, and the connector lines. Items arrive as ParentObject, but each one is cast to
 * DateListBean, so the list must hold only that type. The status chooses both the label colour and
 * the background. The row's adapter position chooses which of the three connector lines are drawn.
 */
package com.valtaza.store.ui.branch.promotion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DateListBean
import com.valtaza.store.api.bean.ParentObject
import app.feature.TextFormatter
import app.feature.DateUtils
import app.network.ImageLoader
import java.util.Date

class ItemPhotoIntervalRecordAdapter :
    BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.item_photo_record_chill) {


    override fun convert(holder: BaseViewHolder, item1: ParentObject) {

        // Throws ClassCastException if the list holds a ParentObject of any other type.
        val _item = item1 as DateListBean
        var statusStr = TextFormatter.getStatusText(_item.status)

        // A status of -1 on the current date shows the today label instead of the TextFormatter
        // text. The match only works if DateUtils.formatDate uses the same format as item date.
        if (_item.status == -1 && DateUtils.formatDate(Date()) == _item.date) {
            statusStr = "今天"
        }
        holder.setText(R.id.tvDate, _item.date)
            .setText(R.id.tvDateStatus, statusStr)

        // With no name, the placeholder text and the launcher icon are shown. Otherwise the name
        // gets the upload suffix, and the picture is loaded only when it is not null.
        if (_item.name.isNullOrEmpty()) {
            holder.setText(R.id.tvLastImage, _item.name ?: "未拍摄")

            ImageLoader.loadResource(
                context,
                com.valtaza.network.R.mipmap.ic_launcher,
                holder.getView(R.id.ivLastImage)
            )
        } else {
            holder.setText(R.id.tvLastImage, (_item.name ?: "") + "最后上传")
            _item.picture?.let {
                ImageLoader.loadUrl(
                    context,
                    it,
                    holder.getView(R.id.ivLastImage)
                )
            }
        }

        // Statuses 0 and 1 share the primary style and -1 gets the disabled style. Every other
        // value gets the danger style.
        when (_item.status) {
            0, 1 -> {
                holder.setTextColorRes(R.id.tvDateStatus, R.color.color_primary)
                    .setBackgroundResource(R.id.ivStatusBg, R.mipmap.base_bg_status_primary)
            }
            -1 -> {
                holder.setTextColorRes(R.id.tvDateStatus, R.color.color_primary_low_dark)
                    .setBackgroundResource(R.id.ivStatusBg, R.mipmap.base_bg_status_unenable)
            }
            else -> {
                holder.setTextColorRes(R.id.tvDateStatus, R.color.color_fc747e)
                    .setBackgroundResource(R.id.ivStatusBg, R.mipmap.base_bg_status_danger)
            }
        }
        val position = holder.adapterPosition
        // For three rows, row 0 hides the top and middle lines, row 1 shows all three, and row 2
        // hides only the bottom line. A single row hides every line.
        when {
            position == 0 -> {
                if (data.size == 1) {
                    holder.setGone(R.id.viewLineTop, true)
                        .setGone(R.id.viewLineMiddle, true)
                        .setGone(R.id.viewLineBottom, true)

                } else {
                    holder.setGone(R.id.viewLineTop, true)
                        .setGone(R.id.viewLineMiddle, true)
                        .setGone(R.id.viewLineBottom, false)
                }
            }
            position == data.size - 1 -> {
                holder.setGone(R.id.viewLineTop, false)
                    .setGone(R.id.viewLineMiddle, false)
                    .setGone(R.id.viewLineBottom, true)
            }
            else -> {
                holder.setGone(R.id.viewLineTop, false)
                    .setGone(R.id.viewLineMiddle, false)
                    .setGone(R.id.viewLineBottom, false)
            }
        }
    }
    /**
     * Clicks on clPhotoItem are delivered through the item child click listener.
     */
    init {
                addChildClickViewIds(R.id.clPhotoItem)
    }
}
