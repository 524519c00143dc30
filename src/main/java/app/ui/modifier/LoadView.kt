/*
 * Composables for the loading and empty states. BaseLoadingDialog shows a looping Lottie animation
 * in a dialog only while the caller passes visible as true, and the caller's onDismiss must clear
 * that flag to close it. EmptyCompose and EmptyProductCompose both center an icon above a gray
 * hint text, and only the second lets the caller change its text and outer modifier.
 * LoadingCompose puts an inflated XML layout into Compose. None of them keep state of their own.
 */
package app.ui.modifier

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R
import app.theme.DpTokens
import com.valtaza.store.compose.exts.heightSpacer
import app.theme.TextSizeTokens

/** 加载视图
 * */

/** 加载弹窗
 * @param visible 显示弹窗
 * */
@Composable
fun BaseLoadingDialog(
    visible: Boolean, modifier: Modifier = Modifier.wrapContentSize(), onDismiss: () -> Unit
) {
    // 加载
    if (visible) {
        // 弹窗
        Dialog(onDismissRequest = onDismiss) {
            // The caller's modifier sizes this box inside the dialog; the default wrapContentSize
            // lets the box shrink to the 130dp animation view.
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                // 内容
                val context = LocalContext.current
                // The factory runs once, when the view enters composition, so the animation is not
                // rebuilt or restarted on recomposition; with no update block, later changes here
                // never reach the view.
                AndroidView(factory = {
                    // 视图
                    LottieAnimationView(context).apply {
                        // 布局
                        layoutParams = ViewGroup.LayoutParams(SizeUtils.dp2px(130f), SizeUtils.dp2px(130f))
                        // 图片路径
                        imageAssetsFolder = "images"
                        // 加载动画
                        setAnimation("load.json")
                        // 无限循环
                        repeatCount = -1
                        // Lottie looks for image assets named in load.json under the images assets
                        // folder, and a repeatCount of -1 keeps it looping. Playback starts as
                        // soon as the view is created, and it stops when the dialog leaves
                        // composition after visible turns false.
                        playAnimation()
                    }
                })
            }
        }
    }
}

/** 加载空数据
 * */
@Composable
fun EmptyCompose() {
    // 盒子
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // 总视图
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // 图标
            Image(painter = painterResource(id = com.valtaza.network.R.mipmap.icon_no_more), contentDescription = "")
            // 间隔
            heightSpacer(height = DpTokens.dp10)
            // 文字
            Text(text = stringResource(id = R.string.str_no_data),
                style = TextStyle(color = colorResource(id = R.color.text_gray),
                    fontSize = TextSizeTokens.hint,
                    fontWeight = FontWeight.Normal))
        }
    }
}

/** 加载空数据
 * @param context 字符串
 * @param modifier 修饰符
 * */
@Composable
fun EmptyProductCompose(context: String = stringResource(id = R.string.str_no_order),
                        modifier: Modifier = Modifier.fillMaxSize()) {
    // 盒子
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // 总视图
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // 图标
            Image(painter = painterResource(id = R.drawable.no_order),
                contentDescription = "")
            // 间隔
            heightSpacer(height = DpTokens.dp5)
            // 文字
            Text(text = context,
                style = TextStyle(color = colorResource(id = R.color.text_gray),
                    fontSize = TextSizeTokens.hint,
                    fontWeight = FontWeight.Normal))
        }
    }
}

/** 显示加载界面
 * */
@Composable
fun LoadingCompose() {
    // The box fills the width and takes its height from its content, so the inflated view is
    // centered horizontally.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min), contentAlignment = Alignment.Center) {
        // 内容
        val context = LocalContext.current
        // With a null root, the layout_ attributes on the layout's root tag are not applied, so
        // the view's size comes from how AndroidView measures it.
        AndroidView(factory = {
            // 加载视图
            LayoutInflater.from(context).inflate(com.valtaza.network.R.layout.dialog_load, null)
        })
    }
}
