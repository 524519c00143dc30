/*
 * Converts an OkHttp HttpUrl to its string form.
 */
package app.media.loader

import okhttp3.HttpUrl
import coil.request.Options

class UrlToStringLoader : ModelLoader<HttpUrl, String> {
    override fun load(data: HttpUrl, options: Options): String = data.toString()
}
