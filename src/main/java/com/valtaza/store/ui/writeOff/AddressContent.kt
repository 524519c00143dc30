/*
 * Shows a shop's contact details as two stacked texts: the formatted mobile number inside a
 * localized template, then the address. The class holds the ShopInfo and is called as a composable
 * function.
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopInfo
import app.ui.modifier.fillWidthIntrinsicHeight
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.feature.TextFormatter

/**
 * 地址详情内容组件类。
 * 用于展示门店的联系人电话和详细地址信息。
 * 电话号码通过 [TextFormatter] 格式化后显示。
 */
private class AddressContent(val info: ShopInfo) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Items are spaced by the theme's item spacing token and aligned to the start edge, within
        // a full-width, intrinsic-height column.
        Column(
            modifier = Modifier.fillWidthIntrinsicHeight(),
            verticalArrangement = Arrangement.spacedBy(DpTokens.itemSpacing()),
            horizontalAlignment = Alignment.Start
        ) {
            // The mobile number goes through TextFormatter.formatMobile before it is placed into
            // the string resource template.
            Text(
                stringResource(R.string.return_contact_mobile_number, TextFormatter.formatMobile(info.mobile)),
                style = TextStyle(color = colorResource(R.color.color_9db1e2), fontSize = TextSizeTokens.bodySize()),
            )
            // The address is shown as stored, with the same color and body size as the phone line.
            Text(
                info.address,
                style = TextStyle(color = colorResource(R.color.color_9db1e2), fontSize = TextSizeTokens.bodySize()),
            )
        }
    }
}
