/*
 * Cache metadata naming a drawable by package, resource id and screen density.
 */
package filecache

import androidx.annotation.DrawableRes

internal class ResourceCacheMetadata(
    val packageName: String,
    @DrawableRes val resId: Int,
    val density: Int,
) : Cache.Metadata()
