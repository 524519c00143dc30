/*
 * Draws one permission entry as a row of two blocks: an icon and title above a description, and a
 * status label followed by a settings icon. Only model.open changes anything in the status block,
 * and it picks both the label and its color. The caller controls spacing and placement through
 * modifier and the horizontal and vertical parameters, which apply to the outer row only.
 */
package permission.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import com.valtaza.store.R
import com.valtaza.store.api.bean.PermissionItemModel

/**
 * horizontal defaults to SpaceBetween, which pushes the text block and the status block to
 * opposite ends of the row.
 */
@Composable
fun PermissionItemCompose(
    model: PermissionItemModel,
    modifier: Modifier = Modifier,
    horizontal: Arrangement.Horizontal = Arrangement.SpaceBetween,
    vertical: Alignment.Vertical = Alignment.CenterVertically
) {
    Row(
        horizontalArrangement = horizontal,
        verticalAlignment = vertical,
        modifier = modifier,
    ) {
        // Both blocks wrap their content, so with SpaceBetween any spare width falls between them.
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy(DpTokens.dp5),
            horizontalAlignment = Alignment.Start
        ) {
            // DpTokens.iconTextSpacing sets the gap between icon and title, while DpTokens.dp5 on
            // the column sets the gap to the description.
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(DpTokens.iconTextSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // icon
                Image(
                    painter = painterResource(model.icon),
                    contentDescription = ""
                )
                // title
                Text(
                    text = model.title,
                    style = TextStyle(
                        color = AppColors.textPrimary,
                        fontSize = TextSizeTokens.sp14,
                    )
                )
            }

            // description
            Text(
                text = model.des,
                style = TextStyle(
                    color = colorResource(R.color.color_999CA8),
                    fontSize = TextSizeTokens.sp12,
                )
            )
        }

        Row(
            modifier = Modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp3),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label text and its style below both switch on model.open, so the two always
            // agree.
            Text(
                text = if (model.open) {
                    "已开启"
                } else {
                    "已关闭"

                },
                style = if (model.open) {
                    TextStyle(
                        color = colorResource(R.color.color_39AE4F),
                        fontSize = TextSizeTokens.sp12,
                    )
                } else {
                    TextStyle(
                        color = colorResource(R.color.color_405380),
                        fontSize = TextSizeTokens.sp12,
                    )
                }

            )

            // The settings icon is a fixed resource, shown whether the permission is open or not.
            Image(
                painter = painterResource(R.mipmap.icon_permission_setting),
                contentDescription = "",
            )
        }
    }
}
