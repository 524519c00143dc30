package app.media.loader

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.net.toUri
import y3.j_2

class ResourceIdLoader : ModelLoader<Int, Uri?> {
    override fun load(data: Int, options: j_2): Uri? {
        return buildUri(data, options)
    }

    /**
     * Returns false instead of throwing when the id has no resource entry.
     */
    fun isResourceAvailable(@DrawableRes data: Int, context: Context): Boolean {
        try {
            val name: String? = context.resources.getResourceEntryName(data)
            return name != null
        } catch (e: Resources.NotFoundException) {
            return false
        }
    }

    fun buildUri(@DrawableRes data: Int, options: j_2): Uri? {
        // The availability check runs first, so an unknown id never becomes a URI.
        if (!isResourceAvailable(data, options.g())) return null
        return (ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + options.g().packageName
                + '/'
                + data).toUri()
    }
}
