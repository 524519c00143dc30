/*
 * Gives three fixed key helpers for a LazyLayoutItemProvider: no key, the index-based default key,
 * and an empty key-to-index map. None of them reads the provider.
 */
package lazylayout

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.getDefaultLazyLayoutKey

object LazyItemKeys {
    /** 默认返回 null。 */
    fun getNullKey(provider: LazyLayoutItemProvider, index: Int): Any? = null

    /** 默认密钥取决于给定的索引，在页面更改的情况下可能会改变。 */
    fun getDefaultKey(provider: LazyLayoutItemProvider, index: Int): Any = 
        getDefaultLazyLayoutKey(index)
    
    /** 空的键映射，适合用在默认情况下 */
    fun getEmptyKeyMap(provider: LazyLayoutItemProvider): Map<Any, Int> = emptyMap()
}
