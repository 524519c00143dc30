package app.textinput

import androidx.compose.ui.text.input.PlatformTextInputAdapter

/**
 * Does nothing with the given adapter.
 */
fun attachAdapter(adapter: PlatformTextInputAdapter) {}
