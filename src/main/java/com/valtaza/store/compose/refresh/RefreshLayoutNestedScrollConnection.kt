/*
 * Links a refresh layout to its scrollable child through Compose nested scrolling, so that drags
 * move the layout's offset before or after the child scrolls. onPostScroll pulls the layout out
 * with whatever drag delta the child left unused in the opening direction. onPreScroll pushes it
 * back by taking reverse drags before the child sees them. onPreFling hands over to
 * RefreshLayoutState.release when the finger lifts with the layout pulled out. While refreshing,
 * and refreshingCanScroll is false, the connection swallows scrolls and flings so the child stays
 * still.
 */
package com.valtaza.store.compose.refresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import refresh.RefreshLayoutState
import refresh.RefreshState
import sd.Alignment

/**
 * Offsets are signed by edge: Start and Top pull out to a positive offset, End and Bottom to a
 * negative one. dragEfficiency scales each delta before it reaches offsetBy.
 */
class RefreshLayoutNestedScrollConnection(
    val composePosition: Alignment,// 从哪个边滑出来的
    val refreshLayoutState: RefreshLayoutState,
    val dragEfficiency: Float,// 阻尼
    private val orientationIsHorizontal: Boolean,
    private val refreshingCanScroll:Boolean,
) : NestedScrollConnection {


    /**
     * Runs before the child scrolls; only finger drags (NestedScrollSource.Drag) move the offset
     * here, so fling-driven scrolls pass through untouched.
     */
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Reporting the full delta on the layout's axis as consumed leaves nothing on that axis
        // for the child, which freezes it during a refresh; the cross axis is not consumed.
        if (!refreshingCanScroll && refreshLayoutState.refreshState().value == RefreshState.Refreshing) {
            return if (orientationIsHorizontal) {
                Offset(available.x, 0f)
            } else {
                Offset(0f, available.y)
            }
        }
        val value = refreshLayoutState.offsetState().value
        if (source == NestedScrollSource.Drag) {
            when (composePosition) {
                Alignment.Start -> {// 手指向右滑动
                    // A reverse drag while the layout is pulled out is taken before the child
                    // scrolls, so the layout closes first and the list only moves once the offset
                    // is back at zero.
                    if (available.x < 0 && value > 0) {//向左收缩
                        var consume = available.x
                        if ((-available.x) > value) {
                            consume = available.x - value
                        }
                        // The offset moves by the scaled delta while the unscaled delta is
                        // reported as consumed, so with dragEfficiency 0.5 a 20px reverse drag
                        // consumes 20px but closes the layout by 10px.
                        refreshLayoutState.offsetBy(consume * dragEfficiency)
                        return Offset(consume,0f)
                    }
                }

                Alignment.End -> { // 手指向左滑动
                    if (available.x > 0 && value < 0) {//向右收缩
                        var consume = available.x
                        if ((-available.x) < value) {
                            consume = available.x - value
                        }
                        refreshLayoutState.offsetBy(consume * dragEfficiency)
                        return Offset(consume,0f)
                    }

                }

                Alignment.Top -> { // 手指向下滑动
                    if (available.y < 0 && value > 0) {//向上收缩
                        var consume = available.y
                        if ((-available.y) > value) {
                            consume = available.y - value
                        }
                        refreshLayoutState.offsetBy(consume * dragEfficiency)
                        return Offset(0f,consume)
                    }

                }

                Alignment.Bottom -> { // 手指向上滑动
                    if (available.y > 0 && value < 0) {//向下收缩
                        var consume = available.y
                        if ((-available.y) < value) {
                            consume = available.y - value
                        }
                        refreshLayoutState.offsetBy(consume * dragEfficiency)
                        return Offset(0f,consume)
                    }

                }

                else -> {}
            }
        }
        // Reached when no branch applied, including any other Alignment value, so the child keeps
        // the whole delta.
        return Offset.Zero
    }

    /**
     * Runs after the child scrolled, with available holding what it did not use, for example when
     * a list already sits at its edge.
     */
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        if (source == NestedScrollSource.Drag) {
            when (composePosition) {
                Alignment.Start -> {// 手指向右滑动
                    if (available.x > 0) { //向右展开
                        // A leftover of 0.01 or less does not move the offset, but the branch
                        // still reports it as consumed.
                        if (available.x > 0.01f) {
                            refreshLayoutState.offsetBy(available.x * dragEfficiency)
                        }
                        return Offset(available.x,0f)
                    }
                }

                Alignment.End -> {// 手指向左滑动
                    if (available.x < 0) { //向左展开
                        if (available.x < -0.01f) {
                            refreshLayoutState.offsetBy(available.x * dragEfficiency)

                        }
                        return Offset(available.x,0f)
                    }
                }

                Alignment.Top -> {// 手指向下滑动
                    if (available.y > 0) { //向下展开
                        if (available.y > 0.01f) {
                            // Example for Top with dragEfficiency 0.5: a leftover of (0, 20) grows
                            // the offset by 10, and all 20 is returned as consumed, so outer
                            // scroll parents get none of it.
                            refreshLayoutState.offsetBy(available.y * dragEfficiency)

                        }
                        return Offset(0f,available.y)
                    }
                }

                Alignment.Bottom -> {// 手指向上滑动
                    if (available.y < 0) { //向上展开
                        if (available.y < -0.01f) {
                            refreshLayoutState.offsetBy(available.y * dragEfficiency)

                        }
                        return Offset(0f,available.y)
                    }
                }

                else -> {}
            }
        }
        return Offset.Zero
    }

    /**
     * Runs when the finger lifts, before the child flings; the returned velocity is the part this
     * connection takes from the child.
     */
    override suspend fun onPreFling(available: Velocity): Velocity {
        // During a blocked refresh the whole velocity is kept, so the child does not fling.
        return if (!refreshingCanScroll && refreshLayoutState.refreshState().value == RefreshState.Refreshing) {
            available
        } else if (refreshLayoutState.offsetState().value != 0f) {
            refreshLayoutState.release()
            available
        } else {
            Velocity.Zero
        }

    }
}
