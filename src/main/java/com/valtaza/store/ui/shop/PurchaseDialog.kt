/*
 * Fills a purchase-detail dialog from a purchase record and an optional gift list.
 * loadPurchaseInfo only registers a DialogCallback with buildDialog and returns the same instance.
 * The views are wired later, when the callback's initView receives the inflated dialog_shop_detail
 * layout. initView flattens the purchased goods and the gifts into one ShopSkuItem list, giving
 * each entry a row type, and hands that list to DetailItemAdapter.
 */
package com.valtaza.store.ui.shop

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alliance.ui.ShopSkuItem
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import com.valtaza.store.api.bean.PurUserPro
import com.valtaza.store.api.bean.RepGoods
import dialogs.DialogCallback
import click.setOnClick

class PurchaseDialog : ABaseDialogFragment() {

    fun loadPurchaseInfo( context: Context, valueItem: PurUserPro, repGoods: List<RepGoods>?)
            : PurchaseDialog {
        buildDialog(context, object : DialogCallback {

            override fun initView(dialog: BaseDialogFragment, contentView: View?) {
                // With a null content view nothing is set up, which leaves the dialog unfilled and
                // without a close handler.
                if (contentView != null) {
                    val phoneKey = contentView.findViewById<AppCompatTextView>(R.id.tvTitle)
                    val tvPhoneCode = contentView.findViewById<AppCompatTextView>(R.id.tvSurePhoneCode)
                    val close = contentView.findViewById<AppCompatImageView>(R.id.ivClose)
                    val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
                    tvPhoneCode.text = StringUtils.getString(R.string.good_automatically_deliver, valueItem.pur_name)
                    val dataList = mutableListOf<ShopSkuItem>()
                    // item types: 0 goods row, 2 divider row, 1 gift row
                    valueItem.goods_list?.forEach {
                        val itemList = mutableListOf<String>()
                        // Only the last entry of each attribute is kept, and these are joined by
                        // spaces. For example, attributes ending in "Red" and "L" give the line
                        // "Red L".
                        it.attr_str?.forEach { itList->
                            itemList.add(itList.last())
                        }
                        dataList.add(
                            ShopSkuItem(
                                0,
                                it.icon,
                                it.name,
                                itemList.joinToString(separator = " ")))
                    }
                    // The divider row depends only on repGoods being non-null. An empty gift list
                    // therefore still adds a divider with no gift rows after it.
                    if (repGoods!=null){
                        dataList.add(
                            ShopSkuItem(
                                2,
                                "",
                                "",
                                ""))
                    }
                    repGoods?.forEach {

                        dataList.add(
                            ShopSkuItem(
                                1,
                                it.s_icon,
                                if (it.type == 0) StringUtils.getString(R.string.freedom_gift) else StringUtils.getString(
                                    R.string.tied_gift
                                ),
                                "",
                                it.r_s_icon))
                    }
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    val spaceDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                    // The space_decoration drawable is drawn between the rows of the vertical
                    // list.
                    spaceDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.space_decoration))
                    recyclerView.addItemDecoration(spaceDecoration)
                    recyclerView.adapter = DetailItemAdapter(dataList,context)
                    close.setOnClick {
                        dismiss()
                    }
                }
            }

            // The dismiss and show hooks are left empty, so nothing is released when the dialog
            // closes.
            override fun onDialogDismiss(dialog: BaseDialogFragment) {}

            override fun getLayoutId(): Int {
                return R.layout.dialog_shop_detail
            }


            override fun onDialogShow(dialog: BaseDialogFragment) {

            }

            override fun getStyle(): Int {
                return R.style.CommonContentDialogStyle
            }
        })
        // Returning this lets further calls be chained on the same dialog.
        return this
    }
}
