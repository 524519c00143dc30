/*
 * Two plain composable lambdas, rendering EmptyNotListCompose and EmptyList, with no list scope.
 */
package flashsale

import androidx.compose.runtime.Composable

object SaleShopComposables {
    internal val titleLambda: @Composable () -> Unit = {
        EmptyNotListCompose()
    }
    internal val bodyLambda: @Composable() () -> Unit = {
        EmptyList()
    }
}
