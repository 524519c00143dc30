package cachekey

import android.content.ContentResolver
import android.net.Uri
import d4.i_2
import y3.j_2

/**
 * Cache key for URIs; 'android.resource' URIs also include a value derived from the current configuration.
 */
class UriKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: j_2): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resource URIs can resolve to different resources per configuration, so the
            // configuration-derived value keeps each variant under its own key.
            data.toString() + '-' + i_2.k(options.g().resources.configuration)

        } else {
            data.toString()
        }
    }
}
