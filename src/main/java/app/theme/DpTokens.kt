package app.theme

import androidx.compose.ui.unit.dp

/**
 * 项目级 dp 尺寸 token。
 * <pre>
 * object DpTokens {
 *     val dp4 = 4.dp
 * }
 * // 使用：Modifier.padding(DpTokens.dp4)
 * </pre>
 */
object DpTokens {
    /**
     * Sizes run from 0dp to 450dp with gaps, so a value not listed here has no token and callers
     * write it with .dp directly.
     */
    val dp0 = 0.dp
    /**
     * Fractional tokens are written as Float literals, and the name replaces the decimal point
     * with an underscore, so dp0_3 is 0.3dp.
     */
    val dp0_3 = 0.3f.dp
    val dp0_5 = 0.5f.dp
    val dp1 = 1.dp
    val dp1_5 = 1.5f.dp
    val dp2 = 2.dp
    val dp3 = 3.dp
    val dp4 = 4.dp
    val dp5 = 5.dp
    val dp6 = 6.dp
    val dp7 = 7.dp
    val dp8 = 8.dp
    val dp9 = 9.dp
    val dp10 = 10.dp
    val dp11 = 11.dp
    val dp12 = 12.dp
    val dp13 = 13.dp
    val dp14 = 14.dp
    val dp15 = 15.dp
    val dp16 = 16.dp
    val dp17 = 17.dp
    val dp18 = 18.dp
    val dp19 = 19.dp
    val dp20 = 20.dp
    val dp21 = 21.dp
    val dp22 = 22.dp
    val dp23 = 23.dp
    val dp24 = 24.dp
    val dp25 = 25.dp
    val dp26 = 26.dp
    val dp27 = 27.dp
    val dp28 = 28.dp
    val dp29 = 29.dp
    val dp30 = 30.dp
    val dp31 = 31.dp
    val dp32 = 32.dp
    val dp33 = 33.dp
    val dp34 = 34.dp
    val dp35 = 35.dp
    /**
     * No dp36 or dp39 exists. Adding a missing size means inserting it in ascending order with the
     * matching DpN name.
     */
    val dp37 = 37.dp
    val dp38 = 38.dp
    val dp40 = 40.dp
    val dp41 = 41.dp
    val dp43 = 43.dp
    val dp44 = 44.dp
    val dp45 = 45.dp
    val dp46 = 46.dp
    val dp48 = 48.dp
    val dp50 = 50.dp
    val dp55 = 55.dp
    val dp56 = 56.dp
    val dp58 = 58.dp
    val dp59 = 59.dp
    val dp60 = 60.dp
    val dp66 = 66.dp
    val dp67 = 67.dp
    val dp69 = 69.dp
    val dp70 = 70.dp
    val dp73 = 73.dp
    val dp75 = 75.dp
    val dp76 = 76.dp
    val dp77 = 77.dp
    val dp85 = 85.dp
    val dp88 = 88.dp
    val dp90 = 90.dp
    val dp92 = 92.dp
    val dp94 = 94.dp
    val dp95 = 95.dp
    val dp96 = 96.dp
    val dp100 = 100.dp
    val dp104 = 104.dp
    val dp107 = 107.dp
    val dp110 = 110.dp
    val dp115 = 115.dp
    val dp118 = 118.dp
    val dp119 = 119.dp
    val dp120 = 120.dp
    val dp130 = 130.dp
    val dp135 = 135.dp
    val dp145 = 145.dp
    val dp150 = 150.dp
    val dp172 = 172.dp
    val dp198 = 198.dp
    val dp262 = 262.dp
    val dp339 = 339.dp
    val dp340 = 340.dp
    val dp355 = 355.dp
    val dp366 = 366.dp
    val dp450 = 450.dp

    // ----- roles (dialogs) -----
    val dialogCornerRadius = dp12
    val dialogPaddingTop = dp20
    val dialogPaddingBottom = dp20

    // ----- roles (spinners, pop-ups) -----
    val spinnerMinHeight = dp40
    val popupVerticalMargin = dp48
    val tabHeight = dp40
    val iconTextSpacing = dp8
    val itemPaddingHorizontal = dp2

    // ----- roles (write-off dialogs) -----
    val titleSpacing = dp20
    val dpSectionGap = dp12
    val columnSpacing = dp8

    // ----- roles (box-scan points screen) -----
    val dividerWidth = dp0_5
    val thinDividerWidth = dp0_5
    val captionPadding = dp2
    val labelSpacing = dp4
    val linkSpacing = dp4
    val defaultSpacing = dp4
    val itemSpacing = dp10
    val dividerStartGap = dp10
    val dividerEndGap = dp10
    val contentSpacing = dp12
    val screenPadding = dp15
    val cardVerticalPadding = dp15
    val sectionTopPadding = dp15

    // ----- roles (box-scan record list) -----
    val labelPadding = dp8

    // ----- roles (box-code exchange cards) -----
    val cardPaddingHorizontal = dp8
    val cardPaddingTop = dp22
    val cardPaddingBottom = dp15
    val smallSpace = dp5
    val rowHeight = dp30
    val cornerRadius = dp4

    // ----- roles (sale shop, flash sales, coupon cards) -----
    val countDownSpace = dp30
    val couponLabelVerticalPadding = dp10
    val desImageWidth = dp172
    val emptyGradientHeight = dp355
    val emptyImageSpacing = dp15
    val headerPaddingStart = dp15
    val headerStartPadding = dp15
    val headerSpacerHeight = dp88
    val headerSpacerWidth = dp40
    val imageSpacing = dp5
    val priceEndPadding = dp10
    val recommendCornerRadius = dp15
    val recommendGradientHeight = dp100
    val recommendRowSpacing = dp10

    // ----- roles (sale goods list) -----
    val gradientHeight = dp198
    val spacing = dp10
    val searchCornerRadius = dp16
    val borderWidth = dp0_5
    val innerPadding = dp5

    // ----- roles (one-click return: product cards, dealer list sheet) -----
    val rowSpacing = dp5
    val titleGap = dp15
    val addressGap = dp5
    val buttonHorizontal = dp12
    val buttonVertical = dp5

    // ----- roles (one-click return: confirm page) -----
    val sheetElevation = dp0
    val pagePadding = dp20
    val sectionPadding = dp20
    val itemGap = dp10
    val smallSpacing = dp5
    val lineSpacing = dp5
    val avatarSize = dp50
    val iconSize = dp16
    val cardCorner = dp10
    val buttonCorner = dp8
    val emptyPadding = dp30
    val thumbWidth = dp90
    val thumbHeight = dp90
    val thumbPadding = dp10
    val thumbGap = dp10
    val rowGap = dp10
    val inputSpacing = dp10
}
