/*
 * Tells DiffUtil that two NewsBean entries are the same item when their c_id matches, and that
 * their contents changed only if pv, give or is_give differ.
 */
package com.valtaza.store.ui.exercise

import androidx.recyclerview.widget.DiffUtil
import com.valtaza.store.api.bean.NewsBean

class NewsDiffCallBack :DiffUtil.ItemCallback<NewsBean>( ){
    override fun areContentsTheSame(oldItem: NewsBean, newItem: NewsBean): Boolean {
        return oldItem.pv == newItem.pv && oldItem.give == newItem.give && oldItem.is_give == newItem.is_give
    }

    override fun areItemsTheSame(oldItem: NewsBean, newItem: NewsBean): Boolean {
        return oldItem.c_id == newItem.c_id
    }
}
