/*
 * Draws a single full-width confirm button for the write-off page. The caller supplies the text
 * and the tap action, and this function keeps no state.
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.paddingVertical
import com.valtaza.store.R

/**
 * The write-off page's bottom bar: one full-width rounded green button with leftText, tapping it
 * runs leftOnClick (the return confirm page's "确定核销").
 */
@Composable
fun ButtonWriteOff(leftText: String, leftOnClick: () -> Unit) {
    // The outer box only adds a 20 dp transparent margin around the button.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(DpTokens.dp20),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters here. clip comes first, so the click ripple and the green
        // background both take the 24 dp rounded shape. The vertical padding comes after the
        // background, so the green shows as an 11 dp band above and below the text.
        Text(
            modifier = Modifier
                .clip(RoundedCornerShape(DpTokens.dp24))
                .click(onClick = leftOnClick)
                .background(colorResource(R.color.color_FF0ad77f))
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .paddingVertical(DpTokens.dp11),
            text = leftText,
            style = TextStyle(
                color = colorResource(id = com.valtaza.network.R.color.white),
                fontSize = TextSizeTokens.sp18,
                textAlign = TextAlign.Center
            )
        )
    }
}
