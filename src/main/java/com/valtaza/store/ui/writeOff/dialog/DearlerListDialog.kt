/*
 * Renders a full-screen dealer picker for the write-off flow: a close icon, then a rounded sheet
 * with a title, a search field and a scrolling dealer list. The composable holds no state of its
 * own, because the list and search text arrive as parameters and every user action leaves through
 * a callback. The caller must therefore pass back a new list or new text for anything to change on
 * screen. Dealers with condition 0 get a compact row, while all other dealers get a fuller card.
 * An empty list shows a centred placeholder instead.
 */
package com.valtaza.store.ui.writeOff.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.valtaza.store.R
import com.valtaza.store.api.bean.Dealer
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.fillWidth
import app.ui.modifier.noRippleClick
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingTop
import app.feature.TextFormatter
import com.valtaza.store.compose.exts.heightSpacer
import writeoff.widgets.AddressSubscriptCompose
import writeoff.widgets.SearchAppCompatEditViewCompose
import app.ui.modifier.EmptyCompose

/**
 * Each callback receives the tapped Dealer, except onFocusChange, onSearchTextChange and onClose,
 * and none of them is invoked during composition. Selection, calling, default-setting and
 * dismissal all happen only in the caller's handlers.
 */
@Composable
fun BottomDialogCompose(
    list: List<Dealer>,
    searchText: String,
    onFocusChange: (Boolean) -> Unit,
    onSearchTextChange: (String) -> Unit,
    onCallPhoneNumber: (Dealer) -> Unit,
    onSetDef: (Dealer) -> Unit,
    onSelect: (Dealer) -> Unit,
    onClose: () -> Unit,
) {
    // Short aliases for the spacing and text-size token objects, used throughout the layout below.
    val dp = DpTokens
    val sp = TextSizeTokens
    // Inset padding keeps both the close icon and the sheet clear of the status and navigation
    // bars. End alignment places the close icon at the right edge, since the sheet itself fills
    // the full width.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .statusBarsPadding(),
        horizontalAlignment = Alignment.End
    ) {
        // The close icon is tinted white, which assumes a dark backdrop behind the dialog. The
        // clip comes before the click so the pressed feedback follows the rounded shape.
        Image(
            painter = painterResource(id = R.drawable.all_icon_close),
            contentDescription = "",
            modifier = Modifier
                .paddingTop(dp.dp12)
                .size(dp.dp18)
                .clip(
                    shape = RoundedCornerShape(dp.dp6)
                )
                .click {
                    // Closing is delegated to the caller, because this composable cannot hide
                    // itself.
                    onClose()
                },
            colorFilter = ColorFilter.tint(Color.White)
        )
        heightSpacer(dp.dp10)
        // weight(1F) gives the sheet all the height left under the close icon and spacer. The clip
        // is applied before the background so that only the top corners of the fill are rounded.
        // Swapping these modifiers would paint a square background.
        Column(
            modifier = Modifier
                .clip(
                    shape = RoundedCornerShape(
                        topStart = dp.dp20,
                        topEnd = dp.dp20
                    )
                )
                .background(colorResource(id = R.color.back001))
                .fillMaxWidth()
                .weight(1F)
                .paddingHorizontal(dp.dp20)
                .paddingTop(dp.dp12),
            horizontalAlignment = Alignment.Start
        ) {
            // The Center text alignment only works because the text is given the full width; with
            // wrapped width, the centring would have no visible effect.
            Text(
                text = stringResource(id = R.string.dialog_write_off_select_config_tips_text),
                style = TextStyle(
                    color = colorResource(id = R.color.text001),
                    fontSize = sp.sp18,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
            )
            heightSpacer(dp.titleGap)
            // The search field is controlled. It shows searchText, and every edit is only reported
            // through onSearchTextChange, so typing has no visible effect until the caller
            // recomposes with the new value. Any filtering of the list happens outside this
            // function.
            SearchAppCompatEditViewCompose(
                value = searchText,
                onFocus = onFocusChange,
                onValueChange = onSearchTextChange,
            )
            heightSpacer(dp.dp10)
            // The spacedBy alignment changes with content. Items stack from the top when present,
            // and the single empty placeholder is centred vertically when the list is empty.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(
                    dp.dp10,
                    alignment = if (list.isNotEmpty()) Alignment.Top else Alignment.CenterVertically
                ),
            ) {
                if (list.isNotEmpty()) {
                    // Items are produced by index without keys, so Compose identifies each row by
                    // its position in the list.
                    items(list.size) { index ->
                        val item = list[index]
                        // Only condition 0 selects the compact layout; every other value,
                        // including negative ones, falls through to the full card.
                        if (item.condition == 0) {
                            // The whole row selects the dealer. The clip comes before both the
                            // click and the white background so both are rounded.
                            Row(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(dp.dp8))
                                    .click { onSelect(item) }
                                    .background(Color.White)
                                    .padding(horizontal = dp.dp10, vertical = dp.dp8)
                                    .fillWidth(),
                                verticalAlignment = Alignment.Bottom
                            ) {
                                // weight(1F) lets the name and phone column take whatever width
                                // the trailing action text leaves free.
                                Column(
                                    modifier = Modifier
                                        .weight(1F)
                                        .fillMaxHeight(),
                                    verticalArrangement = Arrangement.spacedBy(dp.dp5)
                                ) {
                                    // Unlike the card layout, the name here has no line limit, so
                                    // a long name wraps onto several lines.
                                    Text(
                                        text = item.name,
                                        style = TextStyle(
                                            color = colorResource(id = R.color.text002),
                                            fontSize = sp.sp14,
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                    // The phone line has its own tap target that calls
                                    // onCallPhoneNumber, separate from the row's select action.
                                    Row(
                                        modifier = Modifier.noRippleClick { onCallPhoneNumber(item) },
                                        horizontalArrangement = Arrangement.spacedBy(dp.dp12),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The compact row fills the label with the dealer's name,
                                        // while the card fills it with contact. Both pass the
                                        // mobile through TextFormatter.formatMobile.
                                        Text(
                                            text = stringResource(
                                                id = R.string.label_name_phone_text,
                                                item.name,
                                                TextFormatter.formatMobile(item.mobile)
                                            ),
                                            style = TextStyle(
                                                color = colorResource(id = R.color.text003),
                                                fontSize = sp.sp12,
                                            )
                                        )
                                        // requiredSize keeps the icon at dp12 even if the row's
                                        // constraints would shrink it.
                                        Image(
                                            painter = painterResource(id = R.drawable.all_icon_phone),
                                            contentDescription = "",
                                            modifier = Modifier.requiredSize(size = dp.dp12)
                                        )
                                    }
                                }
                                // This action text calls the same onSelect as the row itself, so
                                // tapping either one reports the same dealer.
                                Text(
                                    text = stringResource(id = R.string.dialog_write_off_support_text),
                                    style = TextStyle(
                                        color = colorResource(id = R.color.text005),
                                        fontSize = sp.sp12,
                                    ),
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .clip(RoundedCornerShape(dp.dp12))
                                        .click { onSelect(item) }
                                        .background(colorResource(id = R.color.back002))
                                        .padding(horizontal = dp.buttonHorizontal, vertical = dp.buttonVertical)
                                )
                            }
                        } else {
                            // A Box is used so the verified badge, when present, is drawn over the
                            // card's content column rather than beside it.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(dp.dp8))
                                    .click { onSelect(item) }
                                    .background(Color.White)
                                    .fillWidth()
                            ) {
                                Column(
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .padding(dp.dp10)
                                ) {
                                    // The card limits the name to one line and ends it with an
                                    // ellipsis, which keeps card heights steadier than the compact
                                    // rows.
                                    Text(
                                        text = item.name,
                                        style = TextStyle(
                                            color = colorResource(id = R.color.text002),
                                            fontSize = sp.sp14,
                                            fontWeight = FontWeight.Bold
                                        ),
                                        modifier = Modifier.fillMaxWidth(),
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                    heightSpacer(dp.dp5)
                                    // This is the same phone tap target as the compact row, but
                                    // here the label is built from the contact field.
                                    Row(
                                        modifier = Modifier.noRippleClick { onCallPhoneNumber(item) },
                                        horizontalArrangement = Arrangement.spacedBy(dp.dp12),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = stringResource(
                                                id = R.string.label_name_phone_text,
                                                item.contact,
                                                TextFormatter.formatMobile(item.mobile)
                                            ),
                                            style = TextStyle(
                                                color = colorResource(id = R.color.text003),
                                                fontSize = sp.sp12,
                                            )
                                        )
                                        Image(
                                            painter = painterResource(id = R.drawable.all_icon_phone),
                                            contentDescription = "",
                                            modifier = Modifier.requiredSize(size = dp.dp12)
                                        )
                                    }
                                    heightSpacer(dp.addressGap)
                                    // The address takes the remaining width through weight(1F), so
                                    // a long address wraps while the distance keeps its natural
                                    // size at the end.
                                    Row(
                                        modifier = Modifier.fillWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = item.address,
                                            style = TextStyle(
                                                color = colorResource(id = R.color.text011),
                                                fontSize = sp.sp12,
                                            ),
                                            modifier = Modifier
                                                .weight(1F)
                                                .wrapContentHeight()
                                        )
                                        // Distance appears only when TextFormatter.isEmptyValue
                                        // reports the value as non-empty. Otherwise the address
                                        // has the row to itself.
                                        if (!TextFormatter.isEmptyValue(item.distance)){
                                            // The distance is shown through the distance_sub
                                            // string with its value formatted by
                                            // TextFormatter.formatDistance.
                                            Text(
                                                text = stringResource(id = R.string.distance_sub, TextFormatter.formatDistance(item.distance)),
                                                style = TextStyle(
                                                    color = colorResource(id = R.color.text002),
                                                    fontSize = sp.sp14,
                                                    fontWeight = FontWeight.Bold
                                                ),
                                                modifier = Modifier.wrapContentSize(),
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis
                                            )
                                        }
                                    }
                                    heightSpacer(dp.dp6)
                                    // SpaceBetween pushes the default toggle to the left edge and
                                    // the select action to the right edge.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Tapping the toggle only reports the dealer through
                                        // onSetDef. The icon below reads is_def from the list, so
                                        // the toggle looks changed only after the caller supplies
                                        // an updated list.
                                        Row(
                                            modifier = Modifier
                                                .wrapContentWidth()
                                                .height(IntrinsicSize.Min)
                                                .clip(RoundedCornerShape(dp.buttonVertical))
                                                .click { onSetDef(item) },
                                            horizontalArrangement = Arrangement.spacedBy(dp.dp6),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Only is_def equal to 1 shows the selected icon; any
                                            // other value shows the unselected one.
                                            Image(
                                                painter = painterResource(
                                                    id = if (item.is_def == 1) R.drawable.write_off_icon_select else {
                                                        R.drawable.write_off_icon_not_select
                                                    }
                                                ),
                                                contentDescription = "",
                                                modifier = Modifier
                                                    .size(dp.dp6),
                                            )
                                            // Uses sp.labelSize rather than a numbered token, and
                                            // the text is cut to one line so the toggle never
                                            // grows taller than its icon row.
                                            Text(
                                                text = stringResource(id = R.string.is_default_text),
                                                style = TextStyle(
                                                    color = colorResource(id = R.color.text002),
                                                    fontSize = sp.labelSize,
                                                ),
                                                modifier = Modifier
                                                    .wrapContentSize()
                                                    .height(IntrinsicSize.Min),
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis
                                            )
                                        }
                                        // This select action matches the compact row's action and
                                        // calls the same onSelect as a tap anywhere on the card.
                                        Text(
                                            text = stringResource(id = R.string.dialog_write_off_support_text),
                                            style = TextStyle(
                                                color = colorResource(id = R.color.text005),
                                                fontSize = sp.sp12,
                                            ),
                                            modifier = Modifier
                                                .wrapContentSize()
                                                .clip(RoundedCornerShape(dp.dp12))
                                                .click { onSelect(item) }
                                                .background(colorResource(id = R.color.back002))
                                                .padding(horizontal = dp.buttonHorizontal, vertical = dp.buttonVertical)
                                        )
                                    }
                                }
                                // The badge is added only when is_verify is exactly 1. Because it
                                // is declared after the column inside the Box, it is drawn on top
                                // of the card content.
                                if (item.is_verify == 1){
                                    // The badge rounds only its top-end and bottom-start corners,
                                    // each with dp10.
                                    AddressSubscriptCompose(
                                        title = stringResource(id = R.string.dialog_write_off_verify_text),
                                        shape = RoundedCornerShape(
                                            topEnd = dp.dp10,
                                            bottomStart = dp.dp10,
                                        )
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // A single item holds the placeholder so the centred arrangement chosen above
                    // can position it.
                    item {
                        EmptyCompose()
                    }
                }
            }
        }
    }
}
