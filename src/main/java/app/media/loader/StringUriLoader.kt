/*
 * Parses a string into a Uri with toUri, without checking its form.
 */
package app.media.loader

import android.net.Uri
import androidx.core.net.toUri
import coil.request.Options

class StringUriLoader : ModelLoader<String, Uri> {
    override fun load(data: String, options: Options): Uri = data.toUri()
}
