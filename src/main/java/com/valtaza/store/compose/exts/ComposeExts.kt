/*
 * Composable helpers that add blank spacers, thin divider lines and a lifecycle event listener
 * tied to the current lifecycle owner. All spacer and line helpers, including the Dp extensions,
 * build a Spacer sized by modifiers. The listener registers an observer while it is in composition
 * and removes it when it is disposed.
 */
package com.valtaza.store.compose.exts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valtaza.store.R

/**
 * heightSpacer
 *
 * @param height [Dp]
 */
@Composable
fun heightSpacer(
    height: Dp,
) {
    Spacer(modifier = Modifier.height(height))
}

/**
 * widthSpacer
 *
 * @param width [Dp]
 */
@Composable
fun widthSpacer(
    width: Dp,
) {
    Spacer(modifier = Modifier.width(width))
}

/**
 * verSpacerLine
 *
 * @param thickness [Dp] 厚度
 * @param color [Color] 颜色
 * @param modifier [Modifier] 修饰符
 * @param weight [Float] 填充最大高度的比例
 */
@Composable
fun verSpacerLine(
    thickness: Dp = 1.dp,
    color: Color = Color.DarkGray,
    modifier: Modifier = Modifier,
    weight: Float = 1f
) {
    // Own sizing is applied before the caller's modifier, so the caller cannot widen the line past
    // thickness; weight 0.5f fills half the available height, and the background is drawn last
    // over the sized area.
    Spacer(modifier = Modifier
        .width(thickness)
        .fillMaxHeight(weight)
        .then(modifier)
        .background(color)
    )
}

/**
 * horSpacerLine
 *
 * @param thickness [Dp] 厚度
 * @param color [Color] 颜色
 */
@Composable
fun horSpacerLine(
    thickness: Dp = 1.dp,
    color: Color = colorResource(id = R.color.color_line),
) = Spacer(
    Modifier
        .fillMaxWidth()
        .height(thickness)
        .background(color)
)

/**
 * onLifecycleEventChange
 *
 * @param onEvent [Function1] 生命周期回调
 */
@Composable
fun onLifecycleEventChange(onEvent: (Lifecycle.Event) -> Unit) {
    // Holding the latest lambda lets the observer call the newest onEvent without re-registering
    // on every recomposition.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    // Keyed on the owner, so a new owner removes the old observer and adds a fresh one.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                eventHandler.value(event)
            }
        }
        // A newly added observer receives catch-up events up to the lifecycle's current state.
        lifecycle.addObserver(observer)
        // Removal on dispose stops callbacks once this composable leaves the composition.
        onDispose { lifecycle.removeObserver(observer) }
    }
}

/**
 * For example, 8.dp.spacerHeight() is the same as heightSpacer(8.dp).
 */
@Composable
fun Dp.spacerHeight() = heightSpacer(this)

/**
 * Identical to spacerHeight.
 */
@Composable
fun Dp.vSpace() = heightSpacer(this)

@Composable
fun Dp.spacerWidth() = widthSpacer(this)
