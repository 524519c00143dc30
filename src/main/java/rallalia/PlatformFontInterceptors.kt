/*
 * Provides identity versions of the interceptor hooks for font family, style, synthesis and
 * weight. Each overload returns its value unchanged and ignores the interceptor. The overload is
 * chosen by the type of the second argument, and the nullable FontFamily overload returns null for
 * null.
 */
package rallalia

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.PlatformResolveInterceptor

object PlatformFontInterceptors {
    /**
     * 默认不拦截 [FontFamily]，原样返回。
     */
    fun intercept(
        interceptor: PlatformResolveInterceptor, 
        fontFamily: FontFamily?
    ): FontFamily? = fontFamily

    /**
     * 默认不拦截 [FontStyle]，原样返回。
     */
    fun intercept(
        interceptor: PlatformResolveInterceptor, 
        fontStyle: FontStyle
    ): FontStyle = fontStyle

    /**
     * 默认不拦截 [FontSynthesis]，原样返回。
     */
    fun intercept(
        interceptor: PlatformResolveInterceptor, 
        fontSynthesis: FontSynthesis
    ): FontSynthesis = fontSynthesis

    /**
     * 默认不拦截 [FontWeight]，原样返回。
     */
    fun intercept(
        interceptor: PlatformResolveInterceptor, 
        fontWeight: FontWeight
    ): FontWeight = fontWeight
}
