package com.valtaza.store.orders

import app.order.OrderUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderForm
import com.valtaza.store.api.bean.PackLogListExBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The status line of an order row (order/task lists) and of the order screen: status 1..5 split by type and payment. */
@RunWith(RobolectricTestRunner::class)
class OrderStatusRulesTest {

    private fun row(fields: String) = GsonUtils.fromJson("{\"list_type\":1,$fields}", PackLogListExBean::class.java)
    private fun text(id: Int) = StringUtils.getString(id)

    @Test
    fun pendingAcceptanceDependsOnTypeAndPayment() {
        // Prepaid goods order: waits for the dealer to confirm.
        assertEquals(text(R.string.order_status_to_be_confirmed), OrderUtils.getLogStatusText(row("\"status\":1,\"type\":1,\"pay_type\":1")))
        // Paid on delivery and not yet paid.
        assertEquals(text(R.string.order_type_delivered), OrderUtils.getLogStatusText(row("\"status\":1,\"type\":1,\"pay_type\":0,\"pay_status\":0")))
        // A type-0 order with no dealer yet, whatever the payment.
        assertEquals(text(R.string.order_type_not_delivered), OrderUtils.getLogStatusText(row("\"status\":1,\"type\":0,\"b_uid\":0,\"pay_type\":1")))
    }

    @Test
    fun deliveredCompletedAndCancelledOrders() {
        assertEquals(text(R.string.order_status_pending_receipt), OrderUtils.getLogStatusText(row("\"status\":3,\"rev_status\":2")))
        assertEquals(text(R.string.order_status_pending_give), OrderUtils.getLogStatusText(row("\"status\":3,\"rev_status\":0")))
        // A completed monthly-settlement order with an amount still to settle is not shown as completed.
        assertEquals(text(R.string.order_status_pending_settlement), OrderUtils.getLogStatusText(row("\"status\":4,\"pay_type\":2,\"p_amount\":36.0")))
        assertEquals(text(R.string.order_status_completed), OrderUtils.getLogStatusText(row("\"status\":4,\"pay_type\":1,\"p_amount\":36.0")))
        assertEquals(text(R.string.order_status_cancelled), OrderUtils.getLogStatusText(row("\"status\":5")))
    }

    @Test
    fun orderScreenShowsActionsOnlyBetweenAcceptanceAndCompletion() {
        fun form(status: Int) = GsonUtils.fromJson("{\"status\":$status,\"type\":1,\"pay_type\":1}", OrderForm::class.java)
        assertFalse(OrderUtils.buildStatusInfo(form(1)).isShowAction)
        assertTrue(OrderUtils.buildStatusInfo(form(3)).isShowAction)
        assertFalse(OrderUtils.buildStatusInfo(form(5)).isShowAction)
    }
}
