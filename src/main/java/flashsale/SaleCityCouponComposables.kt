/*
 * Provides two lazy-list item lambdas: a title built from the sale_city_title string, and an item
 * that renders EmptyList.
 */
package flashsale

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.DpTokens
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingHorizontal
import com.valtaza.store.R

object SaleCityCouponComposables {
    internal val titleLambda: @Composable LazyItemScope.() -> Unit = {
        CouponTypeHeaderTitle(modifier = Modifier.fillMaxWidth()
            .paddingHorizontal(DpTokens.dp10)
            .paddingBottom(DpTokens.dp5), des = stringResource(id = R.string.sale_city_title))
    }
    internal val itemLambda: @Composable LazyItemScope.() -> Unit = {
        EmptyList()
    }
}
