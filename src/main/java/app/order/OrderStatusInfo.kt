package app.order

/**
 * How an order form shows its state: whether the delivery map is shown (statuses 2 to 4) and the
 * status title. Readers use the names isShowMap and title/mainTitle for the same two values.
 */
class OrderStatusInfo {
    var isShowAction: Boolean = false
    var statusText: String = ""

    val isShowMap: Boolean
        get() = isShowAction

    val title: String
        get() = statusText

    val mainTitle: String
        get() = statusText
}
