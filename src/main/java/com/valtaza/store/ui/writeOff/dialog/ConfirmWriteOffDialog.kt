/*
 * Shows write-off results, given as a list of item groups, in a dialog fragment. The header's
 * colour and flags come from each item's orderSuccess. ContentViewCompose works out three status
 * flags and a gradient, then passes them, the groups and its callbacks to ConfirmWriteOffContent.
 * ProductWriteOffItemCardCompose draws one group as a card: an optional header with a summed count
 * and its units, then one ProductWriteOffItem row per item. show and showNow pass the groups,
 * coordinates and close callback to the base class's showDialog inside different action objects,
 * and both return the same dialog instance.
 */
package com.valtaza.store.ui.writeOff.dialog

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.spacerHeight
import app.feature.orDefault
import app.feature.toIntOrDefault
import app.feature.total2APlace
import app.ui.modifier.fillWidthIntrinsicHeight
import app.theme.DpTokens
import app.theme.TextSizeTokens
import ui.writeoff.dialog.ProductWriteOffItem

//提示弹窗
class ConfirmWriteOffDialog : ABaseDialogFragment() {

    /**
     * Views keyed by Int; the only thing this class does with the map is empty it in
     * clearViewCache.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Width is 96% of the app screen width, truncated by toInt (1080 px gives 1036). The height is
     * put back unchanged from the window's current attributes. Nothing happens when the dialog or
     * its window is null.
     */
    override fun adjustWindowWidth() {
        dialog?.window?.let { dialogWindow ->
            val maxDialogWidth = (ScreenUtils.getAppScreenWidth() * 0.96).toInt()
            val maxDialogHeight = dialogWindow.attributes.height
            dialogWindow.setLayout(maxDialogWidth, maxDialogHeight)
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    @Composable
    fun ContentViewCompose(
        skuList: List<List<WriteOffItem>>,
        onDismissRequest: () -> Unit,
        onDetermine: () -> Unit,
        onClose: () -> Unit,
    ) {
        // A null orderSuccess counts as -1 through orDefault, so a missing status makes the result
        // abnormal just as a negative one does.
        val isAbnormal = skuList.any { item ->
            item.any { sfc ->
                sfc.orderSuccess.orDefault(-1) < 0
            }
        }
        // Needs an exact 0; null does not match here.
        val isPartialAbnormal = skuList.any { item ->
            item.any { sfc ->
                sfc.orderSuccess == 0
            }
        }
        val isPass = skuList.any { item ->
            item.any { sfc ->
                sfc.orderSuccess == 1
            }
        }
        // Green only when no item is null, negative or 0. Statuses [1, 1] give green, while [1, 0]
        // or [1, null] give red. An empty skuList sets all three flags false and so also gives
        // green.
        val color =
            if (!isAbnormal && !isPartialAbnormal) {
                listOf(
                    colorResource(id = R.color.color_00E08B),
                    colorResource(id = R.color.gradient_414855)
                )
            } else {
                listOf(
                    colorResource(id = R.color.color_FF6B6B),
                    colorResource(id = R.color.gradient_414855)
                )
            }
        val density = LocalDensity.current
        // dp100 is turned into pixels with the current density; at density 3.0 this is 300 px.
        val end = with(density) { DpTokens.dp100.toPx() }
        ConstraintLayout(
            modifier = Modifier.fillWidthIntrinsicHeight()
        ) {
            // The value returned by ConfirmWriteOffContent is invoked with the current composer
            // and 0, inside this ConstraintLayout, whose scope is passed as scope. The two changed
            // arguments are fixed at 0, and onLayoutChanged does nothing.
            ConfirmWriteOffContent(
                scope = this,
                parentChanged = 0,
                onLayoutChanged = {},
                gradientColors = color,
                gradientEndY = end,
                showFull = isAbnormal,
                isPartial = isPartialAbnormal,
                hasSuccess = isPass,
                groups = skuList,
                dialog = this@ConfirmWriteOffDialog,
                onCancel = onDismissRequest,
                dialogChanged = 0,
                onConfirm = onDetermine,
                onSubmit = onClose
            ).invoke(currentComposer, 0)
        }
    }

    @Composable
    fun ProductWriteOffItemCardCompose(
        items: List<WriteOffItem>,
        isMultiSpec: Boolean = false,
    ) {
        // 卡片的纵向布局
        Column(
            modifier = Modifier.fillWidthIntrinsicHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Multi-spec cards skip the category header and the gap below it.
            if (!isMultiSpec) {
                Row(
                    modifier = Modifier.fillWidthIntrinsicHeight(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // first() needs items to be non-empty whenever the header is drawn.
                    val categoryName = items.first().sku_info?.group ?: ""
                    //分类名称
                    Text(
                        text = categoryName,
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(
                            color = colorResource(id = R.color.color16),
                            fontSize = TextSizeTokens.sp18,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    val stringInto = SpanStyle(
                        color = colorResource(id = R.color.color39),
                        fontSize = TextSizeTokens.sp14,
                    )
                    val stringTotalSize = SpanStyle(
                        color = colorResource(id = R.color.color16),
                        fontSize = TextSizeTokens.sp22,
                        fontWeight = FontWeight.Bold
                    )
                    // The intake label appears once any item has a status of 1 or 0.
                    val showIntoLabel =
                        items.any {
                            val status = it.orderSuccess.orDefault(-1)
                            status == 1 || status == 0
                        }
                    val anyHasStatus =
                        items.any { it.orderSuccess.orDefault(-1) != -1 }
                    // If any item has a real status, only items with status 1 are summed;
                    // otherwise all items are. Counts 5 and 3 with statuses 1 and 0 give 5; the
                    // same counts with both statuses null give 8.
                    val countedItems = if (anyHasStatus) {
                        items.filter {
                            it.orderSuccess.orDefault(-1) == 1
                        }
                    } else {
                        items
                    }
                    // Each count_sj is parsed with toIntOrDefault before summing.
                    val totalCount = countedItems.sumOf { it.count_sj.toIntOrDefault() }
                    // Distinct units, in order of first appearance, joined by "/"; "box", "kg",
                    // "box" gives "box/kg". A missing unit becomes an empty key.
                    val finalText = items.groupBy { it.sku_info?.unit ?: "" }.keys.joinToString("/")
                    val textStyle = buildAnnotatedString {
                        if (showIntoLabel) {
                            withStyle(stringInto) {
                                append(stringResource(id = R.string.info_into_total))//入库
                            }
                        }
                        withStyle(stringTotalSize) {
                            append(total2APlace(totalCount.toString()))
                        }
                        withStyle(stringInto) {
                            append(finalText)//单位
                        }
                    }
                    Text(
                        text = textStyle
                    )
                }

                DpTokens.dpSectionGap.spacerHeight()
            }
            //具体的商品列表区域
            Column(
                modifier = Modifier.fillWidthIntrinsicHeight(),
                verticalArrangement = Arrangement.spacedBy(DpTokens.dp8),
                horizontalAlignment = Alignment.Start,
            ) {


                // Every item gets a row whatever its status; a null status is passed on as -1.
                items.forEach { wi ->

                    val goodStatus = wi.orderSuccess.orDefault(-1)
                    val actualName = total2APlace(wi.count_sj.toIntOrDefault().toString())
                    val skuName = wi.sku_info?.sku_name ?: ""
                    val itemUnit = wi.sku_info?.unit ?: ""
                    val outUser = wi.a_jxs ?: ""
                    // check_no is passed on as reason and failDes as failDescription, with no null
                    // fallback, unlike the name, unit and a_jxs fields.
                    val reason = wi.check_no
                    val failDescription = wi.failDes
                    ProductWriteOffItem(
                        goodStatus = goodStatus, actualName = actualName,
                        skuName = skuName, outUser = outUser, reason = reason,
                        failDescription = failDescription, unit = itemUnit
                    )
                }

            }
        }

    }

    /**
     * Wraps the arguments in ShowAction and returns this dialog, so calls can be chained.
     */
    fun show(
        context: Context, list: List<List<WriteOffItem>>,
        lat: String, lng: String, onClose: () -> Unit
    ): ConfirmWriteOffDialog {
        super.showDialog(context, ShowAction(list, this, lat, lng, onClose))
        return this
    }

    fun showNow(
        context: Context, list: List<List<WriteOffItem>>,
        lat: String, lng: String, onClose: () -> Unit
    ): ConfirmWriteOffDialog {
        // Same as show except that it uses ShowNowAction, whose arguments come in a different
        // order: onClose comes before the dialog and the coordinates.
        super.showDialog(context, ShowNowAction(list, onClose, this, lat, lng))
        return this
    }


}
