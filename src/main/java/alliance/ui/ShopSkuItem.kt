/*
 * Shop SKU entry for a multi-item list adapter, compared and hashed by value over all five
 * properties.
 */
package alliance.ui

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShopSkuItem (
    override val itemType: Int,
    var icon: String,
    var shopName: String?,
    var shopSku: String,
    var repIcon: String? = null

) :
    MultiItemEntity {

    /**
     * Two items are equal only when every property matches, with the nullable shopName and repIcon
     * counting as equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShopSkuItem) return false

        if (itemType != other.itemType) return false
        if (icon != other.icon) return false
        if (shopName != other.shopName) return false
        if (shopSku != other.shopSku) return false
        if (repIcon != other.repIcon) return false

        return true
    }

    /**
     * Mixes the same five properties as equals with the 31 multiplier, null strings adding 0;
     * since the fields are var, changing one alters the hash.
     */
    override fun hashCode(): Int {
        var result = itemType
        result = 31 * result + icon.hashCode()
        result = 31 * result + (shopName?.hashCode() ?: 0)
        result = 31 * result + (shopSku.hashCode())
        result = 31 * result + (repIcon?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PurByDialog(itemType=$itemType, icon=$icon, shop_name=$shopName, shop_sku=$shopSku, rep_icon=$repIcon)"
    }


}
