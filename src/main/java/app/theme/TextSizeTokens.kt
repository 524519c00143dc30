package app.theme

import androidx.compose.ui.unit.sp

/**
 * 项目级文字大小 token。
 * 使用：`fontSize = TextSizeTokens.Sp14` 或 `fontSize = 14.sp`。
 */
object TextSizeTokens {
    // ----- 12sp 及以下 -----
    val Sp7 = 7.sp
    /**
     * Sp9 is declared before Sp8. Order has no effect on the values, since each token is an
     * independent val.
     */
    val Sp9 = 9.sp
    val Sp8 = 8.sp
    val Sp10 = 10.sp
    val Sp11 = 11.sp
    val Sp12 = 12.sp

    // ----- 13–16sp -----
    val Sp13 = 13.sp
    val Sp14 = 14.sp
    val Sp15 = 15.sp
    val Sp16 = 16.sp

    // ----- 17–23sp -----
    val Sp17 = 17.sp
    val Sp18 = 18.sp
    val Sp19 = 19.sp
    val Sp20 = 20.sp
    val Sp21 = 21.sp
    val Sp22 = 22.sp
    val Sp23 = 23.sp

    // ----- 24–62sp -----
    val Sp24 = 24.sp
    val Sp25 = 25.sp
    val Sp26 = 26.sp
    val Sp28 = 28.sp
    val Sp30 = 30.sp
    val Sp32 = 32.sp
    val Sp34 = 34.sp
    val Sp35 = 35.sp
    val Sp38 = 38.sp
    val Sp62 = 62.sp
}
