/*
 * Binds SkuAttribute rows to a list item that shows the goods name, a spec title, the row total,
 * an icon and a quantity stepper, with load-more support. Each bind first detaches the listener
 * kept in the stepper's tag. It then sets the minimum, step and number, attaches a new
 * ActingNumberListener and stores it back in the tag. This keeps a reused view from reporting
 * changes to an earlier item. The listener writes the new quantity and total onto the item and
 * publishes the total under the "adapter_change" bus key.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter
import app.network.ImageLoader
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.SkuAttribute
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.AdditionSubtractionInputView

/**
 * mode 1 shows the unit price in the stepper title, and mode 2 shows the price-to-be-determined
 * text and hides the rebate group; any other value leaves the title untouched.
 */
class ActingAdapter(var mode: Int) :
    BaseQuickAdapter<SkuAttribute, BaseViewHolder>(R.layout.store_home_menu_detail_item), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.inputView)
        addChildClickViewIds(R.id.cbSelect)
        addChildClickViewIds(R.id.iv_del)
    }

    /**
     * Each position becomes its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun convert(holder: BaseViewHolder, item: SkuAttribute) {
        holder.setText(R.id.tv_goodsName, item.goods_name)

        // A non-empty joinFullAttributeName wins; otherwise the plain name is the spec title.
        val title: String = if (item.joinFullAttributeName.isNullOrEmpty()) {
            item.name

        } else {
            item.joinFullAttributeName.toString()
        }
        holder.setText(R.id.tv_specName, title)

        val priceStr = item.item_all_price?.let { TextFormatter.formatPrice(it) }
        holder.setText(R.id.tvAllTotal, StringUtils.getString(R.string.cart_rmb_total_price, priceStr))
        item.icon?.let {
            ImageLoader.loadImage(context, it, holder.getView<ImageView>(R.id.ivLogo), 4)
        }

        // The rebate group shows when the cached rebate status is nonzero, except in mode 2.
        if (AppCache.accessor.getRebateStatus() != 0 && mode != 2) {
            holder.getView<Group>(R.id.groupRebate).visibility = View.VISIBLE
        } else {
            holder.getView<Group>(R.id.groupRebate).visibility = View.GONE
        }
        val inputView = holder.getView<AdditionSubtractionInputView>(R.id.inputView)
        // The tag holds the listener from the previous bind; it must be removed before
        // reconfiguring, or the old item would keep receiving this view's changes.
        val tag = inputView.tag
        if (tag is AdditionSubtractionInputView.NumberChangeListener) {
            inputView.removeListener(tag)
        }
        inputView.minValue = item.moq
        inputView.interval = item.add_num
        // The number is set before the new listener is added, so restoring select_num does not go
        // through this item's listener.
        inputView.setNumber(item.select_num)
        //设置标题
        when (mode) {
            1 -> {
                if (item.price.isNotEmpty()) {
                    val price = StringUtils.getString(R.string.cart_rmb_goods_price, TextFormatter.formatPrice(item.price))
                    inputView.titleText = price
                } else {
                    inputView.titleText = StringUtils.getString(R.string.string_price_determined)
                }
            }

            2 -> {
                inputView.titleText = StringUtils.getString(R.string.string_price_determined)
            }
        }
        //数量监听
        val numberListener = ActingNumberListener(item, holder)
        inputView.addListener(numberListener)
        // Storing the listener in the tag lets the next bind find and remove it.
        inputView.tag = numberListener
    }

    class ActingNumberListener(private val item: SkuAttribute, private val holder: BaseViewHolder) :
        AdditionSubtractionInputView.NumberChangeListener {
        override fun onNumberChanged(view: View, number: Int) {
            // A zero quantity is ignored, leaving select_num and the stored total as they were.
            if (number == 0) {
                return
            }
            // The total is a Double product, for example "12.5" times 3 gives "37.5"; an empty
            // price only records the quantity, and any other non-numeric price throws here.
            if (item.price.isEmpty()) {
                item.select_num = number
                return
            }
            val itemTotalPrice = (item.price.toDouble() * number).toString()
            holder.setText(R.id.tvAllTotal, StringUtils.getString(R.string.cart_rmb_total_price, TextFormatter.formatPrice(itemTotalPrice)))
            item.select_num = number
            item.item_all_price = itemTotalPrice
            LiveDataBusWrapper.instance.set("adapter_change", String::class.java, itemTotalPrice)
        }

    }
}
