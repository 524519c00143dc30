package compose.tooling

import androidx.compose.ui.tooling.data.SourceContext

/**
 * Always returns false, whatever the context holds.
 */
fun isPreviewSupported(context: SourceContext): Boolean {
    return false
}
