/*
 * Draws one coupon row as a ticket: a narrow stub on the left with the amount or discount and its
 * threshold, and a card on the right with the name, the rule text, a time line and an action.
 * CouponItemCompose reads the coupon type and the FlashStatus from the item once, and these two
 * values pick every colour, background image, label and text branch below. For each choice the
 * status is checked before the type, so any status other than FlashStatusEnded overrides the type
 * styling. BaseItemCompose fixes the stub-to-card width split, and the extension properties at the
 * end supply the boolean tests used throughout.
 */
package countdown

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.feature.TextFormatter
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.paddingHorizontal
import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponItem
import flashsale.FlashStatus

/**
 * 子标签
 * @param title 标题
 */
@Composable
internal fun SubLabelCompose(
  title: String,
  couponType: CouponType = CouponType.CouponTypeDiscount,
  useType: FlashStatus = FlashStatus.FlashStatusEnded
) {

  // Status wins over type: Upcoming or any other status other than Ended gives highlight whatever
  // the type; Ended with CouponTypeFull gives accentSecondary; Ended with CouponTypeDiscount gives
  // neutral.
  val color = if (useType.isNotDefaultUseType) AppColors.highlight
  else if (couponType.isSpecifiedCouponType) AppColors.accentSecondary
  else AppColors.neutral

  // The background depends only on the status, so both coupon types share neutralSecondary while
  // Ended.
  val backgroundColor = if (useType.isNotDefaultUseType) AppColors.discountHighlight
  else AppColors.neutralSecondary

  // Only the top-start and bottom-end corners are rounded, so the label sits like a tag in the
  // stub's corner.
  Text(
    text = title,
    modifier = Modifier
      .clip(RoundedCornerShape(topStart = DpTokens.dp7, bottomEnd = DpTokens.dp10))
      .background(backgroundColor)
      .padding(horizontal = DpTokens.dp7, vertical = DpTokens.dp2),
    style = TextStyle(
      color = color,
      fontSize = TextSizeTokens.sp10,
      fontWeight = FontWeight.Bold,
    )
  )
}

/**
 * 领取标签
 */
@Composable
internal fun ReceiveLabelCompose(
  des: String,
  couponType: CouponType = CouponType.CouponTypeDiscount,
  onClick: () -> Unit = {},
) {

  // The type picks which pair of gradient colours the pill uses.
  val brush = if (couponType.isSpecifiedCouponType) {
    listOf(AppColors.gradientStart, AppColors.gradientEnd)
  } else {
    listOf(AppColors.gradientStartMuted, AppColors.gradientEndMuted)
  }

  // The clip comes before the background so the gradient follows the rounded shape, and the click
  // comes before the padding so the padded area also takes taps.
  Text(
    text = des,
    modifier = Modifier
      .clip(RoundedCornerShape(DpTokens.dp15))
      .background(Brush.horizontalGradient(brush))
      .click { onClick.invoke() }
      .padding(horizontal = DpTokens.dp16, vertical = DpTokens.dp5),
    style = TextStyle(
      color = AppColors.primary,
      fontSize = TextSizeTokens.sp14,
      fontWeight = FontWeight.Bold,
    )
  )
}

/**
 * 使用标签
 */
@Composable
internal fun ApplyLabelCompose(
  des: String,
  couponType: CouponType = CouponType.CouponTypeDiscount,
  onClick: () -> Unit = {},
) {
  // One colour serves both the outline and the text, so the two always match for a given type.
  val color = if (couponType.isSpecifiedCouponType) AppColors.accentBorder
  else AppColors.mutedBorder

  // The shape is shared by clip and border so the outline traces the clipped edge exactly.
  val shape = RoundedCornerShape(DpTokens.dp15)

  Text(
    text = des,
    modifier = Modifier
      .clip(shape)
      .border(DpTokens.dp1, color, shape)
      .click { onClick.invoke() }
      .padding(horizontal = DpTokens.dp9, vertical = DpTokens.dp5),
    style = TextStyle(
      color = color,
      fontSize = TextSizeTokens.sp14,
      fontWeight = FontWeight.Bold
    )
  )
}

/**
 * 基础组件
 */
@Composable
internal fun BaseItemCompose(
  modifier: Modifier = Modifier,
  firs: @Composable BoxScope.() -> Unit,
  last: @Composable BoxScope.() -> Unit,
) {

  // The weights split the width 2.6 to 7.4, that is 26% stub and 74% card, and fillMaxHeight
  // stretches both boxes to the row's height.
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
  ) {
    // The first slot's content is drawn in BoxScope, so callers can align children inside the
    // stub.
    Box(
      modifier = Modifier
        .weight(2.6f)
        .fillMaxHeight(),
      contentAlignment = Alignment.TopStart
    ) { firs() }

    Box(
      modifier = Modifier
        .weight(7.4f)
        .fillMaxHeight(),
      contentAlignment = Alignment.TopStart
    ) { last() }
  }
}

/**
 * 优惠券条目组件
 */
@Composable
internal fun CouponItemCompose(
  model: CouponItem,
  onReceive: (CouponItem) -> Unit = {},
  onUse: (CouponItem) -> Unit = {},
) {

  // Both values are computed once per composition and reused by every branch below.
  val couponType = model.couponsType()
  val status = model.couponsUseType()

  // IntrinsicSize.Max gives the row a bounded height equal to its tallest child's intrinsic
  // height, so the stub and the card, which fill that height, end up the same height.
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .height(IntrinsicSize.Max)
  ) {
    BaseItemCompose(
      modifier = Modifier.fillMaxSize(),

      firs = {

        val asset = when {
          // Same order as the colours: any status other than Ended gets the after background,
          // otherwise the type picks yellow or green.
          status.isNotDefaultUseType -> R.drawable.ic_comm_cp_bg_after
          couponType.isSpecifiedCouponType -> R.drawable.ic_comm_cp_bg_yellow
          else -> R.drawable.ic_comm_cp_bg_green
        }

        Box(
          modifier = Modifier
            .paint(painter = painterResource(asset), contentScale = ContentScale.Fit)
            .fillMaxSize()
            .padding(DpTokens.dp2),
          contentAlignment = Alignment.TopStart
        ) {

          // A null type_name shows an empty tag rather than failing.
          SubLabelCompose(
            title = model.type_name ?: "",
            couponType,
            useType = status
          )

          Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
          ) {

            // The value colour depends only on the status, not on the type.
            val color = if (
              status.isNotDefaultUseType
            ) AppColors.highlight else AppColors.primary

            // Full-type coupons show a currency symbol plus more_sub; other types show discount
            // plus a unit.
            if (couponType.isSpecifiedCouponType) {

              // Remembered so that each shrink step survives recomposition and the reductions add
              // up instead of restarting at 34sp.
              val fontSize = remember {
                mutableStateOf(
                  SpanStyle(
                    color = color,
                    fontSize = TextSizeTokens.sp34,
                    fontWeight = FontWeight.Bold
                  )
                )
              }

              // Stays false until a layout fits, which keeps the oversized intermediate text from
              // flashing on screen.
              val display = remember { mutableStateOf(false) }

              val content = buildAnnotatedString {

                withStyle(
                  SpanStyle(
                    color = color,
                    fontSize = TextSizeTokens.sp17
                  )
                ) { append(stringResource(R.string.app_currency_symbol)) }

                // The amount uses the current state style, so changing fontSize rebuilds this span
                // at the new size.
                withStyle(fontSize.value) { append(TextFormatter.format(model.more_sub)) }
              }

              // 文字溢出时缩小字号,完整放下后才绘制
              Text(
                text = content,
                modifier = Modifier.drawWithContent { if (display.value) drawContent() },
                overflow = TextOverflow.Clip,
                maxLines = 1,
                onTextLayout = {
                  if (it.hasVisualOverflow) {
                    // Each overflowing layout scales the size by 0.8, and the state write triggers
                    // another layout: 34sp, then 27.2sp, then 21.76sp, and so on until the text
                    // fits on one line.
                    fontSize.value = fontSize.value.copy(fontSize = fontSize.value.fontSize * 0.8)
                  } else {
                    // The first layout without overflow makes the text visible.
                    display.value = true
                  }
                }
              )

            } else {

              // This branch has no shrink loop, so a long discount value is laid out at a fixed
              // 34sp.
              Text(
                text = buildAnnotatedString {

                  withStyle(
                    SpanStyle(
                      color = color,
                      fontSize = TextSizeTokens.sp34,
                      fontWeight = FontWeight.Bold,
                    )
                  ) { append(TextFormatter.format(model.discount)) }

                  withStyle(
                    SpanStyle(
                      color = color,
                      fontSize = TextSizeTokens.sp17
                    )
                  ) { append(stringResource(R.string.app_discount_unit)) }
                })
            }

            // The threshold string gets more_price as its format argument.
            Text(
              text = stringResource(R.string.app_coupon_threshold, TextFormatter.format(model.more_price)),
              style = TextStyle(
                color = when {
                  // The threshold's colour follows the status only.
                  status.isNotDefaultUseType -> AppColors.priceHighlight
                  else -> AppColors.primary
                },
                fontSize = TextSizeTokens.sp8
              )
            )
          }
        }
      },

      last = {

        Card(
          modifier = Modifier.fillMaxSize(),
          shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = DpTokens.dp7,
            bottomStart = 0.dp,
            bottomEnd = DpTokens.dp7
          ),
          elevation = CardDefaults.cardElevation(
            defaultElevation = when {
              // Cards in any status other than Ended lie flat, with no shadow.
              status.isNotDefaultUseType -> DpTokens.dp0
              else -> DpTokens.dp3
            }
          )
        ) {

          // The card fill uses the same status-then-type order as the stub background.
          val cardColor = when {
            status.isNotDefaultUseType -> AppColors.primary
            couponType.isSpecifiedCouponType -> AppColors.secondaryCard
            else -> AppColors.tertiaryCard
          }

          Row(
            modifier = Modifier
              .fillMaxSize()
              .background(cardColor)
              .paddingHorizontal(DpTokens.dp10),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
          ) {

            // 内容
            Column(
              modifier = Modifier.weight(1f),
              verticalArrangement = Arrangement.spacedBy(DpTokens.dp5),
              horizontalAlignment = Alignment.Start
            ) {

              // A null name shows as an empty single line.
              Text(
                text = model.name ?: "",
                maxLines = 1,
                style = TextStyle(
                  color = AppColors.titleText(),
                  fontSize = TextSizeTokens.sp14,
                  fontWeight = FontWeight.Bold,
                )
              )

              // Full type states the spend threshold and the amount off; discount type also states
              // the cap from max_price.
              Text(
                if (couponType.isSpecifiedCouponType) {
                  "满${TextFormatter.format(model.more_price)}元减${TextFormatter.format(model.more_sub)}元,指定商品可用"
                } else {
                  "满${TextFormatter.format(model.more_price)}元打${TextFormatter.format(model.discount)}折,最高优惠${
                    TextFormatter.format(
                      model.max_price
                    )
                  }元,指定商品可用"
                },
                style = TextStyle(
                  color = AppColors.priceText,
                  fontSize = TextSizeTokens.sp12
                )
              )

              // Ended with an empty exp_date falls back to a relative period: exp_num 7 gives
              // "领取后7天有效". Upcoming shows use_time, and every other status shows exp_date.
              Text(
                text = when (status) {
                  FlashStatus.FlashStatusEnded ->
                    if (model.exp_date.isNullOrEmpty()) "有效时间:领取后${model.exp_num}天有效" else "有效时间:${model.exp_date}"

                  FlashStatus.FlashStatusUpcoming -> "使用时间:${model.use_time}"

                  else -> "过期时间:${model.exp_date}"
                },
                style = TextStyle(
                  color = AppColors.subText, fontSize = TextSizeTokens.sp11
                )
              )
            }

            // 状态
            Box(
              modifier = Modifier.wrapContentSize(),
              contentAlignment = Alignment.TopStart
            ) {
              // Any status other than Ended swaps the action for a status image.
              if (status.isNotDefaultUseType) {

                Image(
                  painter = when {
                    // Upcoming uses the second image; all other such statuses use the first.
                    status.isSecondUseType -> painterResource(R.drawable.ic_comm_cp_service2)
                    else -> painterResource(R.drawable.ic_comm_cp_service1)
                  },
                  contentDescription = "",
                  modifier = Modifier.wrapContentSize()
                )

              } else {

                // Received coupons get the outlined use label; the rest get the gradient receive
                // label.
                if (model.isReceived()) {
                  ApplyLabelCompose(stringResource(R.string.app_use), couponType) { onReceive.invoke(model) }
                } else {
                  ReceiveLabelCompose(stringResource(R.string.app_receive), couponType) { onUse.invoke(model) }
                }
              }
            }
          }
        }
      }
    )
  }
}

/**
 * True only for FlashStatusUpcoming.
 */
val FlashStatus.isSecondUseType: Boolean get() = this == FlashStatus.FlashStatusUpcoming

/**
 * Everything except FlashStatusEnded counts as not default, which is the test that switches on the
 * alternate styling above.
 */
val FlashStatus.isNotDefaultUseType: Boolean get() = this != FlashStatus.FlashStatusEnded

/**
 * True only for CouponTypeFull; every other type takes the discount styling.
 */
val CouponType.isSpecifiedCouponType: Boolean get() = this == CouponType.CouponTypeFull

/**
 * Lets a nullable Int be read as a FlashStatus through toUseType.
 */
val Int?.use2UseType: FlashStatus
  get() = toUseType()

/**
 * Lets a nullable Int be read as a CouponType through toCouponType.
 */
val Int?.use2CouponType: CouponType
  get() = toCouponType()
