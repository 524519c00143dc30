package app.media.loader

import android.net.Uri
import androidx.core.net.toUri
import y3.j_2

class StringUriLoader : ModelLoader<String, Uri> {
    /**
     * toUri does not validate, so a malformed string still yields a Uri.
     */
    override fun load(data: String, options: j_2): Uri = data.toUri()
}
