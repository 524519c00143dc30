/*
 * Returns FontLoadingStrategy.Blocking for any font and ignores the font argument.
 */
package rallalia

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontLoadingStrategy

object FontLoadingDefaults {
    /**
     * 在尝试加载字体时获取所需的加载策略，默认为阻塞加载。
     */
    fun getBlockingStrategy(font: Font): FontLoadingStrategy {
        return FontLoadingStrategy.Blocking
    }
}
