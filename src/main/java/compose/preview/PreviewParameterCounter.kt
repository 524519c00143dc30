/*
 * Counts how many values a preview parameter provider yields by walking its whole values sequence;
 * the Compat variant delegates to the same count.
 */
package compose.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

object PreviewParameterCounter {
    @JvmStatic
    fun countPreviewValues(provider: PreviewParameterProvider<*>): Int = provider.values.count()
    @JvmStatic
    fun countPreviewValuesCompat(provider: PreviewParameterProvider<*>): Int = countPreviewValues(provider)
}
