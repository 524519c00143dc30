/*
 * Renders a write-off confirmation screen from the state of ConfirmOrderViewModel. The fragment
 * reads a Product from its arguments, sends it to the view model as a LoadInit event, and then
 * draws what the state exposes: shop info, the chosen dealer, the dealer list and the SKU list.
 * Every user action becomes a ProductEvent passed to viewModel.handleAction, such as going back,
 * searching, picking or marking a dealer, calling, editing a quantity or confirming. The UI itself
 * keeps only the bottom-sheet state and a loader flag. The dealer picker is a modal bottom sheet
 * wrapped around the Scaffold; the delivery card opens it, and selecting a dealer, closing the
 * sheet or tapping the list closes it. LoadInit reads the product field when its effect starts, so
 * it carries the argument only if onContentReady has already run.
 */
package com.valtaza.store.ui.writeOff

import android.os.Bundle

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.fragment.app.viewModels

import com.valtaza.store.R
import com.valtaza.store.api.bean.Dealer
import com.valtaza.store.api.bean.Product
import com.valtaza.store.api.bean.ProductSku
import com.valtaza.store.api.bean.ShopInfo
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.widthSpacer
import com.valtaza.store.ui.writeOff.viewModels.ConfirmOrderViewModel

import com.valtaza.store.ui.writeOff.dialog.BottomDialogCompose
import app.feature.formatMobile
import app.feature.formatPoint
import app.feature.isEmptyValue
import app.feature.TextFormatter
import app.feature.toIntOrDefault
import app.compose.tablayout.AddSubAppCompatEditViewCompose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.modifier.clickNoEffect
import app.ui.modifier.clickWithEffect
import app.ui.modifier.fillWidthIntrinsicHeight
import app.ui.modifier.LoadHttpImage
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingTop
import app.ui.modifier.paddingVertical
import app.returns.ProductEvent
import ui.writeoff.TextItemCompose
import app.theme.DpTokens
import app.theme.TextSizeTokens
import writeoff.widgets.AddressSubscriptCompose

/**
 * Fragment host for the confirmation screen; all data shown comes from viewModel.getState() and is
 * read again on each recomposition.
 */
class ConfirmOrderFragment : BaseComposeFragment() {

    /**
     * Stays null until onContentReady reads it from the arguments, and is sent to the view model
     * in LoadInit exactly as it is, null included.
     */
    private var product: Product? = null

    /**
     * Created through the fragment's viewModels() delegate, so the instance is scoped to this
     * fragment and outlives configuration changes.
     */
    private val viewModel: ConfirmOrderViewModel by viewModels()

    // 更新参数
    override fun onContentReady() {
        super.onContentReady()
        // If there are no arguments or the key is absent, the safe call leaves product null.
        product = arguments?.getParcelable("_key_parameter")
    }

    /**
     * Opt-ins are needed for the Material ModalBottomSheet API and
     * LocalSoftwareKeyboardController, which are marked experimental.
     */
    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    @Composable
    override fun OnComposeLayout() {
        // hide() is a suspend function, so it is launched in the given scope; the caller returns
        // at once and does not wait for the hide animation.
        fun hideBottomSheet(coroutineScope: CoroutineScope, modalBottomSheetState: ModalBottomSheetState) {
            coroutineScope.launch {
                modalBottomSheetState.hide()
            }
        }

        super.OnComposeLayout()
        // 渐变色
        val gradient = listOf(
            colorResource(id = R.color.color_50DDB2),
            colorResource(id = R.color.color_57A2FF),
            colorResource(id = R.color.color_4E6DFF)
        )
        // Brush.verticalGradient takes endY in pixels, so the dp token is converted with the
        // current density; below that height the last colour is drawn flat.
        val topCornerPx = LocalDensity.current.run { DpTokens.gradientHeight.toPx() }
        // The sheet starts hidden and is opened only by the delivery card's click handler.
        val modalSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
        val keyboardController = LocalSoftwareKeyboardController.current
        val coroutineScope = rememberCoroutineScope()
        // When true, a transparent Loader is drawn over the list; the sheet's onClose sets it back
        // to false.
        var isSubmitLoader by remember {
            mutableStateOf(false)
        }
        // Keyed on the view model instance, so LoadInit is sent once when this composable enters
        // composition, not on every recomposition; it is sent again only if the key changes or the
        // composable re-enters.
        LaunchedEffect(viewModel) {
            viewModel.handleAction(ProductEvent.LoadInit(product))
        }
        // Runs each time the sheet settles into a new value. When it settles as hidden, the
        // keyboard opened by the sheet's search field is dismissed; the null-safe call skips this
        // when no controller is available.
        LaunchedEffect(modalSheetState.currentValue) {
            // BottomSheet 收起时隐藏键盘
            if (!modalSheetState.isVisible) {
                keyboardController?.hide()
            }
        }

        // The sheet background is transparent, so the shape and colour come entirely from
        // BottomDialogCompose.
        ModalBottomSheetLayout(
            sheetContent = {
                // The dealer sheet: the search text reloads the list, a dealer's phone opens the
                // call dialog, the default mark is set in place, and picking a dealer closes it.
                BottomDialogCompose(
                    list = viewModel.getState().getDealers(),
                    searchText = viewModel.getState().getSearchText(),
                    onFocusChange = {},
                    onSearchTextChange = { viewModel.handleAction(ProductEvent.SearchText(it)) },
                    onCallPhoneNumber = { dealer -> dealerPhoneCall(dealer) },
                    onSetDef = { dealer -> viewModel.handleAction(ProductEvent.SetDefDealer(dealer)) },
                    onSelect = { dealer ->
                        hideBottomSheet(coroutineScope, modalSheetState)
                        viewModel.handleAction(ProductEvent.SelectDealer(dealer))
                    },
                    onClose = {
                        isSubmitLoader = false
                        hideBottomSheet(coroutineScope, modalSheetState)
                    })
            }, sheetState = modalSheetState, sheetElevation = DpTokens.sheetElevation, sheetBackgroundColor = Color.Transparent
        ) {
            // The content padding the Scaffold passes in is ignored, so the list fills the whole
            // area, including the space behind the bottom bar.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(), bottomBar = {
                    ButtonWriteOff(leftText = "确定核销", leftOnClick = {
                        // Submits every SKU to the selected dealer (a toast asks for a dealer first).
                        viewModel.handleAction(ProductEvent.Dismiss)
                    })
                }, backgroundColor = Color.Transparent
            ) { _ ->
                LazyColumn(modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Each gesture is one press-release cycle. waitForUpOrCancellation returns
                        // null when the pointer is consumed or leaves the bounds, as in a scroll,
                        // and in that case the check below is false. A release already consumed by
                        // a child, such as a button, also fails the check. Only an unconsumed tap
                        // closes an open sheet.
                        awaitEachGesture {
                            // 等待按下事件
                            awaitFirstDown()
                            // 检测抬起事件
                            val upEvent = waitForUpOrCancellation()
                            // 点击空白区域时收起 BottomSheet
                            if (upEvent?.isConsumed == false && modalSheetState.isVisible) {
                                // Launches the hide; the keyboard is then dismissed by the effect
                                // keyed on the sheet value.
                                hideBottomSheet(coroutineScope, modalSheetState)
                            }
                        }
                    }) {
                    // Header item: the gradient runs from the top of this column down to
                    // topCornerPx and does not scroll separately from the list.
                    item {
                        Column(modifier = Modifier
                            .fillMaxWidth()
                            .background(Brush.verticalGradient(colors = gradient, endY = topCornerPx))) {
                            // Until the shop info has loaded, the header shows an empty ShopInfo;
                            // the gradient box stays in the list either way.
                            viewModel.getState().getShopInfo().let { shopInfo ->
                                AddressItem(shopInfo) {
                                    // Tapping the shop-name row sends ProductEvent.Back; what that
                                    // event does is decided by the view model.
                                    viewModel.handleAction(ProductEvent.Back)
                                }
                            }
                        }
                    }
                    // The dealer card. The second lambda handles a tap on the phone row, and the
                    // third opens the dealer sheet.
                    item {
                        // 交货地址
                        DeliveryAddressItemCompose(viewModel.getState().getDealer(), { dealer ->
                            // 拨打电话
                            dealerPhoneCall(dealer)
                        }, {
                            // show() suspends until the animation ends, so it is launched in the
                            // remembered scope rather than called from the click handler.
                            coroutineScope.launch {
                                modalSheetState.show()
                            }
                        })
                    }
                    // All SKU rows sit inside one list item, so they are composed together and not
                    // lazily one by one. Each row reports its position in sku_list as the index
                    // sent with the Edit event.
                    item {
                        // 退货商品列表
                        viewModel.getState().getProduct().sku_list.forEachIndexed { index, productItem ->
                            ReturnInputCompose(productItem, index) { sku, skuIndex ->
                                viewModel.handleAction(ProductEvent.Edit(sku, skuIndex))
                            }
                        }
                    }
                }
                // Drawn after the LazyColumn in the same content block, so it lies on top of the
                // list.
                if (isSubmitLoader) {
                    Loader(bgColor = Color.Transparent)
                }
            }
        }
    }

    /** Opens the call dialog for the dealer's numbers. */
    private fun dealerPhoneCall(dealer: Dealer) {
        // The event carries dealer.uid, passed through TextFormatter.orDefault and converted to a
        // string, together with childFragmentManager so any dialog the view model shows is hosted
        // as a child of this fragment.
        viewModel.handleAction(ProductEvent.CallPhoneNumber(TextFormatter.orDefault(dealer.uid).toString(), childFragmentManager))
    }

    /**
     * Shop header: an avatar, then a column holding a tappable name row with an expand arrow, the
     * customer uid, and the address, which appears only while info.exPanel is true. onPack is
     * called only by the tap on the name row.
     */
    @Composable
    fun AddressItem(info: ShopInfo, onPack: () -> Unit) {
        Row(horizontalArrangement = Arrangement.spacedBy(DpTokens.spacing), verticalAlignment = Alignment.Top, modifier = Modifier
            .fillWidthIntrinsicHeight()
            .paddingHorizontal(DpTokens.pagePadding)
            .paddingTop(DpTokens.sectionPadding)
            .paddingBottom(DpTokens.itemGap)) {
            // 店铺头像
            LoadHttpImage(info.avatar_url, modifier = Modifier
                .clip(RoundedCornerShape(DpTokens.smallSpacing))
                .size(DpTokens.avatarSize))

            // weight(1f) gives this column all the row width left after the avatar and the
            // spacing.
            Column(verticalArrangement = Arrangement.spacedBy(DpTokens.spacing), horizontalAlignment = Alignment.Start, modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min)) {
                // 客户信息
                Row(modifier = Modifier
                    .clickNoEffect(onClick = { onPack() })
                    .fillWidthIntrinsicHeight(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = info.shop_name, style = TextStyle(
                            color = colorResource(id = R.color.color_010101), fontSize = TextSizeTokens.titleSize, fontWeight = FontWeight.Bold
                        )
                    )
                    widthSpacer(DpTokens.spacing)
                    // The arrow follows info.exPanel through getExpandIconRes: up when the address
                    // is expanded, down when it is collapsed.
                    Image(painter = painterResource(id = info.exPanel.getExpandIconRes()), contentDescription = "", modifier = Modifier.defaultMinSize(DpTokens.iconSize, DpTokens.iconSize))
                }
                Column(modifier = Modifier
                    .fillWidthIntrinsicHeight(), verticalArrangement = Arrangement.spacedBy(DpTokens.lineSpacing)) {
                    Row(modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(DpTokens.smallSpacing)) {
                        Text(
                            text = stringResource(id = R.string.customer), style = TextStyle(
                                color = colorResource(id = 2131099780), fontSize = TextSizeTokens.bodySize
                            )
                        )
                        // The uid is shown as plain text without formatting.
                        Text(
                            text = info.uid, style = TextStyle(
                                color = colorResource(id = R.color.black_52_343434), fontSize = TextSizeTokens.bodySize
                            )
                        )
                    }
                    // When exPanel becomes true the address row expands vertically, and when it
                    // becomes false it shrinks away. It stays composed only while visible or while
                    // the exit animation runs.
                    AnimatedVisibility(visible = info.exPanel, enter = expandVertically(), exit = shrinkVertically()) {
                        Row(modifier = Modifier
                            .fillWidthIntrinsicHeight(), horizontalArrangement = Arrangement.spacedBy(DpTokens.smallSpacing)) {
                            Text(
                                text = stringResource(id = R.string.address), style = TextStyle(
                                    color = colorResource(id = 2131099780), fontSize = TextSizeTokens.bodySize
                                )
                            )
                            // A null address shows as empty text. weight(1f) gives it the width
                            // left after the label so long addresses wrap instead of pushing the
                            // row wider.
                            Text(
                                text = info.address.orEmpty(), style = TextStyle(
                                    color = colorResource(id = R.color.black_52_343434), fontSize = TextSizeTokens.bodySize
                                ), modifier = Modifier
                                    .weight(1f)
                                    .wrapContentHeight()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Dealer card. With a dealer it shows the name, a contact line and, for a non-zero condition,
     * the address and distance, plus an optional corner badge. With null it shows a "please
     * select" prompt. The whole white area calls onClick.
     */
    @Composable
    fun DeliveryAddressItemCompose(
        dealer: Dealer?, onCallPhoneNumber: (Dealer) -> Unit, onClick: () -> Unit
    ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)) {
            // Modifier order matters here: the first padding leaves room for the shadow outside
            // the card, clip comes before background so the fill gets rounded corners, the border
            // is drawn over the fill, and the last padding insets the content.
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(DpTokens.spacing)
                .shadow(
                    elevation = DpTokens.spacing,
                    RoundedCornerShape(DpTokens.cardCorner)
                )
                .clip(RoundedCornerShape(DpTokens.cardCorner))
                .background(color = colorResource(id = R.color.white_252_FCFCFC))
                .border(
                    width = DpTokens.borderWidth,
                    color = Color.White,
                    RoundedCornerShape(DpTokens.cardCorner)
                )
                .padding(DpTokens.smallSpacing)) {
                // The inner white box is clipped to its own corner radius before the click
                // modifier, and the whole box is one click target that calls onClick.
                Box(modifier = Modifier
                    .clip(RoundedCornerShape(DpTokens.buttonCorner))
                    .clickWithEffect(onClick = { onClick() })
                    .fillMaxSize()
                    .background(color = Color.White), contentAlignment = Alignment.Center) {
                    if (dealer != null) {
                        Column(modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .padding(DpTokens.iconSize)) {

                            // The trailing weighted Spacer takes the leftover width, so the name
                            // group stays at the start of the row.
                            Row(modifier = Modifier
                                .paddingTop(DpTokens.itemGap)
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)) {

                                // 门店名称内容
                                Row(modifier = Modifier
                                    .wrapContentSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        text = dealer.name, style = TextStyle(
                                            color = colorResource(id = R.color.color_010101), fontSize = TextSizeTokens.titleSize, fontWeight = FontWeight.Bold
                                        ), modifier = Modifier.wrapContentSize(), overflow = TextOverflow.Ellipsis, maxLines = 1
                                    )
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_more_gray), contentDescription = "", modifier = Modifier.size(DpTokens.iconSize)
                                    )
                                }
                                Spacer(
                                    modifier = Modifier
                                        .weight(1.0f)
                                )
                            }
                            heightSpacer(DpTokens.spacing)
                            Row(modifier = Modifier
                                .wrapContentSize()
                                .clip(RoundedCornerShape(DpTokens.lineSpacing))
                                .clickWithEffect(onClick = {
                                    onCallPhoneNumber(dealer)
                                }), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                // The contact name depends on condition. For example, with
                                // condition 0 the line shows dealer.name, the same as the title;
                                // with any other value it shows dealer.contact. It is followed by
                                // the mobile number formatted by formatMobile. A tap on this row
                                // calls onCallPhoneNumber with this dealer.
                                Text(
                                    text = stringResource(
                                        id = R.string.contect_dealer, if (dealer.condition == 0) dealer.name else dealer.contact, dealer.mobile.formatMobile()
                                    ), style = TextStyle(
                                        color = colorResource(id = R.color.black_55_373737), fontSize = TextSizeTokens.labelSize, fontWeight = FontWeight.Bold
                                    ), modifier = Modifier.wrapContentSize(), overflow = TextOverflow.Ellipsis, maxLines = 1
                                )
                                widthSpacer(DpTokens.spacing)
                                Image(
                                    painter = painterResource(id = R.drawable.ic_call_bg), contentDescription = "", modifier = Modifier.size(DpTokens.iconSize)
                                )
                            }

                            // 经销商详情
                            if (dealer.condition != 0) {
                                // Address and distance are shown only for a non-zero condition,
                                // the same case in which the contact line uses dealer.contact.
                                heightSpacer(DpTokens.smallSpacing)
                                Row(modifier = Modifier
                                    .fillWidthIntrinsicHeight(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                    // weight(1f) lets a long address wrap and leaves the distance
                                    // text at its natural width on the right.
                                    Text(
                                        text = dealer.address, style = TextStyle(
                                            color = colorResource(id = 2131099780), fontSize = TextSizeTokens.bodySize
                                        ), modifier = Modifier
                                            .weight(1f)
                                            .wrapContentHeight()
                                    )
                                    // The distance label is skipped when isEmptyValue reports the
                                    // value as empty; otherwise the value is formatted by
                                    // formatPoint into the formula_distance string.
                                    if (!dealer.distance.isEmptyValue()) {
                                        Text(
                                            text = stringResource(id = R.string.formula_distance, dealer.distance.formatPoint()), style = TextStyle(
                                                color = colorResource(id = R.color.black_51_333333), fontSize = TextSizeTokens.labelSize, fontWeight = FontWeight.Bold
                                            ), modifier = Modifier.wrapContentSize(), overflow = TextOverflow.Ellipsis, maxLines = 1
                                        )
                                    }
                                }
                            }
                        }

                        // 角标
                        if (dealer.is_verify == 1) {
                            // The verify badge takes priority: a dealer with both is_verify == 1
                            // and is_def == 1 shows only the verify mark, and the default mark
                            // appears only when the dealer is not verified. The badge is composed
                            // after the Column inside the same Box, so it is drawn over the card
                            // content.
                            AddressSubscriptCompose(title = stringResource(id = R.string.verify))
                        } else if (dealer.is_def == 1) {
                            // The default-dealer badge uses the yellow colour instead of the
                            // badge's own default colour.
                            AddressSubscriptCompose(title = stringResource(id = R.string.write_off_default_dealer), color = colorResource(id = R.color.yellow_F6A85F))
                        }
                    } else {
                        // With no dealer, only this prompt is shown, centred by the Box's
                        // contentAlignment; a tap anywhere on the box still opens the sheet
                        // through onClick.
                        Row(
                            modifier = Modifier
                                .wrapContentSize()
                                .paddingVertical(DpTokens.emptyPadding), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = stringResource(id = R.string.please_select_a_dealer), style = TextStyle(
                                    color = colorResource(id = 2131099780), fontSize = TextSizeTokens.labelSize
                                )
                            )
                            widthSpacer(DpTokens.itemGap)
                            // 箭头
                            Image(
                                painter = painterResource(id = R.drawable.ic_more_gray), contentDescription = ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared as a member extension, so it can be called only inside this fragment. It maps true
     * to the up arrow and false to the down arrow.
     */
    fun Boolean.getExpandIconRes(): Int {
        return if (this) {
            R.drawable.ic_arrow_up
        } else {
            R.drawable.ic_arrow_down
        }
    }

    /**
     * One SKU row: a thumbnail, the short name with the unused count, and a plus/minus quantity
     * field. Every change is reported as a modified copy of the SKU together with its index; the
     * item passed in is not changed.
     */
    @Composable
    fun ReturnInputCompose(item: ProductSku, index: Int, onValueChange: (ProductSku, Int) -> Unit) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // 商品图片
            Box(modifier = Modifier
                .size(DpTokens.thumbWidth, DpTokens.thumbHeight)
                .clip(RoundedCornerShape(DpTokens.smallSpacing))) {
                // The grey spacer fills the thumbnail box behind the image. ContentScale.Inside
                // only scales down, so a small or still-loading image leaves grey margins instead
                // of empty space.
                Spacer(modifier = Modifier
                    .matchParentSize()
                    .background(colorResource(id = R.color.gray_245_F5F5F5)))
                LoadHttpImage(item.sku_pic, modifier = Modifier
                    .padding(horizontal = DpTokens.thumbPadding, vertical = DpTokens.smallSpacing)
                    .matchParentSize(), scale = ContentScale.Inside)
            }
            widthSpacer(DpTokens.thumbGap)
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min)) {
                // The value shown on the right is the SKU's unused count, the upper limit for the
                // quantity below.
                TextItemCompose(
                    title = item.sku_short, value = "${item.unused}", titleStyle = TextStyle(
                        color = colorResource(id = R.color.black_51_333333), fontSize = TextSizeTokens.bodySize
                    ), valueStyle = TextStyle(
                        color = colorResource(id = R.color.main_green_25C09B), fontSize = TextSizeTokens.titleSize, fontWeight = FontWeight.Bold
                    )
                )
                heightSpacer(DpTokens.rowGap)
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(DpTokens.inputSpacing)) {
                    Text(
                        text = stringResource(id = R.string.return_value), style = TextStyle(
                            color = colorResource(id = R.color.black_51_333333), fontSize = TextSizeTokens.bodySize
                        )
                    )
                    // Converted with toIntOrDefault only to set the button limits. For example,
                    // with unused = 5, a quantity of 5 disables plus and 0 disables minus. Typed
                    // text is passed on as entered; this row does not clamp it.
                    val inputQuantity = item.unusedEdit.toIntOrDefault()
                    // The field displays unusedEdit as a string, and the hint "0" shows while the
                    // text is empty.
                    AddSubAppCompatEditViewCompose(
                        value = item.unusedEdit.toString(),
                        modifier = Modifier
                            .weight(1f)
                            .height(IntrinsicSize.Min),
                        textStyle = TextStyle(
                            color = colorResource(id = R.color.black_51_333333), fontSize = TextSizeTokens.inputSize, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                        ),
                        buttonStyle = TextStyle(
                            color = colorResource(id = 2131099789), fontSize = TextSizeTokens.labelSize, fontWeight = FontWeight.Bold
                        ),
                        plusEnabled = inputQuantity < item.unused,
                        minusEnabled = inputQuantity > 0,
                        hint = "0",
                        options = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
                        ),
                        onValueChange = { count ->
                            onValueChange(item.copy(unusedEdit = count), index)
                        }
                    )
                }
            }
        }
    }
}
