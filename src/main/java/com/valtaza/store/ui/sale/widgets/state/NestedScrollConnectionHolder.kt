/*
 * Claims every drag delta whose y is negative before the child scrolls, and every leftover drag
 * delta whose y is positive after the child scrolls, including its x part. It leaves other scroll
 * sources alone. It reports all vertical fling velocity as consumed in both phases while keeping
 * horizontal velocity.
 */
package com.valtaza.store.ui.sale.widgets.state

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

class NestedScrollConnectionHolder : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (available.y < 0 && source == NestedScrollSource.Drag) {
            available
        } else {
            Offset.Zero
        }
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        return if (available.y > 0 && source == NestedScrollSource.Drag) {
            available
        } else {
            Offset.Zero
        }
    }

    /**
     * Consuming the full y velocity here leaves the child no vertical velocity to fling with,
     * while x passes through untouched.
     */
    override suspend fun onPreFling(available: Velocity): Velocity = Velocity(0f, available.y)

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity = Velocity(0f, available.y)
}
