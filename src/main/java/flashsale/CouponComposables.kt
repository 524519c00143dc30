/*
 * Reusable Compose pieces for coupon screens: a centered title flanked by gradient hairlines, an
 * empty-list placeholder, and a tab strip whose selected tab draws an accent underline.
 * TableSelect builds one TabItem per string and only reports taps by index through onSelect; the
 * caller owns the selection and must pass the new selectedIndex back for the underline to move.
 */
package flashsale

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.R
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.clickNoEffect
import app.ui.modifier.paddingVertical

@Composable
fun CouponTypeHeaderTitle(modifier: Modifier = Modifier,des:String){
    // The right line uses the reversed list so both hairlines reach the accent end next to the
    // text, mirroring each other around the title.
    val colors = listOf(AppColors.gradientStart, AppColors.accent)
    Row (modifier = modifier, horizontalArrangement = Arrangement.spacedBy(DpTokens.dp10, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically){
        Spacer(
            modifier = Modifier
                .width(DpTokens.dp43)
                .height(DpTokens.dp1)
                .background(Brush.horizontalGradient(colors= colors)))
        Text(text = des,style = TextStyle(color= AppColors.textPrimary, fontSize = TextSizeTokens.sp15, fontWeight = FontWeight.Bold))
        Spacer(
            modifier = Modifier
                .width(DpTokens.dp43)
                .height(DpTokens.dp1)
                .background(Brush.horizontalGradient(colors= colors.reversed())))

    }
}

@Composable
fun EmptyList(modifier: Modifier = Modifier){
    Column (modifier = modifier, verticalArrangement = Arrangement.spacedBy(DpTokens.dp17), horizontalAlignment = Alignment.CenterHorizontally){
        // An empty contentDescription gives the image no spoken label, so the text below carries
        // the meaning.
        Image(painter = painterResource(R.drawable.emptybox), contentDescription = "", modifier = Modifier.wrapContentSize())
        Text(text = stringResource(R.string.dd), style = TextStyle(color= AppColors.textHint ,fontSize = TextSizeTokens.sp14))
    }
}

/**
 * The unselectedStyle default is derived from selectedStyle, so a caller that passes only
 * selectedStyle still gets matching font size in both states, with only color and weight changed.
 */
@Composable
fun TabItem(
    modifier: Modifier = Modifier,
    title: String,
    selected: Boolean = false,
    selectedStyle: TextStyle = TextStyle(color = AppColors.textPrimary, fontSize = TextSizeTokens.sp15, fontWeight = FontWeight.Bold),
    unselectedStyle: TextStyle = selectedStyle.copy(color = AppColors.textSecondary, fontWeight = FontWeight.Normal),
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center){
        val textStyle = if (selected) selectedStyle else unselectedStyle
        // 转换成像素
        val underlineHeightPx = with(LocalDensity.current) { DpTokens.dp3.toPx() }

        // The underline is drawn behind the text inside its own bounds, so it adds no layout size
        // and only the selected tab pays for drawing.
        Text(
            text = title,
            modifier = Modifier
                .wrapContentSize()
                .drawBehind {
                    if (selected){
                        // The bar starts at the left edge and covers 60% of the width. For a 100
                        // by 40 px text box with a 6 px underline it spans x 0 to 60 and y 28 to
                        // 34, leaving one underline height of gap below it.
                        drawRect(AppColors.accent, Offset(0f, size.height - underlineHeightPx*2), Size(size.width * 0.6f, underlineHeightPx))
                    }
                },
            style = textStyle,
        )
    }
}

@Composable
fun TableSelect(
    modifier: Modifier = Modifier,
    list: List<String>,
    selectedIndex: Int = 0,onSelect: (Int)->Unit
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ){
        // Only the index equal to selectedIndex is marked, so an out-of-range selectedIndex shows
        // no underline and an empty list yields an empty row.
        list.forEachIndexed { index, title ->
            TabItem(modifier= Modifier.clickNoEffect{ onSelect(index)}.paddingVertical(DpTokens.dp3), title = title, selected = index == selectedIndex)
        }
    }
}
