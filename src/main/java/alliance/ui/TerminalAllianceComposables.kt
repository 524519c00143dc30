/*
 * Shared composable lambdas: the empty-state list item shows EmptyCompose, and the footer draws
 * nothing.
 */
package alliance.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.modifier.EmptyCompose

object TerminalAllianceComposables {
    val emptyCompose: @Composable LazyItemScope.() -> Unit = {
        EmptyCompose()
    }

    val footerCompose: @Composable () -> Unit = {
    }
}
