/*
 * Binds FeaturesBean entries into feature tiles, showing each one's name and icon, and registers
 * layoutFeature so taps arrive through the adapter's child-click listener.
 */
package com.valtaza.store.ui.adapter

import androidx.compose.runtime.internal.StabilityInferred

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.FeaturesBean
import com.valtaza.store.utils.AppCache

@StabilityInferred(parameters = 0)
class FeaturesAdapter() :
    BaseQuickAdapter<FeaturesBean, BaseViewHolder>(R.layout.item_product_features),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.layoutFeature)
    }

    override fun convert(holder: BaseViewHolder, item: FeaturesBean) {
        holder.setText(R.id.tvProFeatureName, item.name)
        holder.setBackgroundResource(R.id.ivProFeatureIcon, item.icon)
        val displayMode = AppCache.accessor.getDisplayMode()
        // Only display modes "1" and "2" control the ivProFeatureVipForbid marker, which is
        // visible when showFlag is false and hidden when it is true; other modes leave its
        // visibility unchanged.
        if(displayMode == "1" || displayMode == "2" ){
            holder.setGone(R.id.ivProFeatureVipForbid,!item.showFlag)
        }
    }
}
