/*
 * Rewrites an android.resource URI that names a resource by type and name into one that uses its
 * numeric id.
 */
package app.media.loader

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import coil.request.Options

class AndroidResourceUriLoader : ModelLoader<Uri, Uri?> {
    /**
     * Exactly two path segments are required, read as type then name.
     */
    fun isAndroidResourceUri(data: Uri): Boolean {
        return data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
            !data.authority.isNullOrBlank() &&
            data.pathSegments.size == 2
    }

    override fun load(data: Uri, options: Options): Uri? {
        if (!isAndroidResourceUri(data)) return null
        val authority = data.authority.orEmpty()
        val resources = options.context.packageManager.getResourcesForApplication(authority)
        val resId =
            resources.getIdentifier(data.pathSegments[1], data.pathSegments[0], authority)

        // getIdentifier returns 0 when nothing matches, and that case throws rather than returning
        // null.
        check(resId != 0) { "Invalid android.resource URI: $data" }
        return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$resId".toUri()
    }
}
