/*
 * Fills one sub-record row of a list from a PackLogListExBean. bindLogItem picks a contact number
 * by status and shows or hides the phone, courier, actual-count and brand views. It then writes
 * labelled spans for product, order number, distributor, courier, phone and counts. The status
 * label comes from getLogStatusLabel, and its color is chosen by comparing that text back against
 * the same string resources, so the two mappings must stay in step. updateCheckButtonType is
 * independent and only writes a code onto the bean.
 */
package app.order

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import app.feature.formatPhone
import app.network.ImageLoader

object OrderLogUtils {

/**
 * 子记录状态文字映射
 */
fun getLogStatusLabel(item: Int): String {
    // Status codes 0 to 3 map to string resources; any other code gives "", which bindLogItem
    // shows as an empty label in the primary text color.
    return when (item) {
        0 -> StringUtils.getString(R.string.order_log_wait_acceptance)
        1 -> StringUtils.getString(R.string.order_log_wait_verification)
        2 -> StringUtils.getString(R.string.order_log_already_complement)
        3 -> StringUtils.getString(R.string.order_log_already_cancel)
        else -> ""
    }
}

/**
 * 根据状态设置审核按钮类型：status=1 → "01"，status=0 → "02"
 */
fun updateCheckButtonType(item: PackLogListExBean) {
    // Only statuses 1 and 0 assign a value; for 2, 3 or any other status, checkButtonType keeps
    // whatever it held before this call.
    when (item.status) {
        1 -> item.checkButtonType = "01"
        0 -> item.checkButtonType = "02"
    }
}

/**
 * 绑定子记录 item 视图。
 */
fun bindLogItem(item: PackLogListExBean, helper: BaseViewHolder) {
    // Statuses 0 and 3 use a_jxsdh, statuses 1 and 2 use a_psydh; a null field or an unknown
    // status yields "", which hides the phone row just below.
    val callPhone = when (item.status) {
        0, 3 -> item.a_jxsdh ?: ""
        1, 2 -> item.a_psydh ?: ""
        else -> ""
    }

    // 联系电话
    if (callPhone.isEmpty()) {
        // The phone span is still written further down, so the view gets its text even while it is
        // gone.
        helper.setGone(R.id.tvCallPhone, true)
    } else {
        helper.setGone(R.id.tvCallPhone, false)
    }

    // 配送员
    if (item.a_psy.isNullOrEmpty()) {
        // The courier row is hidden when a_psy is null or empty; its span below then appends "".
        helper.setGone(R.id.tvDeliveryInfo, true)
    } else {
        helper.setGone(R.id.tvDeliveryInfo, false)
    }

    // The actual received count is shown only for status 2, the one whose label is the completed
    // string.
    if (item.status == 2) {
        helper.setGone(R.id.tvActualCount, false)
    } else {
        helper.setGone(R.id.tvActualCount, true)
    }

    // 订单状态标签
    val statusLabel = getLogStatusLabel(item.status)
    helper.setText(R.id.tvStatusLabel, statusLabel)
    helper.setText(R.id.tvDate, item.create_time + "申请")
    // The color follows the label text, not the code: status 2 gives the verified color, status 3
    // the cancelled color, and 0, 1 or any unknown status gives text_primary.
    helper.setTextColor(
        R.id.tvStatusLabel, when (statusLabel) {
            StringUtils.getString(R.string.order_log_already_complement) -> {
                ColorUtils.getColor(R.color.order_status_verified)
            }

            StringUtils.getString(R.string.order_log_already_cancel) -> {
                ColorUtils.getColor(R.color.order_status_cancelled)
            }

            else -> {
                ColorUtils.getColor(R.color.text_primary)
            }
        }
    )

    // 商品信息
    var unitText = ""
    // When sku_info is null, unitText stays "", so both count rows end without a unit, and the
    // icon, brand and product views are not touched in this call.
    item.sku_info?.let { sku ->
        unitText = sku.unit ?: ""
        // icon
        sku.sku_icon?.let { path ->
            ImageLoader.load(
                helper.itemView.context,
                path,
                helper.getView<ImageView>(R.id.ivProductIcon),
                5
            )
        }

        // 品牌标签 - 仅指定分组显示
        if (sku.group == "红牛") {
            helper.setGone(R.id.tvProductBrand, false)
        } else {
            helper.setGone(R.id.tvProductBrand, true)
        }
        // In SpanUtils, setForegroundColor styles the span appended just before it, so only the
        // label prefix is colored color_444 and the value after it keeps the default color; every
        // labelled row below follows the same pattern.
        SpanUtils.with(helper.getView<TextView>(R.id.tvProductInfo))
            .append("产品名称：")
            .setForegroundColor(ColorUtils.getColor(R.color.color_444))
            .append(sku.sku_short ?: "")
            .create()
    }

    // 订单编号
    SpanUtils.with(helper.getView<TextView>(R.id.tvOrderInfo))
        .append("订单号：")
        .setForegroundColor(ColorUtils.getColor(R.color.color_444))
        .append(item.check_no ?: "")
        .create()

    // 配送商
    SpanUtils.with(helper.getView<TextView>(R.id.tvDeliveryServic))
        .append("配送商：")
        .setForegroundColor(ColorUtils.getColor(R.color.color_444))
        .append(item.a_jxs ?: "")
        .create()

    // 配送员
    SpanUtils.with(helper.getView<TextView>(R.id.tvDeliveryInfo))
        .append("配送员：")
        .setForegroundColor(ColorUtils.getColor(R.color.color_444))
        .append(item.a_psy ?: "")
        .create()

    // 联系电话
    SpanUtils.with(helper.getView<TextView>(R.id.tvCallPhone))
        .append("联系电话：")
        .setForegroundColor(ColorUtils.getColor(R.color.color_444))
        .append(callPhone.formatPhone().toString())
        .create()

    // 申请数量
    SpanUtils.with(helper.getView<TextView>(R.id.tvCount))
        .append("申请")
        .append(item.count_dh.toString())
        .setBold()
        .setForegroundColor(ColorUtils.getColor(R.color.order_status_verified))
        .append(unitText)
        .create()

    // 实收数量
    SpanUtils.with(helper.getView<TextView>(R.id.tvActualCount))
        .append("实收")
        .append(item.count_sj.toString())
        .setBold()
        .setForegroundColor(ColorUtils.getColor(R.color.text_primary))
        .append(unitText)
        .create()
}
}
