/*
 * Binds each DateListBean day into a photo record row: the date, a status label, the last upload,
 * and the top and bottom connector lines. It is typed directly on DateListBean and draws no middle
 * line. A status 0 day with apply_status 1 is its own state, shown with a blank label on an orange
 * background.
 */
package com.valtaza.store.ui.branch.promotion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DateListBean
import app.feature.TextFormatter
import app.feature.DateUtils
import app.network.ImageLoader
import java.util.Date

class ItemPhotoRecordAdapter :
    BaseQuickAdapter<DateListBean, BaseViewHolder>(R.layout.item_photo_record) {


    override fun convert(holder: BaseViewHolder, item: DateListBean) {
        var statusStr = TextFormatter.getStatusText(item.status)
        // The today override applies only to status -1, so it never clashes with the apply_status
        // blanking below.
        if (item.status == -1 && DateUtils.formatDate(Date()) == item.date) {
            statusStr = "今天"
        }

        // Runs after the today override. So for status 0 with apply_status 1 the label is always
        // blank, and only the orange background marks the day.
        if (item.status == 0 && item.apply_status == 1) {
            statusStr = ""
        }

        holder.setText(R.id.tvDate, item.date)
            .setText(R.id.tvDateStatus, statusStr)

        if (item.name.isNullOrEmpty()) {
            holder.setText(R.id.tvLastImage, item.name ?: "未拍摄")

            ImageLoader.loadResource(
                context,
                com.valtaza.network.R.mipmap.ic_launcher,
                holder.getView(R.id.ivLastImage)
            )
        } else {
            // Only reached when name is non-empty, so it is safe to concatenate here without a
            // null fallback.
            holder.setText(R.id.tvLastImage, item.name + "最后上传")
            item.picture?.let {
                ImageLoader.loadUrl(
                    context,
                    it,
                    holder.getView(R.id.ivLastImage)
                )
            }
        }

        // Status 1 uses the same primary style as a status 0 day with no apply. Statuses 2 and 3
        // share the red style. Any other value, -1 included, gets the disabled style.
        when (item.status) {
            0 -> {
                if (item.apply_status == 1) {
                    holder.setTextColorRes(R.id.tvDateStatus, com.valtaza.network.R.color.white)
                        .setBackgroundResource(R.id.ivStatusBg, R.mipmap.bg_orange_strok_w)
                } else {
                    holder.setTextColorRes(R.id.tvDateStatus, R.color.color_primary)
                        .setBackgroundResource(R.id.ivStatusBg, R.mipmap.bg_primary_strok_w)
                }
            }
            1 -> {
                holder.setTextColorRes(R.id.tvDateStatus, R.color.color_primary)
                    .setBackgroundResource(R.id.ivStatusBg, R.mipmap.bg_primary_strok_w)
            }
            2, 3 -> {

                holder.setTextColorRes(R.id.tvDateStatus, R.color.color_fc747e)
                    .setBackgroundResource(R.id.ivStatusBg, R.mipmap.bg_red_strok_w)
            }
            else -> {
                holder.setTextColorRes(R.id.tvDateStatus, R.color.color_primary_low_dark)
                    .setBackgroundResource(R.id.ivStatusBg, R.mipmap.base_bg_status_unenable)
            }
        }
        val position = holder.adapterPosition
        // With two rows, row 0 hides the top line and keeps the bottom, and row 1 shows the top
        // and hides the bottom, so together they form one line. A lone row hides both lines.
        when {
            position == 0 -> {
                if (data.size == 1) {
                    holder.setGone(R.id.viewLineTop, true)
                        .setGone(R.id.viewLineBottom, true)

                } else {
                    holder.setGone(R.id.viewLineTop, true)
                        .setGone(R.id.viewLineBottom, false)
                }
            }
            position == data.size - 1 -> {
                holder.setGone(R.id.viewLineTop, false)
                    .setGone(R.id.viewLineBottom, true)
            }
            else -> {
                holder.setGone(R.id.viewLineTop, false)
                    .setGone(R.id.viewLineBottom, false)
            }
        }
    }
    init {
        addChildClickViewIds(R.id.clPhotoItem)
    }
}
