/*
 * Renders one write-off result as a rounded, bordered card: a styled headline built around the
 * number, optional detail rows beneath it, and a status image in the top-right corner. The icon
 * argument drives both the image and part of the layout: negative values hide the image, 1 picks
 * the success image and any other non-negative value picks the error image. Only -1 also hides the
 * begin and operator rows. The money and remark rows depend only on their text being non-empty.
 * Labels and colours come from resources, so every default and style must be resolved during
 * composition.
 */
package ui.writeoff.dialog

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.ui.modifier.fillWidthIntrinsicHeight
import com.valtaza.store.R
import com.valtaza.store.compose.exts.widthSpacer

//region说明: compose自定义控件 商品信息
@Composable
fun ProductWriteOffItemCompose(
    @DrawableRes icon : Int,
    number : String,
    money: String?= null,
    begin : String?= null,
    operator : String?= null,
    remark : String? = null,
    successIcon: Int = R.mipmap.icon_product_success,
    errorIcon: Int = R.mipmap.icon_product_error,
    beforeTitle : String = stringResource(R.string.string_3),
    afterTitle : String = stringResource(R.string.string_4)
){
    // The headline is one annotated string: grey 14sp text around a bold 26sp number. The
    // separator string gets no span, so it takes the Text's default style.
    val title = buildAnnotatedString {
        withStyle(style = SpanStyle(color = colorResource(R.color.black6), fontSize = 14.sp)) {
            append(beforeTitle)
        }
        append(stringResource(R.string.string_1))
        withStyle(style = SpanStyle(colorResource(R.color.black1), fontSize = 26.sp, fontWeight = FontWeight.Bold)) {
            append(number)
        }
        withStyle(style = SpanStyle(color =  colorResource(R.color.black6), fontSize = 14.sp)) {
            append(afterTitle)
        }
    }
    // Clip and border use the same 10dp shape, so the border follows the clipped corners.
    Box(modifier = Modifier.clip(RoundedCornerShape(10.dp)).border(0.5.dp, color = colorResource(R.color.black3), shape = RoundedCornerShape(10.dp)).fillWidthIntrinsicHeight()) {
        // With icon 0 the error image is shown. With icon -2 no image appears, but the begin and
        // operator rows can still show, because those rows only test for -1.
        if (icon >= 0) {
            // zIndex(1f) draws the image above the Column, which is declared later and would
            // otherwise be painted over it.
            Image(painter = painterResource(if(icon==1) successIcon else errorIcon), contentDescription = "", modifier = Modifier.align(Alignment.TopEnd).zIndex(1f))
        }
        Column(modifier = Modifier.fillWidthIntrinsicHeight().padding(start = 13.dp,end = 13.dp, top = 5.dp, bottom = 10.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
            Text(title)
            // The label wraps its own text. The value takes the remaining width through
            // weight(1f), so a long begin value wraps inside the row instead of squeezing the
            // label.
            if(icon!=-1&&!begin.isNullOrEmpty()){
                Row(modifier = Modifier.fillWidthIntrinsicHeight(), verticalAlignment = Alignment.Top) {
                    Text(
                        text = stringResource(R.string.string_7),
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(color = colorResource(R.color.black6), fontSize = 12.sp))
                    widthSpacer(7.dp)
                    Text(
                        text = begin,
                        modifier = Modifier.weight(1f).height(IntrinsicSize.Min),
                        style = TextStyle(color = colorResource(R.color.black1), fontSize = 12.sp))
                }
            }
            // Unlike the begin and operator rows, the money row ignores icon and appears whenever
            // money has text.
            if(!money.isNullOrEmpty()){
                Row(modifier = Modifier.fillWidthIntrinsicHeight(), verticalAlignment = Alignment.Top) {
                    Text(
                        text = stringResource(R.string.string_5),
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(color = colorResource(R.color.black6), fontSize = 12.sp))
                    widthSpacer(7.dp)
                    Text(
                        text = money,
                        modifier = Modifier.weight(1f).height(IntrinsicSize.Min),
                        style = TextStyle(color = colorResource(R.color.black1), fontSize = 12.sp))
                }
            }
            if(icon!=-1&&!operator.isNullOrEmpty()){
                // This row sizes to its content and centres vertically. Unlike the weighted rows
                // above, a long operator value is not confined to the leftover width.
                Row(modifier = Modifier.wrapContentSize(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.string_2),
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(color = colorResource(R.color.black6), fontSize = 12.sp))
                    widthSpacer(7.dp)
                    Text(
                        text = operator,
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(color = colorResource(R.color.black1), fontSize = 12.sp))
                }
            }
            // The remark is passed as a format argument into string_6 rather than shown on its
            // own, and it uses the lighter black3 colour.
            if (!remark.isNullOrEmpty()) {
                Text(
                    text = stringResource(R.string.string_6, remark),
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(color = colorResource(R.color.black3), fontSize = 12.sp))
            }
        }
    }
}
