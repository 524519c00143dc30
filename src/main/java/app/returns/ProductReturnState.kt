/*
 * Holds the return form's Compose state in snapshot-backed holders so that readers recompose when
 * it changes. Submission is allowed only when a dealer is selected and some SKU's unusedEdit
 * parses above zero. updateProduct and selectDealer re-check this. setDealers replaces the dealer
 * list and, if no dealer is selected yet, picks one automatically. refreshSkuList filters the
 * product's SKUs into the displayed list and sets a separate loaded flag.
 */
package app.returns

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.valtaza.store.api.bean.Dealer
import com.valtaza.store.api.bean.Product
import com.valtaza.store.api.bean.ProductSku
import com.valtaza.store.api.bean.ShopInfo

@Stable
class ProductReturnState {
    private val guangdongFlag = mutableStateOf(false)
    private val refreshing = mutableStateOf(false)
    private val product = mutableStateOf(Product())
    /**
     * Despite its name, this backs isSubmitEnabled and setSubmitEnabled, not isLoadMoreEnable.
     */
    private val loadMoreEnable = mutableStateOf(false)
    private val remarks = mutableStateOf("")
    private val shopInfo = mutableStateOf(ShopInfo())
    private val dealer = mutableStateOf<Dealer?>(null)
    private val dealers = mutableStateListOf<Dealer>()
    private val searchText = mutableStateOf("")
    /**
     * Backs isLoadMoreEnable and setLoadMoreEnable. refreshSkuList sets it to true and
     * disableLoadMore sets it to false.
     */
    private val skuLoaded = mutableStateOf(false)
    private val skuList = mutableStateListOf<ProductSku>()

    fun setShopInfo(info: ShopInfo) {
        shopInfo.value = info
    }

    fun setSubmitEnabled(enabled: Boolean) {
        loadMoreEnable.value = enabled
    }

    fun getDealers(): SnapshotStateList<Dealer> = dealers

    fun updateProduct(data: Product) {
        this.setProduct(data)
        updateSubmitEnabled()
    }

    fun setSearchText(text: String) {
        searchText.value = text
    }

    fun updateSearchText(text: String) {
        setSearchText(text)
    }

    fun updateShopInfo(info: ShopInfo) {
        this.setShopInfo(info)
    }

    fun setSkuList(skuList: List<ProductSku>) {
        // Replaces the contents in place, so the instance returned by getSkuList stays current for
        // its observers.
        if (this.skuList.isNotEmpty()) this.skuList.clear()
        this.skuList.addAll(skuList)
    }

    fun isLoadMoreEnable(): Boolean {
        return skuLoaded.value
    }

    fun isRefreshing(): Boolean {
        return refreshing.value
    }

    fun getProduct(): Product {
        return product.value
    }

    fun getRemarks(): String {
        return remarks.value
    }

    fun getSearchText(): String {
        return searchText.value
    }

    fun getShopInfo(): ShopInfo {
        return shopInfo.value
    }

    fun getSkuList(): SnapshotStateList<ProductSku> {
        return skuList
    }

    fun disableLoadMore() {
        setLoadMoreEnable(false)
    }

    fun addDealers(list: List<Dealer>) {
        getDealers().addAll(list)
    }

    fun startRefreshing() {
        setRefreshing(true)
    }

    fun stopRefreshing() {
        setRefreshing(false)
    }

    /**
     * Keeps only SKUs whose unusedEdit parses above zero, treating null or "" as "0"; a
     * non-numeric value throws NumberFormatException. Kept items are copied with orderSuccess = -1, then
     * load-more is switched on.
     */
    fun refreshSkuList() {
        val items = getProduct().sku_list
            .filter { (it.unusedEdit ?: "").ifEmpty { "0" }.toInt() > 0 }
            .map { it.copy(orderSuccess = -1) }
        setSkuList(items)
        setLoadMoreEnable(true)
    }

    fun isSubmitEnabled(): Boolean {
        return loadMoreEnable.value
    }

    fun updateSubmitEnabled() {
        // A null or empty unusedEdit counts as "0", and a non-numeric value throws. For SKUs with
        // unusedEdit null, "" and "3", only "3" passes, so submit turns on once a dealer is also
        // set.
        val any = getProduct().sku_list.any { (it.unusedEdit ?: "").ifEmpty { "0" }.toInt() > 0 }
        setSubmitEnabled(any && getDealer() != null)
    }

    fun updateRemarksText(text: String) {
        setRemarks(text)
    }

    /**
     * Leaves at most the matching dealer as default. Every current default is reset to is_def 0,
     * and the dealer whose uid matches gets is_def 1. If no uid matches, no dealer ends up as
     * default. The selected dealer is not changed.
     */
    fun setDefaultDealer(id: Int) {
        getDealers().listIterator().apply {
            while (hasNext()) {
                val item = next()
                if (item.is_def == 1) {
                    set(item.copy(is_def = 0))
                }
                if (id == item.uid) {
                    set(item.copy(is_def = 1))
                }
            }
        }
    }

    fun selectDealer(dealer: Dealer) {
        setDealer(dealer)
        // A null province counts as empty, so the flag is then false.
        setGuangdong((dealer.province ?: "").startsWith("广东"))
        updateSubmitEnabled()
    }

    fun getDealer(): Dealer? {
        return dealer.value
    }

    fun setDealers(list: List<Dealer>) {
        if (getDealers().isNotEmpty()) getDealers().clear()
        addDealers(list)
        // Auto-selection happens only when nothing is selected, so reloading the list keeps an
        // earlier choice. A verified dealer wins over a default one. For A(is_def 1) and
        // B(is_verify 1), B is selected, and if neither flag is set anywhere, nothing is selected.
        if (getDealer() == null) {
            val filter = getDealers().filter { it.is_verify > 0 || it.is_def > 0 }
            val item = (filter.firstOrNull { it.is_verify > 0 }
                ?: filter.firstOrNull { it.is_def > 0 })
            item?.let { selectDealer(it) }
        }
    }

    fun setGuangdong(isGd: Boolean) {
        guangdongFlag.value = isGd
    }

    fun setDealer(dealer: Dealer) {
        this.dealer.value = dealer
    }

    fun setLoadMoreEnable(enabled: Boolean) {
        skuLoaded.value = enabled
    }

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing.value = refreshing
    }

    fun setProduct(product: Product) {
        this.product.value = product
    }

    fun setRemarks(remarks: String) {
        this.remarks.value = remarks
    }

    fun isGuangdong(): Boolean = guangdongFlag.value
}
