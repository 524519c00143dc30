package app.scan.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.modifier.EmptyCompose

object ScantBoxSingletons {
    /**
     * Built once and shared, so every list row that uses it receives the same EmptyCompose content.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        EmptyCompose()
    }
}
