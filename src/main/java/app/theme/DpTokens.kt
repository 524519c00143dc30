package app.theme

import androidx.compose.ui.unit.dp

/**
 * 项目级 dp 尺寸 token。
 * <pre>
 * object DpTokens {
 *     val Dp4 = 4.dp
 * }
 * // 使用：Modifier.padding(DpTokens.Dp4)
 * </pre>
 */
object DpTokens {
    /**
     * Sizes run from 0dp to 450dp with gaps, so a value not listed here has no token and callers
     * write it with .dp directly.
     */
    val Dp0 = 0.dp
    /**
     * Fractional tokens are written as Float literals, and the name replaces the decimal point
     * with an underscore, so Dp0_3 is 0.3dp.
     */
    val Dp0_3 = 0.3f.dp
    val Dp0_5 = 0.5f.dp
    val Dp1 = 1.dp
    val Dp1_5 = 1.5f.dp
    val Dp2 = 2.dp
    val Dp3 = 3.dp
    val Dp4 = 4.dp
    val Dp5 = 5.dp
    val Dp6 = 6.dp
    val Dp7 = 7.dp
    val Dp8 = 8.dp
    val Dp9 = 9.dp
    val Dp10 = 10.dp
    val Dp11 = 11.dp
    val Dp12 = 12.dp
    val Dp13 = 13.dp
    val Dp14 = 14.dp
    val Dp15 = 15.dp
    val Dp16 = 16.dp
    val Dp17 = 17.dp
    val Dp18 = 18.dp
    val Dp19 = 19.dp
    val Dp20 = 20.dp
    val Dp21 = 21.dp
    val Dp22 = 22.dp
    val Dp23 = 23.dp
    val Dp24 = 24.dp
    val Dp25 = 25.dp
    val Dp26 = 26.dp
    val Dp27 = 27.dp
    val Dp28 = 28.dp
    val Dp29 = 29.dp
    val Dp30 = 30.dp
    val Dp31 = 31.dp
    val Dp32 = 32.dp
    val Dp33 = 33.dp
    val Dp34 = 34.dp
    val Dp35 = 35.dp
    /**
     * No Dp36 or Dp39 exists. Adding a missing size means inserting it in ascending order with the
     * matching DpN name.
     */
    val Dp37 = 37.dp
    val Dp38 = 38.dp
    val Dp40 = 40.dp
    val Dp41 = 41.dp
    val Dp43 = 43.dp
    val Dp44 = 44.dp
    val Dp45 = 45.dp
    val Dp46 = 46.dp
    val Dp48 = 48.dp
    val Dp50 = 50.dp
    val Dp55 = 55.dp
    val Dp56 = 56.dp
    val Dp58 = 58.dp
    val Dp59 = 59.dp
    val Dp60 = 60.dp
    val Dp66 = 66.dp
    val Dp67 = 67.dp
    val Dp69 = 69.dp
    val Dp70 = 70.dp
    val Dp73 = 73.dp
    val Dp75 = 75.dp
    val Dp76 = 76.dp
    val Dp77 = 77.dp
    val Dp85 = 85.dp
    val Dp88 = 88.dp
    val Dp90 = 90.dp
    val Dp92 = 92.dp
    val Dp94 = 94.dp
    val Dp95 = 95.dp
    val Dp96 = 96.dp
    val Dp100 = 100.dp
    val Dp104 = 104.dp
    val Dp107 = 107.dp
    val Dp110 = 110.dp
    val Dp115 = 115.dp
    val Dp118 = 118.dp
    val Dp119 = 119.dp
    val Dp120 = 120.dp
    val Dp130 = 130.dp
    val Dp135 = 135.dp
    val Dp145 = 145.dp
    val Dp150 = 150.dp
    val Dp172 = 172.dp
    val Dp198 = 198.dp
    val Dp262 = 262.dp
    val Dp339 = 339.dp
    val Dp340 = 340.dp
    val Dp355 = 355.dp
    val Dp366 = 366.dp
    val Dp450 = 450.dp
}
