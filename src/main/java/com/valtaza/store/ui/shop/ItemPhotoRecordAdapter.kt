/*
 * Binds one row of a dated photo-record list, typed directly on DateListBean. Here apply_status
 * refines status 0. The status text, its color and the background image come from status and
 * apply_status, the remark and photo from the uploader name and picture, and the visibility of
 * tv_first and line from the row's position. Taps on tv_upload_picture are delivered as child
 * clicks.
 */
package com.valtaza.store.ui.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DateListBean
import app.feature.TextFormatter
import app.feature.DateUtils
import app.network.ImageLoader
import java.util.Date

class ItemPhotoRecordAdapter : BaseQuickAdapter<DateListBean, BaseViewHolder>(R.layout.item_photo_record) {

    init {
        addChildClickViewIds(R.id.tv_upload_picture)
    }

    override fun convert(holder: BaseViewHolder, item: DateListBean) {
        var status = TextFormatter.statusText(item.status )
        // A status -1 entry dated today shows the today label.
        if (item.status == -1 && DateUtils.formatDate(Date()) == item.date){
            status = "今天"
        }
        // Status 0 with apply_status 1 shows no status text; the same pair selects white text on
        // shape_tab_indicator below.
        if (item.status == 0 && item.apply_status == 1) {
            status = ""
        }
        holder.setText(R.id.tv_date, item.date)
            .setText(R.id.tv_status, status)
        // Without an uploader name, the launcher icon is shown in place of a photo.
        if (item.name.isNullOrEmpty()){
            holder.setText(R.id.tv_remark, item.name ?: "未拍摄")
            ImageLoader.loadResource(context, com.valtaza.network.R.mipmap.ic_launcher, holder.getView(R.id.iv_photo))
        }else{
            holder.setText(R.id.tv_remark, "${item.name}最后上传")
            item.picture?.let { ImageLoader.loadUrl(context, it, holder.getView(R.id.iv_photo)) }
        }

        // Other cases: status 0 with another apply_status, or status 1, give black text on
        // shape_record_pending. Status 2 or 3 gives red text on shape_record_reviewed. Anything
        // else, -1 included, gives grey text on shape_non_start.
        when(item.status){
            0 -> {
                if (item.apply_status == 1) {
                    holder.setTextColorRes(R.id.tv_status, com.valtaza.network.R.color.white)
                        .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_tab_indicator)
                } else {
                    holder.setTextColorRes(R.id.tv_status, R.color.black_text)
                        .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_record_pending)
                }
            }
            1 -> {
                holder.setTextColorRes(R.id.tv_status, R.color.black_text)
                    .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_record_pending)
            }
            2, 3 -> {
                holder.setTextColorRes(R.id.tv_status, R.color.red)
                    .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_record_reviewed)
            }
            else -> {
                holder.setTextColorRes(R.id.tv_status, R.color.text_666)
                    .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_non_start)
            }
        }
        when(holder.adapterPosition) {
            // The first row hides tv_first and hides line only if it is the sole row; the last row
            // hides line, and middle rows show both.
            0 -> {
                holder.setGone(R.id.tv_first, true)
                if (data.size == 1){
                    holder.setGone(R.id.line, true)
                }else{
                    holder.setGone(R.id.line, false)
                }

            }
            data.size - 1 -> {
                holder.setGone(R.id.tv_first, false)
                    .setGone(R.id.line, true)
            }
            else -> {
                holder.setGone(R.id.tv_first, false)
                    .setGone(R.id.line, false)
            }
        }

    }
}
