/*
 * Adds an extension on FontFamily.Resolver that forwards to resolve with defaults: the default
 * family (null), normal weight and style, and all synthesis allowed. It returns the State from
 * resolve unchanged.
 */
package rallalia

import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight

object FontFamilyResolveDefaults {
    /**
     * 使用默认参数调用 [FontFamily.Resolver.resolve] 解析字体。
     */
    fun FontFamily.Resolver.resolveFontFamily(
        fontFamily: FontFamily? = null,
        fontWeight: FontWeight = FontWeight.Normal,
        fontStyle: FontStyle = FontStyle.Normal,
        fontSynthesis: FontSynthesis = FontSynthesis.All
    ): State<Any> {
        return resolve(fontFamily, fontWeight, fontStyle, fontSynthesis)
    }
}
