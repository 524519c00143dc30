/*
 * Holds shared composable lambdas: one draws DefIndicator for the selected tab, and the other
 * renders nothing.
 */
package app.compose.tablayout

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

object TableLayoutComposables {

    val tabPositionsLambda: @Composable (List<TabPosition>, Int) -> Unit = {
        tabPositions,
        selectedTabIndex ->
        tabPositions.DefIndicator(selectedTabIndex)
    }

    val emptyContentLambda: @Composable () -> Unit = {}
}
