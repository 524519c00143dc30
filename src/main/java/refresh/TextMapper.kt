package refresh

import androidx.compose.runtime.Composable

/**
 * Turns a view model's refresh action into the layout state a VerticalRefreshableLayout pulls with;
 * the state is remembered, so the same one is returned on every recomposition.
 */
object TextMapper {
    @Composable
    fun toRefreshState(onRefresh: RefreshLayoutState.() -> Unit): RefreshLayoutState =
        rememberRefreshLayoutState(onRefresh)
}
