/*
 * Holds a reusable lazy-list item lambda that renders EmptyNotListCompose across the full width.
 */
package flashsale

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FlashSaleComposables {
  internal val itemLambda: @Composable LazyItemScope.() -> Unit = {
    EmptyNotListCompose (modifier = Modifier.fillMaxWidth())
  }
}
