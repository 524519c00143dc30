/*
 * Stacks one goods row in a column spaced by dp4: a sku-name and count row on top, then hint lines
 * that appear only when their text is present.
 */
package ui.writeoff.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.fillWidthIntrinsicHeight
import com.valtaza.store.R

/**
 * One goods row of the write-off confirm dialog: goods name and count with unit, the distributor
 * and the order number; a failed write-off (goodStatus 0) adds its reason in the error colour.
 */
@Composable
fun ProductWriteOffItem(
    goodStatus: Int,
    actualName: String,
    skuName: String,
    outUser: String,
    reason: String?,
    failDescription: String?,
    unit: String,
) {
    // Both styles read colour resources during composition; the hint style is copied below with
    // the error colour for the failure line.
    val primary = TextStyle(color = colorResource(R.color.text_primary), fontSize = TextSizeTokens.sp14)
    val hint = TextStyle(color = colorResource(R.color.text_hint), fontSize = TextSizeTokens.sp12)
    Column(
        modifier = Modifier.fillWidthIntrinsicHeight(),
        verticalArrangement = Arrangement.spacedBy(DpTokens.dp4),
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween pushes the sku name to the start and the count to the end of the full-width
        // row.
        Row(
            modifier = Modifier.fillWidthIntrinsicHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = skuName, style = primary)
            // Count and unit are joined with no separator, so actualName "2" and unit "box" show
            // "2box".
            Text(text = actualName + unit, style = primary.copy(fontWeight = FontWeight.Bold))
        }
        if (outUser.isNotEmpty()) {
            Text(text = outUser, style = hint)
        }
        if (!reason.isNullOrEmpty()) {
            Text(text = reason, style = hint)
        }
        // The fail description shows only for goodStatus 0; any other status hides it even when a
        // description is given.
        if (goodStatus == 0 && !failDescription.isNullOrEmpty()) {
            Text(text = failDescription, style = hint.copy(color = colorResource(R.color.text_error)))
        }
    }
}
