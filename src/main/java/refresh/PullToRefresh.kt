/*
 * Delegates to VerticalRefreshable, passing the caller's RefreshLayoutState, modifier and content,
 * plus an indicator that runs with that state as receiver.
 */
package refresh

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.modifier.LoadingCompose

@Composable
fun PullToRefresh(
    refreshLayoutState: RefreshLayoutState,
    modifier: Modifier = Modifier,
    indicator: @Composable RefreshLayoutState.() -> Unit = remember { { LoadingCompose() } },
    content: @Composable() () -> Unit
) {
    VerticalRefreshable(indicator, refreshLayoutState, modifier, content = content)
}
