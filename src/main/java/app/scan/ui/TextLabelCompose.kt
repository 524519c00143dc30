/*
 * Draws a labelled value in one row: an optional icon, then the title with its unit directly after
 * it, then the value, each with its own style from TextLabel.
 */
package app.scan.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.theme.DpTokens

@Composable
fun TextLabelCompose(modifier: Modifier = Modifier,state : TextLabel, spacing : Dp = DpTokens.defaultSpacing) {

    // spacing separates the icon, the title group and the value, and vertical centring aligns the
    // text with the icon.
    Row(modifier ,horizontalArrangement =  Arrangement.spacedBy(spacing), verticalAlignment = Alignment.CenterVertically){
        state.icon?.let {
            Image(painter = painterResource(it) , contentDescription = "")
        }
        // This inner row has no spacing, so the unit sits flush against the title.
        Row(modifier = Modifier.wrapContentSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(text = state.title, style = state.titleStyle)
            Text(text = state.unit, style = state.unitStyle)
        }
        Text(text = state.value, style = state.valueStyle)
    }
}
