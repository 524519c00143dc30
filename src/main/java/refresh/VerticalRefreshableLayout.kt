/*
 * Stacks two pull-to-refresh indicators around the content: the outer one handles pulling down at
 * the top, and the inner one handles pulling up at the bottom with reversed animation. Each
 * indicator has its own RefreshLayoutState and enabled flag.
 */
package refresh

import alignment.IndicatorAlignment
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import compose.refresh.LoadMoreRefreshContent

/**
 * The default bottomContent is remembered with isLoadMore as its key, so the lambda is rebuilt
 * whenever that flag flips.
 */
@Composable
fun VerticalRefreshableLayout(
    topRefreshLayoutState: RefreshLayoutState,
    bottomRefreshLayoutState: RefreshLayoutState,
    modifier: Modifier = Modifier,
    topContent: @Composable RefreshLayoutState.() -> Unit = remember { { RefreshHeaderContent(this) } },
    isLoadMore: Boolean = false,
    bottomContent: @Composable RefreshLayoutState.() -> Unit = remember(isLoadMore) {
        { LoadMoreRefreshContent(this, isLoadMore) }
    },
    topEnabled: Boolean = true,
    bottomEnabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Pulling up from the bottom is disabled while more items are loading
    LaunchedEffect(isLoadMore) {
        // Reruns on every change of isLoadMore, so the bottom state is enabled again once loading
        // turns false.
        bottomRefreshLayoutState.setEnabled(!isLoadMore)
    }
    PullToRefreshIndicator(
        indicator = topContent,
        state = topRefreshLayoutState,
        modifier = modifier,
        enabled = topEnabled
    ) {
        // Fills the outer indicator's area, so its bottom alignment lines up with the bottom of
        // the whole layout.
        PullToRefreshIndicator(
            indicator = bottomContent,
            state = bottomRefreshLayoutState,
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = IndicatorAlignment.Bottom,
            reverseAnimate = true,
            enabled = bottomEnabled,
            content = content
        )
    }
}
