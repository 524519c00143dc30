package app.order

import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderForm
import com.valtaza.store.api.bean.OrderState

/**
 * The state rows an order form lists: who the order goes to (the ordering shop) and who delivers
 * it. img holds the row icon's resource id as text, as StateOrderListAdapter reads it.
 */
object OrderStateBuilder {

    fun build(order: OrderForm): List<OrderState> = listOf(
        OrderState(order.name, "${R.mipmap.store_edit}", "订货"),
        OrderState(order.d_name, "${R.mipmap.delivery_edit}", "配送"),
    )

    fun buildStates(order: OrderForm): List<OrderState> = build(order)
}
