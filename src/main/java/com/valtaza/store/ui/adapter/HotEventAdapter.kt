/*
 * Lists event ads with load-more support. Each row shows a title, a digest, an optional subtitle,
 * a cover image with rounded corners and an optional time range, plus a "new" badge. Taps on the
 * state view are registered as child clicks for the host to handle.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.feature.intOrDefault
import app.network.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ADBean

class HotEventAdapter : BaseQuickAdapter<ADBean, BaseViewHolder>(R.layout.item_list_hot_event), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.state)
    }
    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: ADBean) {
        // The badge is visible only when item.new converts to 1 through intOrDefault; any other
        // result hides it.
        if (item.new.intOrDefault()==1)helper.getView<AppCompatTextView>(R.id.new_event).visibility=View.VISIBLE else helper.getView<AppCompatTextView>(R.id.new_event).visibility=View.GONE
        helper.setText(R.id.title,item.title)
        helper.setText(R.id.content,item.digest)
        // A null subtitle is set as empty text, and the view is hidden whenever the subtitle is
        // null or empty.
        helper.setText(R.id.bftTitle,item.sub_title?:"").setGone(R.id.bftTitle,item.sub_title==null|| item.sub_title!!.isEmpty())
        // The whole content group is hidden for a null or empty digest, even though the content
        // text was set just above.
        helper.setGone(R.id.contentGroup,item.digest==null|| item.digest!!.isEmpty())

        // The cover loads only when img is non-null, with a corner radius of 5.
        item.img?.let {
            ImageLoader.loadImageWithRadius(context,it,helper.getView(R.id.cover),5)
        }
        // If either the start or end time is missing, the icon is removed from the layout while
        // the time text turns INVISIBLE and keeps its space. Otherwise both are shown with
        // mShowTimeStr.
        if (item.s_time.isNullOrEmpty()|| item.e_time.isNullOrEmpty()){
            helper.getView<AppCompatImageView>(R.id.timeIcon).visibility=View.GONE
            helper.getView<AppCompatTextView>(R.id.time).visibility=View.INVISIBLE
        }else{
            helper.getView<AppCompatImageView>(R.id.timeIcon).visibility=View.VISIBLE
            helper.getView<AppCompatTextView>(R.id.time).visibility=View.VISIBLE
            helper.setText(R.id.time,item.mShowTimeStr)
        }
    }
}
