/*
 * Composable lookups of the load-more indicator's up-arrow drawable and its two strings; each must
 * run inside composition, because painterResource and stringResource read the current
 * composition's resources.
 */
package resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.valtaza.store.R

/** Icon and texts of the pull-up-to-load-more indicator. */
object LoadMoreResources {
    @Composable
    fun arrowIcon(): Painter = painterResource(R.drawable.ic_arrow_up)

    @Composable
    fun pullText(): String = stringResource(R.string.refresh_pull_load_more)

    @Composable
    fun loadingText(): String = stringResource(R.string.refresh_loading)
}
