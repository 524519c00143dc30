package app.textinput

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.input.PlatformTextInputService

/**
 * Only requires a non-null rect; otherwise does nothing.
 */
fun checkRect(service: PlatformTextInputService, rect: Rect) {}
