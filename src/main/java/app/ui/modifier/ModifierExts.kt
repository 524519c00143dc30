/*
 * Modifier extensions for clicks and shorthand padding and sizing. click and clickNoEffect both
 * hand clickable a handler produced by throttleClick with their duration, which defaults to 500
 * ms. They differ only in their default indication: click reads LocalIndication.current, and
 * clickNoEffect uses null. The short-named click and padding helpers are aliases that delegate to
 * these, and the ModifierExts object repeats a few of them with the modifier as the first
 * argument.
 */
package app.ui.modifier

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import click.throttleClick

/**
 * Must be called from composition because its default indication reads LocalIndication.current.
 * The default interactionSource is a new MutableInteractionSource on each call, because default
 * arguments are evaluated per call and are not remembered.
 */
@Composable
fun Modifier.click(
    duration: Long = 500L,
    enabled: Boolean = true,
    indication: Indication? = LocalIndication.current,
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    onClick: () -> Unit
) = composed {
    clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClick = throttleClick(duration, onClick)
    )
}


fun Modifier.clickNoEffect(
    indication: Indication? = null,
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    enabled: Boolean = true,
    duration: Long = 500L,
    onClick: () -> Unit
) = composed {
    clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        onClick = throttleClick(duration, onClick)
    )
}

/**
 * IntrinsicSize.Min makes the height equal to the content's minimum intrinsic height, so children
 * sized with fillMaxHeight can match one another.
 */
fun Modifier.fillWidthIntrinsicHeight() = this
    .fillMaxWidth()
    .height(IntrinsicSize.Min)

fun Modifier.paddingHorizontal(horizontal: Dp) = padding(horizontal = horizontal)

fun Modifier.paddingVertical(vertical: Dp) = padding(vertical = vertical)

fun Modifier.paddingStart(value: Dp) = padding(start = value)

fun Modifier.paddingEnd(value: Dp) = padding(end = value)

fun Modifier.paddingTop(value: Dp) = padding(top = value)

fun Modifier.paddingBottom(value: Dp) = padding(bottom = value)

/**
 * Same result as paddingVertical, and horizontalPadding matches paddingHorizontal.
 */
fun Modifier.verticalPadding(value: Dp) = padding(vertical = value)

fun Modifier.horizontalPadding(value: Dp) = padding(horizontal = value)

fun Modifier.innerPadding(value: Dp) = padding(value)

fun Modifier.fillWidth() = fillMaxWidth()

/** click without a press effect. */
fun Modifier.plainClick(enabled: Boolean = true, onClick: () -> Unit) = clickNoEffect(enabled = enabled, onClick = onClick)

/**
 * Identical to plainClick: both call clickNoEffect with only enabled and onClick.
 */
fun Modifier.noRippleClick(enabled: Boolean = true, onClick: () -> Unit) = clickNoEffect(enabled = enabled, onClick = onClick)

/**
 * composeClick, clickWithEffect and safeClickable all call click with its default duration,
 * indication and interaction source.
 */
@Composable
fun Modifier.composeClick(enabled: Boolean = true, onClick: () -> Unit) = click(enabled = enabled, onClick = onClick)

@Composable
fun Modifier.clickWithEffect(enabled: Boolean = true, onClick: () -> Unit) = click(enabled = enabled, onClick = onClick)

@Composable
fun Modifier.safeClickable(enabled: Boolean = true, onClick: () -> Unit) = click(enabled = enabled, onClick = onClick)

/**
 * The modifier helpers above called with the modifier as first argument.
 */
object ModifierExts {
    fun fillWidthIntrinsicHeight(modifier: Modifier) = modifier.fillWidthIntrinsicHeight()

    fun paddingTop(modifier: Modifier, value: Dp) = modifier.paddingTop(value)

    fun paddingBottom(modifier: Modifier, value: Dp) = modifier.paddingBottom(value)

    fun clickNoEffect(modifier: Modifier, onClick: () -> Unit) = modifier.clickNoEffect(onClick = onClick)

    // Needs composition because Modifier.click reads a composition local.
    @Composable
    fun click(modifier: Modifier, onClick: () -> Unit) = modifier.click(onClick = onClick)
}
