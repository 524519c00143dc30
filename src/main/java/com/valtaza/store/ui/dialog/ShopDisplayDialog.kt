/*
 * Lists goods passed in the "shopList" argument inside a fixed-size dialog. The window is set to
 * 75% of the screen width and 45% of its height. onViewCreated creates the adapter before calling
 * setupRecycler, which needs it because it is lateinit. Each row shows the goods icon, name and
 * formatted attribute text.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.network.ImageLoader
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopGoodsListBean
import kotlin.math.roundToInt

class ShopDisplayDialog : DialogFragment() {

    /**
     * Assigned in onViewCreated; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ItemShopDisplayAdapter

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.RV_item_shop_display).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.RV_item_shop_display).adapter = adapter
        val arguments = this.arguments ?: return
        // A missing argument or list leaves the list empty, since the adapter is already attached.
        val shopList = arguments.getParcelableArrayList<ShopGoodsListBean>("shopList") ?: return
        if (shopList.isNotEmpty()) {
            adapter.setList(shopList)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ItemShopDisplayAdapter()
        setupRecycler()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.layout_dialog_shop_display_dialog,
            window?.findViewById(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            (ScreenUtils.getScreenWidth() * 0.75).roundToInt(),
            (ScreenUtils.getScreenHeight() * 0.45).roundToInt()
        )
        return view
    }

    /**
     * Binds one ShopGoodsListBean to one item_shop_display row.
     */
    class ItemShopDisplayAdapter : BaseQuickAdapter<ShopGoodsListBean, BaseViewHolder>(R.layout.item_shop_display) {
        override fun convert(holder: BaseViewHolder, item: ShopGoodsListBean) {
            val icon = item.icon
            // When the icon is null, no image request is made for this row.
            if (null != icon) {
                val shopIcon = holder.getView<View>(R.id.CIV_goods_icon) as ImageView
                ImageLoader.loadImage(context, icon, shopIcon, 4)
            }
            holder.setText(R.id.AC_tv_display_shop_name,item.name)
            bindAttr(holder,item)
        }
        private fun bindAttr( holder:BaseViewHolder,item: ShopGoodsListBean){
            // The raw attribute string goes through TextFormatter before it is shown.
            val attr = TextFormatter.format(item.attr_str)
            holder.setText(R.id.AC_tv_shop_goods_attr,attr)
        }
    }
}
