/*
 * Copies text to the system clipboard as an unlabelled plain-text clip.
 */
package app.network

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts plain text on the system clipboard.
 */
object ClipboardHelper {

    fun copy(context: Context?, text: String?) {
        // A null context or no clipboard service returns quietly; null text copies as empty.
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    fun copyText(context: Context?, text: String?) = copy(context, text)
}
