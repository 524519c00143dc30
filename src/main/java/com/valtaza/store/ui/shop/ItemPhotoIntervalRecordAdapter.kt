/*
 * Binds one row of a timeline of dated photo records: the date, a status label, an uploader remark
 * and a photo. The row also gets a background chosen by status and connector lines chosen by its
 * position. Taps on tv_upload_picture are reported as child clicks to any listener set on the
 * adapter.
 */
package com.valtaza.store.ui.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DateListBean
import com.valtaza.store.api.bean.ParentObject
import app.feature.TextFormatter
import app.feature.DateUtils
import app.network.ImageLoader
import java.util.Date

class ItemPhotoIntervalRecordAdapter : BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.item_photo_interval_record) {

    init {
        addChildClickViewIds(R.id.tv_upload_picture)
    }

    override fun convert(holder: BaseViewHolder, item: ParentObject) {

        // Every item must be a DateListBean; any other ParentObject throws ClassCastException
        // here.
        val data = item as DateListBean
        var status = TextFormatter.statusText(data.status)
        // A status -1 entry whose date equals today's formatted date shows the today label instead
        // of the formatter's text.
        if (data.status == -1 && DateUtils.formatDate(Date()) == data.date){
            status = "今天"
        }
        holder.setText(R.id.tv_date, data.date)
            .setText(R.id.tv_status, status)
        // Rows with no uploader name show the launcher icon. Otherwise the remark names the last
        // uploader, and the picture URL is loaded if present.
        if (data.name.isNullOrEmpty()){
            holder.setText(R.id.tv_remark, data.name ?: "未拍摄")
            ImageLoader.loadResource(context, com.valtaza.network.R.mipmap.ic_launcher, holder.getView(R.id.iv_photo))
        }else{
            holder.setText(R.id.tv_remark, "${data.name ?: ""}最后上传")
            data.picture?.let { ImageLoader.loadUrl(context, it, holder.getView(R.id.iv_photo)) }
        }

        // Status 0 or 1 gives black text on shape_re_upload, -1 gives grey text on
        // shape_non_start, and any other value, such as 2, gives red text on shape_not_upload.
        if (data.status == 0 || data.status == 1){
            holder.setTextColorRes(R.id.tv_status, R.color.black_text)
                .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_re_upload)
        }else if (data.status == -1){
            holder.setTextColorRes(R.id.tv_status, R.color.text_666)
                .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_non_start)
        }else{
            holder.setTextColorRes(R.id.tv_status, R.color.red)
                .setBackgroundResource(R.id.iv_bg, R.mipmap.shape_not_upload)
        }

        when(holder.adapterPosition) {
            // The first row hides tv_first and line2, and hides line only when it is the only row;
            // a one-item list therefore takes this branch and never the last-row one.
            0 -> {
                holder.setGone(R.id.tv_first, true).setGone(R.id.line2, true)
                if (this.data.size == 1){
                    holder.setGone(R.id.line, true)
                }else{
                    holder.setGone(R.id.line, false)
                }

            }
            // The last row shows tv_first and line2 but hides line; middle rows show all three.
            this.data.size - 1 -> {
                holder.setGone(R.id.tv_first, false).setGone(R.id.line2, false)
                    .setGone(R.id.line, true)
            }
            else -> {
                holder.setGone(R.id.tv_first, false).setGone(R.id.line2, false)
                    .setGone(R.id.line, false)
            }
        }
    }
}
