/*
 * Renders a row of text tabs with optional per-tab badges and an animated, fixed-width indicator
 * centred under the selected tab. TableLayoutCompose places each label in a clickable box inside a
 * Material3 TabRow and passes the row's measured tab positions to an indicator lambda, which by
 * default is DefIndicator. DefIndicator takes the selected TabPosition and places the bar through
 * tabCustomIndicatorOffset, which animates the bar's offset and width. The caller holds the
 * selection: a click only reports an index through onIndexChange, and the row changes only when
 * the caller passes a new selectedTabIndex.
 */
package app.compose.tablayout

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.clickNoEffect
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingEnd

/**
 * Draws the default red indicator for the selected tab; selectedTabIndex must be within the list's
 * bounds, or the list lookup throws.
 */
@Composable
fun List<TabPosition>.DefIndicator(selectedTabIndex: Int){
    TabRowDefaults.Indicator(
        modifier = Modifier.tabCustomIndicatorOffset(this[selectedTabIndex]),
        height = DpTokens.dp3,
        color = Color.Red
    )
}

/**
 * Stateless tab bar: the selected index is read from selectedTabIndex on each recomposition and
 * never changed here.
 */
@Composable
fun TableLayoutCompose(
    modifier: Modifier = Modifier.clip(RoundedCornerShape(topStart = DpTokens.dp5, topEnd = DpTokens.dp5))
        .fillMaxWidth()
        .wrapContentHeight(),
    selectedTabIndex: Int,
    tabs:List<String>,
    containerColor: Color = Color.Transparent,
    style: TextStyle = TextStyle(color = Color.Black, fontSize = TextSizeTokens.sp14),
    selectedStyle: TextStyle = TextStyle(color = Color.Red, fontSize = TextSizeTokens.sp14, fontWeight = FontWeight.Bold),
    verticalPadding:Dp = DpTokens.dp6,
    indicator: @Composable (tabPositions: List<TabPosition>, index: Int)-> Unit = { tabPositions, index ->
        tabPositions.DefIndicator(index)
    },
    divider: @Composable () ->Unit = {},
    badges: List<String>?=null,
    onIndexChange:(Int)->Unit
){
    Box(modifier = modifier, contentAlignment = Alignment.TopStart){
        TabRow(
            selectedTabIndex = selectedTabIndex,
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight(),
            containerColor = containerColor,
            indicator = { tabPositions->
                indicator.invoke(tabPositions,selectedTabIndex)
            }, divider = divider
        ){
            // Each string becomes one tab, so list order sets both tab order and the index
            // reported on click.
            tabs.forEachIndexed { index, s ->
                Box (modifier = Modifier
                    .clickNoEffect {
                        // Only reports the tapped index; tapping the already selected tab still
                        // calls onIndexChange.
                        onIndexChange(index)
                    }
                    .padding(vertical = verticalPadding), contentAlignment = Alignment.TopStart){
                    Text(
                        text = s,
                        modifier = Modifier.align(Alignment.Center),
                        style = if(selectedTabIndex==index) selectedStyle else style
                    )
                    // Badge shown at the top end of the tab when a non-empty text exists for it
                    if (badges!=null&&index<badges.size&&badges[index].isNotEmpty()) {
                        // The badge reuses the tab's unselected style with the badge colour and a
                        // smaller size, sits at the box's top end, and is rounded on three
                        // corners, leaving the bottom start square.
                        Text(
                            badges[index],
                            style = style.copy(color = AppColors.badgeTextColor, fontSize = TextSizeTokens.sp10),
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .paddingBottom(DpTokens.dp15)
                                .paddingEnd(DpTokens.dp3)
                                .clip(
                                    RoundedCornerShape(
                                        topStart = DpTokens.dp46,
                                        topEnd = DpTokens.dp46,
                                        bottomEnd = DpTokens.dp46
                                    )
                                )
                                .background(AppColors.badgeBackgroundColor)
                                .padding(horizontal = DpTokens.dp8, vertical = DpTokens.dp2),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Built with composed so that each modified element keeps its own remembered animation state
 * across recompositions.
 */
fun Modifier.tabCustomIndicatorOffset(
    currentTabPosition: TabPosition,
    indicatorWidth: Dp = DpTokens.dp38,
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "tabIndicatorOffset"
        value = currentTabPosition
    }
) {
    // The target width is constant per call, so the width animates only when a different
    // indicatorWidth is passed.
    val tabNewWidth = indicatorWidth
    // Centers an indicator of the given width under the current tab
    val tabMiddle = (currentTabPosition.right - currentTabPosition.width / 2)
    val tabPosition = tabMiddle - (tabNewWidth / 2)
    // Both animations use the same 250ms tween, so the bar slides and resizes in step between
    // tabs.
    val dpTabWidth = animateDpAsState(
        targetValue = tabNewWidth,
        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing), label = ""
    )
    val dpTabPosition = animateDpAsState(
        targetValue =  tabPosition,
        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing), label = ""
    )
    // Filling the width and then wrapping content at BottomStart pins the bar to the row's
    // bottom-left corner, so the x offset measures from the row's start edge.
    fillMaxWidth()
        .paddingBottom(DpTokens.dp1)
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = dpTabPosition.value)
        .width(dpTabWidth.value)
        .clip(RoundedCornerShape(DpTokens.dp3))
}
