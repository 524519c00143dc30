/*
 * Supplies the loading placeholder for a lazy list, which just renders the shared empty
 * composable.
 */
package alliance.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import alliance.ui.TerminalAllianceComposables.emptyCompose

object BranchTerminalAllianceComposables {

    /**
     * List的加载布局
     */
    val loadingItemLambda: @Composable LazyItemScope.() -> Unit = {
        emptyCompose()
    }


}
