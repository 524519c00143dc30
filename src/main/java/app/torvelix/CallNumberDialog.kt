/*
 * Builds a dialog for choosing the calling number. It shows an icon, a title, the formatted number
 * and cancel/confirm buttons, followed by a tip. The composable reads nothing from state directly:
 * it passes state to the view model once, then collects the number, both button labels and the
 * enabled flag from CallNumberState. Cancel calls onCancel, and confirm passes the number as
 * currently collected to onConfirm.
 */
package app.torvelix

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogVirtualModel
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.onLifecycleEventChange
import app.ui.modifier.click
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingTop
import app.ui.modifier.paddingVertical
import app.network.PhoneUtils
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens

/**
 * 通话选择主叫号码对话框
 */
@Composable
fun CallNumberLayoutCompose(
    state: DialogVirtualModel,
    onCancel: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    val viewModel: TorveLixViewModel = mavericksViewModel()

    // initModel runs only on ON_CREATE, so a state argument that changes on a later recomposition
    // is not forwarded to the view model. Every other lifecycle event falls through to the empty
    // branch.
    onLifecycleEventChange {
        when (it) {
            Lifecycle.Event.ON_CREATE -> viewModel.initModel(state)
            else -> {}
        }
    }
    // The clip comes before the background, so the surface colour is cut to the rounded corners.
    // The width fills the parent and the height wraps the content.
    Column(
        Modifier
            .clip(RoundedCornerShape(DpTokens.dialogCornerRadius))
            .background(AppColors.surface)
            .padding(horizontal = DpTokens.dp20)
            .paddingTop(DpTokens.dialogPaddingTop)
            .paddingBottom(DpTokens.dialogPaddingBottom)
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(R.mipmap.app_call_select_num_icon), "")
        Text(
            stringResource(R.string.app_call_selection_main_call),
            style = TextStyle(AppColors.titleColor, TextSizeTokens.title)
        )
        heightSpacer(DpTokens.dp8)
        // The confirm click lambda below captures this State object and reads number.value only
        // when clicked. The confirmed number is therefore the latest collected one, not the one
        // shown at first composition.
        val number = viewModel.collectAsState(CallNumberState::relationNum)
        Text(
            PhoneUtils.mobilePhone(number.value, 4),
            style = TextStyle(AppColors.numberColor, TextSizeTokens.phoneNumber, fontWeight = FontWeight.Bold)
        )
        heightSpacer(DpTokens.dp23)
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp20),
            verticalAlignment = Alignment.Top
        ) {
            // One shape instance is shared by clip and border on the cancel button, so the outline
            // follows the clipped corners exactly.
            val shape = RoundedCornerShape(DpTokens.dp20)
            val cancelText = viewModel.collectAsState(CallNumberState::cancelText)
            // Both buttons use weight(1F), so they split the row width equally after the dp20
            // spacing between them. Because click is applied before the vertical padding, the
            // padded area is clickable too.
            Text(
                cancelText.value, Modifier
                    .clip(shape)
                    .border(DpTokens.dp0_5, AppColors.cancelColor, shape)
                    .click { onCancel.invoke() }
                    .background(Color.White)
                    .paddingVertical(DpTokens.dp12)
                    .weight(1F)
                    .wrapContentHeight(),
                style = TextStyle(AppColors.cancelColor, TextSizeTokens.button, textAlign = TextAlign.Center)
            )
            val confirmText = viewModel.collectAsState(CallNumberState::confirmText)
            val enable = viewModel.collectAsState(CallNumberState::enable)
            // This one flag sets both the confirm background colour and whether its click is
            // enabled, so the button looks disabled whenever it cannot be pressed.
            val enabled = enable.value
            Text(
                confirmText.value, Modifier
                    .clip(shape)
                    .background(if (enabled) AppColors.confirmEnabledColor else AppColors.confirmDisabledColor)
                    .click(enabled = enabled) { onConfirm(number.value) }
                    .paddingVertical(DpTokens.dp12)
                    .weight(1F)
                    .wrapContentHeight(),
                style = TextStyle(AppColors.surface, TextSizeTokens.button, textAlign = TextAlign.Center)
            )
        }
        heightSpacer(DpTokens.dp5)
        // The tip sits below the buttons, centred, with only a dp5 gap above it.
        Text(
            stringResource(R.string.app_call_selection_tips),
            style = TextStyle(AppColors.hintColor, TextSizeTokens.hint, textAlign = TextAlign.Center)
        )
    }
}
