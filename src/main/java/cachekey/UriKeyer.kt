package cachekey

import android.content.ContentResolver
import android.net.Uri
import android.content.res.Configuration
import coil.request.Options

/**
 * Cache key for URIs; 'android.resource' URIs also include a value derived from the current configuration.
 */
class UriKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resource URIs can resolve to different resources per configuration, so the
            // configuration-derived value keeps each variant under its own key.
            data.toString() + '-' + (options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        } else {
            data.toString()
        }
    }
}
