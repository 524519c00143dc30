package sku

/**
 * One attribute group of a product's skus (e.g. "规格"): its title, its position among the groups
 * and its values. ProductDetailsViewModel.buildAttributes builds them from the getsku attr_list.
 */
data class SkuOption(
    val title: String,
    val position: Int,
    val values: List<SkuOptionValue>
)
