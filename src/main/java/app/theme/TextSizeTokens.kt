package app.theme

import androidx.compose.ui.unit.sp

/**
 * 项目级文字大小 token。
 * 使用：`fontSize = TextSizeTokens.sp14` 或 `fontSize = 14.sp`。
 */
object TextSizeTokens {
    // ----- 12sp 及以下 -----
    val sp7 = 7.sp
    /**
     * sp9 is declared before sp8. Order has no effect on the values, since each token is an
     * independent val.
     */
    val sp9 = 9.sp
    val sp8 = 8.sp
    val sp10 = 10.sp
    val sp11 = 11.sp
    val sp12 = 12.sp

    // ----- 13–16sp -----
    val sp13 = 13.sp
    val sp14 = 14.sp
    val sp15 = 15.sp
    val sp16 = 16.sp

    // ----- 17–23sp -----
    val sp17 = 17.sp
    val sp18 = 18.sp
    val sp19 = 19.sp
    val sp20 = 20.sp
    val sp21 = 21.sp
    val sp22 = 22.sp
    val sp23 = 23.sp

    // ----- 24–62sp -----
    val sp24 = 24.sp
    val sp25 = 25.sp
    val sp26 = 26.sp
    val sp28 = 28.sp
    val sp30 = 30.sp
    val sp32 = 32.sp
    val sp34 = 34.sp
    val sp35 = 35.sp
    val sp38 = 38.sp
    val sp62 = 62.sp

    // ----- roles -----
    val title = sp16
    val phoneNumber = sp22
    val button = sp15
    val hint = sp12
    val notice = sp12

    // ----- roles (box-scan points screen) -----
    val captionSize = sp11
    val labelSize = sp12
    val bodySize = sp14
    val valueSize = sp16
    val titleSize = sp24
    val tipLineHeight = sp20

    // ----- roles (settings pages) -----
    val caption = sp12

    // ----- roles (sale shop, flash sales) -----
    val countDown = sp16
    val couponLabelTextSize = sp12

    // ----- roles (sale goods list) -----
    val inputSize = sp14
}
