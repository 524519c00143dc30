package sku

/**
 * One value of an attribute group: the group's position, its own position in the group (the index
 * that goes into a sku's attr_i), its name, whether it can still be picked and whether it is shown,
 * and the p_no taken for it.
 */
data class SkuOptionValue(
    val parentPosition: Int,
    val position: Int,
    val name: String,
    var enabled: Boolean,
    var visible: Boolean,
    val pNo: String
)
