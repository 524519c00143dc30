/*
 * Composable confirm button for the confirm-order screen. It reads isConfirmEnabled from the view
 * model state, uses it both to gate clicks and to fade the green fill, and on tap dispatches
 * ProductEvent.Back through ResetStateAction.
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

import com.valtaza.store.R

import app.ui.modifier.click
import app.ui.modifier.paddingVertical

import app.theme.DpTokens
import app.theme.TextSizeTokens

/**
 * 确认按钮UI内容
 */
class ConfirmButtonContent(private val fragment: ConfirmOrderFragment) {
    
    @Composable
    operator fun invoke() {
        // Read on each composition, so the button's look and clickability follow the current view
        // model state.
        val enabled = ConfirmOrderFragment.viewModelOf(fragment).state().isConfirmEnabled
        
        // Clip comes before click and the later background, so the fill is drawn with the rounded
        // corners.
        val modifier = Modifier
            .clip(RoundedCornerShape(DpTokens.dp24))
            .click(
                enabled = enabled,
                onClick = ResetStateAction(fragment)
            )
        
        // The disabled button keeps the same color at 30% opacity rather than switching to a
        // different color.
        val color = if (enabled) {
            colorResource(R.color.color_FF0ad77f)
        } else {
            colorResource(R.color.color_FF0ad77f).copy(alpha = 0.3f)
        }
        
        // The outer box spans the full width with 20dp padding, so the button sits inset from the
        // screen edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .padding(DpTokens.dp20),
            contentAlignment = Alignment.TopStart
        ) {
            // The text itself is the button surface: 11dp vertical padding sets its height, and
            // the label is white, centered and 18sp.
            Text(
                modifier = modifier
                    .background(color)
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .paddingVertical(DpTokens.dp11),
                text = stringResource(id = R.string.text_12),
                style = TextStyle(
                    color = colorResource(id = com.valtaza.network.R.color.white),
                    fontSize = TextSizeTokens.sp18,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
