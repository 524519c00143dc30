package com.valtaza.store.ui.writeOff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.modifier.LoadingCompose

/** A loading overlay over the whole page: bgColor behind the loading animation, centred. */
@Composable
fun Loader(bgColor: Color) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor),
        contentAlignment = Alignment.Center
    ) {
        LoadingCompose()
    }
}
