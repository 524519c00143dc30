/*
 * Binds HuiSkuShopObj rows to a list item with a name, spec, icon, price title, row total and a
 * HuiAdditionInputView stepper. adapterType 1 is flash-sale (秒杀) mode. In that mode the item shows
 * the flash price, a struck-through original price and a stepper capped at maxValue; in other
 * modes it shows the normal price and, when it differs, a discount line. The row total is the unit
 * price times select_num through TextFormatter.multiply. Each bind swaps the stepper's tagged
 * listener for a new ActingHuiNumberListener, which writes the quantity and total to the item,
 * publishes the total on "adapter_change" and may warn about the purchase limit.
 */
package com.valtaza.store.ui.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter
import app.network.ImageLoader
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.HuiSkuShopObj
import com.valtaza.store.view.HuiAdditionInputView
import click.ViewClickUtils

class ActingHuiAdapter : BaseQuickAdapter<HuiSkuShopObj, BaseViewHolder>(R.layout.store_hui_home_menu_detail_item) {

    //0=正常展示
    var adapterType = 0
    var step = 0
    /**
     * Applied to the stepper only in flash-sale mode, and compared with the new number in the
     * listener for the limit warning.
     */
    var maxValue = Int.MAX_VALUE

    init {
        addChildClickViewIds(R.id.inputView)
        addChildClickViewIds(R.id.cbSelect)
        addChildClickViewIds(R.id.iv_del)
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun convert(holder: BaseViewHolder, item: HuiSkuShopObj) {
        if (adapterType == 1) {
            //秒杀
            holder.setVisible(R.id.iv_del, false).setVisible(R.id.tvStock, false).setGone(R.id.tvOldPrice, false)
            // Flash-sale unit price is flash_price, or price when that is null.
            val huiMiaoGoodsPrice = (item.flash_price ?: item.price)
            val itemTotalPrice = TextFormatter.multiply(huiMiaoGoodsPrice, item.select_num.toString()).toString()
            val amount = ViewClickUtils.formatAmount(itemTotalPrice)
            holder.setText(R.id.tvAllTotal, amount)
        } else {
            holder.setVisible(R.id.iv_del, true).setGone(R.id.tvOldPrice, true)
            if (!ObjectUtils.isEmpty(item.price)) {
                // A null or unparsable huiPrice counts as 0 and hides the discount line. The line
                // shows only when huiPrice is nonzero and its text differs from price, for example
                // price "20" with huiPrice "18".
                val huiPriceValue = item.huiPrice?.toFloatOrNull() ?: "0".toFloat()
                if (huiPriceValue != 0f && item.price != item.huiPrice) {
                    holder.setGone(R.id.tvStock, false)
                    SpanUtils
                        .with(holder.getViewOrNull<TextView>(R.id.tvStock))
                        .append("优惠价 ").append(StringUtils.getString(R.string.text_rmb)).setFontSize(SizeUtils.dp2px(10f))
                        .append("${ViewClickUtils.formatAmount(item.huiPrice ?: "0")}/箱").setFontSize(SizeUtils.dp2px(12f))
                        .setForegroundColor(ColorUtils.getColor(R.color.qmui_config_color_blue))
                        .create()
                } else {
                    holder.setGone(R.id.tvStock, true)
                }
            } else {
                holder.setGone(R.id.tvStock, true)
            }
            // In normal mode the total uses huiPrice when it is non-null, else price.
            val huiMiaoGoodsPrice = (item.huiPrice ?: item.price)
            val itemTotalPrice = TextFormatter.multiply(huiMiaoGoodsPrice, item.select_num.toString()).toString()
            val amount = ViewClickUtils.formatAmount(itemTotalPrice)
            holder.setText(R.id.tvAllTotal, amount)
        }


        val name = item.spu_name ?: ""
        holder.setText(R.id.tv_goodsName, name)
        holder.setText(R.id.tv_specName, item.name ?: "")
        val logo = item.icon
        ImageLoader.loadImage(context, logo, holder.getView<ImageView>(R.id.ivLogo), 4)
        // The previously tagged listener is removed before setNumber, so restoring this item's
        // count never reaches another item's listener.
        val inputView = holder.getView<HuiAdditionInputView>(R.id.inputView)
        val tag = inputView.tag
        if (tag is HuiAdditionInputView.OnNumberChangeListener) {
            inputView.removeListener(tag)
        }
        if (adapterType == 1) {
            inputView.maxValue = maxValue
            inputView.huiFromType = 1
        }

        inputView.setNumber(item.select_num)
        //设置标题
        if (item.price.isNotEmpty()) {
            val titleView = inputView.getTextTitleView()
            if (adapterType == 1) {
                //秒杀
                SpanUtils.with(titleView).append("秒杀 ").setFontSize(SizeUtils.dp2px(12f))
                    .setForegroundColor(ColorUtils.getColor(R.color.qmui_config_color_blue))
                    .append(StringUtils.getString(R.string.text_rmb)).setFontSize(SizeUtils.dp2px(10f))
                    .setForegroundColor(ColorUtils.getColor(R.color.qmui_config_color_blue))
                    .append("${ViewClickUtils.formatAmount(item.flash_price ?: item.price)}/箱").setFontSize(SizeUtils.dp2px(12f))
                    .setForegroundColor(ColorUtils.getColor(R.color.qmui_config_color_blue)).setBold().create()
                // The original price is shown struck through beside the flash price.
                holder.setText(R.id.tvOldPrice, "￥${ViewClickUtils.formatAmount(item.price)}/箱")
                val tvStock = holder.getViewOrNull<TextView>(R.id.tvOldPrice)
                tvStock?.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)

            } else {
                SpanUtils.with(titleView).append(StringUtils.getString(R.string.text_rmb)).setFontSize(SizeUtils.dp2px(12f))
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color)).setBold().append("${ViewClickUtils.formatAmount(item.price)}/箱")
                    .setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color)).setBold().create()

            }


        } else {
            inputView.setTitleText(StringUtils.getString(R.string.string_price_determined))
        }
        //数量监听
        val numberListener = ActingHuiNumberListener(item, this, holder, inputView)
        inputView.addListener(numberListener)
        inputView.tag = numberListener
    }

    class ActingHuiNumberListener(
        private val item: HuiSkuShopObj,
        private val adapter: ActingHuiAdapter,
        private val holder: BaseViewHolder,
        private val inputView: HuiAdditionInputView
    ) : HuiAdditionInputView.OnNumberChangeListener {
        override fun onNumberChanged(view: View, number: Int) {
            // A zero count is ignored, so select_num and the stored total stay unchanged.
            if (number == 0) {
                return
            }

            // The stored and published total is price as a Float times number, with an unparsable
            // price counting as 0. For example, "12.5" and 2 give "25.0". This holds in both
            // modes.
            val itemTotalPrice = ((item.price.toFloatOrNull() ?: 0f) * number).toString()
            // Only flash-sale mode refreshes the row's total text here, using flash_price.
            if (adapter.adapterType == 1) {
                //秒杀
                val huiMiaoGoodsPrice = (item.flash_price ?: "0f")
                val tempTotalPrice = TextFormatter.multiply(huiMiaoGoodsPrice, number.toString()).toString()
                val amount = ViewClickUtils.formatAmount(tempTotalPrice)
                holder.setText(R.id.tvAllTotal, amount)

            }
            item.select_num = number
            item.item_all_price = itemTotalPrice
            LiveDataBusWrapper.instance.set("adapter_change", String::class.java, itemTotalPrice)
            LogUtils.e(
                "====optType=${inputView.optType}=beforeNum=${inputView.getBeforeNum()}  ==number=${number}"
            )
            //秒杀且已达限购数量时
            if (adapter.adapterType == 1 && number >= adapter.maxValue) {
                // The warning shows only when an add press starts from a count already at the cap.
                // For example, with maxValue 5, beforeNum 5 and an add press, it shows. With
                // limit_num 10 and maxCurrentLimitNum 4 (null counts as 0), it reports 6 already
                // ordered.
                if (inputView.isAddOperation() && inputView.getBeforeNum() == adapter.maxValue) {
                    ToastUtils.showLong("该商品限购${item.limit_num}箱,已下单${item.limit_num - (item.maxCurrentLimitNum ?: 0)}箱")
                }
            }
        }

    }
}
