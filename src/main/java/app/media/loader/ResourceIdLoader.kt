/*
 * Turns a resource id into an android.resource URI for this app, or returns null when the id has
 * no entry.
 */
package app.media.loader

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.net.toUri
import coil.request.Options

class ResourceIdLoader : ModelLoader<Int, Uri?> {
    override fun load(data: Int, options: Options): Uri? {
        return buildUri(data, options)
    }

    fun isResourceAvailable(@DrawableRes data: Int, context: Context): Boolean {
        try {
            // An unknown id makes getResourceEntryName throw NotFoundException, which is reported
            // here as false.
            val name: String? = context.resources.getResourceEntryName(data)
            return name != null
        } catch (e: Resources.NotFoundException) {
            return false
        }
    }

    fun buildUri(@DrawableRes data: Int, options: Options): Uri? {
        if (!isResourceAvailable(data, options.context)) return null
        // The path is the numeric id itself, so id 42 under the app package ends in /42.
        return (ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + options.context.packageName
                + '/'
                + data).toUri()
    }
}
