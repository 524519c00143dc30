package app.order

import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderState
import com.valtaza.store.api.bean.PackLogListExBean

/**
 * State rows of an order in the order/task lists: the ordering shop and, once there is one, the
 * delivery man. img holds the row icon's resource id as text, as StateOrderListAdapter reads it.
 */
object OrderListUtils {

    fun getOrderStates(item: PackLogListExBean): MutableList<OrderState> {
        val states = mutableListOf(OrderState(item.b_name, "${R.mipmap.store_edit}", "订货"))
        if (item.d_name.isNotEmpty()) {
            states.add(OrderState(item.d_name, "${R.mipmap.delivery_edit}", "配送"))
        }
        return states
    }
}
