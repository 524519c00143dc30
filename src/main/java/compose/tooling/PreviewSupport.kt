/*
 * Reports previews as unsupported for every source context and ignores its argument.
 */
package compose.tooling

import androidx.compose.ui.tooling.data.SourceContext
import androidx.compose.ui.tooling.data.UiToolingDataApi

@OptIn(UiToolingDataApi::class)
fun isPreviewSupported(context: SourceContext): Boolean {
    return false
}
