/*
 * Holds the app's palette as one singleton of Compose colors in two layers. The first layer is raw
 * constants named by hex digits, each built from a packed ARGB literal. The second is role names
 * for screens such as dialogs, coupon lists, box-scan pages and sale shops. Roles copy a raw
 * constant rather than repeat a literal, so editing one constant recolors every role that reads
 * it. Some roles are no-argument functions instead of properties, and both forms return the same
 * stored values.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Property initializers in this object run once, in declaration order, so each role must stay
 * below the constant it reads.
 */
object AppColors {
    /**
     * Color(Long) takes the low 32 bits of the literal as 0xAARRGGBB, with alpha in the top byte.
     * The literal, not the name, decides what is drawn, so edit them together.
     */
    val color757575 = Color(4285887861)
    val color777777 = Color(4286019447)
    val color7B7B7B = Color(4286282619)
    val color848181 = Color(4286873985)
    val color878686 = Color(4287071878)
    val color8C8888 = Color(4287400072)
    val color939393 = Color(4287861651)
    val color9C9797 = Color(4288452503)
    val colorA3A2A8 = Color(4288914088)
    val colorA5A5A5 = Color(4289045925)
    val colorAAAAAA = Color(4289374890)
    val colorB00100 = Color(4289724672)
    val colorB4B4B4 = Color(4290032820)
    val colorB9B8B3 = Color(4290361523)
    val colorC1001D = Color(4290838557)
    val colorC50202 = Color(4291101186)
    val colorCB0100 = Color(4291494144)
    val colorD2D2D2 = Color(4292006610)
    val colorD9D7D7 = Color(4292466647)
    val colorDEDEDE = Color(4292796126)
    val colorE29500 = Color(4293039360)
    val colorE3001B = Color(4293066779)
    val colorE30027 = Color(4293066791)
    val colorE4E4E4 = Color(4293190884)
    val colorE6E6E6 = Color(4293322470)
    val colorE73636 = Color(4293342774)
    val color000000 = Color(4278190080)
    val color000018 = Color(4278190104)
    val color000D80 = Color(4278193536)
    val color00AE2E = Color(4278234670)
    val color00C856 = Color(4278241366)
    val color00E72D16 = Color(15150358)
    val color00F6B39B = Color(16167835)
    val color181818 = Color(4279769112)
    val color232323 = Color(4280492835)
    val color2A2A2A = Color(4280953386)
    val color2D2D2D = Color(4281150765)
    val color36363A = Color(4281742906)
    /**
     * Names with eight hex digits put the alpha pair first, in the same order Color(Long) reads
     * its argument.
     */
    val color38FEE0D8 = Color(956227800)
    val color3BFFFFFF = Color(1006632959)
    val color4A4A4A = Color(4283058762)
    val color4DE3001B = Color(1306722331)
    val color545454 = Color(4283716692)
    val color582713 = Color(4283967251)
    val color636266 = Color(4284703334)
    val color645D5D = Color(4284767581)
    val color676767 = Color(4284966759)
    val color696969 = Color(4285098345)
    val color6A6A6A = Color(4285164138)
    val color6E6C6C = Color(4285426796)
    val color707070 = Color(4285558896)
    val color747373 = Color(4285821811)
    val colorFF1F57 = Color(4294911783)
    val colorFF2E2E = Color(4294913582)
    val colorFF4001 = Color(4294918145)
    val colorFF4568 = Color(4294919528)
    val colorFF5B3C = Color(4294925116)
    val colorFF662D = Color(4294927917)
    val colorFF7234 = Color(4294930996)
    val colorFF7801 = Color(4294932481)
    val colorFF7D44 = Color(4294933828)
    val colorFFDBE2 = Color(4294958050)
    val colorFFDCA8 = Color(4294958248)
    val colorFFDEDE = Color(4294958814)
    val colorFFEBE6 = Color(4294962150)
    val colorFFF3F0 = Color(4294964208)
    val colorFFF4F0 = Color(4294964464)
    val colorFFF6F0 = Color(4294964976)
    val colorFFF6F6 = Color(4294964982)
    val colorFFF7F2 = Color(4294965234)
    val colorFFFFFF = Color(4294967295)
    val colorB2B2B2 = Color(4289901234)
    /**
     * Same literal as colorFFFFFF, so the two compare equal. No role here reads this one, and
     * editing either leaves the other as it is.
     */
    val colorFFFFFFAlt = Color(4294967295)
    val colorE8E8E8 = Color(4293454056)
    val colorEA442E = Color(4293542958)
    val colorEB4826 = Color(4293609510)
    val colorEEEEEE = Color(4293848814)
    val colorF1866C = Color(4294018668)
    val colorF2F2F2 = Color(4294111986)
    val colorF45D03 = Color(4294204675)
    val colorF4F4F4 = Color(4294243572)
    val colorF51D4B = Color(4294253899)
    val colorF51D4C = Color(4294253900)
    val colorF55B21 = Color(4294269729)
    val colorF59739 = Color(4294285113)
    val colorF5E6C8 = Color(4294305480)
    val colorF5F5F5 = Color(4294309365)
    val colorF61E48 = Color(4294319688)
    val colorF82954 = Color(4294453588)
    val colorF8F8F8 = Color(4294506744)
    val colorF9DECF = Color(4294565583)
    val colorF9F1E4 = Color(4294570468)
    val colorFCDEBA = Color(4294762170)
    val colorFCECD7 = Color(4294765783)
    val colorFDF5E9 = Color(4294833641)
    val colorFE5339 = Color(4294857529)
    val colorFEA590 = Color(4294878608)
    val colorFEEAE7 = Color(4294896359)
    val colorFF0000 = Color(4294901760)
    val color11FFFFFF = Color(301989887)
    val colorF1F1F1 = Color(4294046193)
    val colorFFF5F2 = Color(4294964722)
    val colorD3D3D3 = Color(4292072403)
    val colorFFF7E5 = Color(4294965221)
    val colorFFF3DC = Color(4294964188)
    val colorE7D6B3 = Color(4293383859)
    val color999999 = Color(4288256409)
    val colorFF1A1A1A = Color(4279900698)
    /**
     * Repeats color545454's literal, as colorFFE6E6E6 repeats colorE6E6E6's. Each pair are
     * separate properties, so a change to one does not reach its twin.
     */
    val colorFF545454 = Color(4283716692)
    val colorFFE6E6E6 = Color(4293322470)

    // ----- roles (one-click return product cards) -----
    val skuTitle = color232323

    // ----- roles (call-number dialog) -----
    val surface = colorFFFFFF
    /**
     * color232323 also backs skuTitle, textPrimary, primaryText, textDark, onSurface, cardText and
     * titleText(), so editing it moves all of these. Reassigning a single role changes only that
     * role.
     */
    val titleColor = color232323
    val numberColor = color181818
    val cancelColor = color999999
    val confirmEnabledColor = colorE3001B
    val confirmDisabledColor = colorD2D2D2
    val hintColor = colorAAAAAA

    // ----- roles (tab badges, empty views) -----
    val badgeTextColor = colorFFFFFF
    /**
     * edgeBackgroundColor() and edgeTextColor() below return these badge properties, so the corner
     * badges follow any change made here.
     */
    val badgeBackgroundColor = colorE3001B

    // ----- roles (corner badge of the store-manager cells) -----
    fun edgeTextColor() = badgeTextColor
    /**
     * Unlike the vals around them, these are functions and need parentheses at the call site; each
     * call returns the stored badge value.
     */
    fun edgeBackgroundColor() = badgeBackgroundColor
    val textPrimary = color232323
    val hintTextColor = color999999

    // ----- roles (coupon lists) -----
    val gradientStart = colorFFDCA8
    val accent = colorE3001B
    val textHint = color999999
    val textSecondary = color696969

    // ----- roles (box-scan points screen) -----
    val primaryColor = color000D80
    /**
     * color696969 also backs textSecondary, secondaryText, textMedium, unselectedText and
     * lightText(), so it is the shared secondary gray across these screens.
     */
    val secondaryColor = color696969
    val accentColor = colorE3001B
    val textColor = color999999
    val cardBackground = colorFFFFFF
    val tipBackground = colorFFF6F0
    val divider = colorE6E6E6
    val primaryText = color232323
    val secondaryText = color696969
    val hintText = color999999
    val accentText = colorE3001B
    /**
     * Reads the same constant as primaryColor and blueText().
     */
    val linkText = color000D80

    // ----- roles (box-scan record list) -----
    val primary = colorE3001B
    val white = colorFFFFFF
    val backgroundLight = colorF5F5F5
    val lineColor = colorE6E6E6
    val textDark = color232323
    val textMedium = color696969
    val textLight = color999999
    val textRed = colorE3001B
    val textHighlight = colorE3001B
    val unselectedText = color696969
    val pageBackground = colorF8F8F8

    // ----- alliance cards (names are no valid ARGB: plain values) -----
    val colorFF7744777 = color777777
    /**
     * Pick these by the constant on the right, not by the digits in their names.
     */
    val colorFFF3F38 = colorE3001B
    val colorFFForweForm = colorFFFFFF

    // ----- roles (settings pages) -----
    val background = colorF5F5F5

    // ----- roles (box-code exchange cards) -----
    val onSurface = color232323
    val expirationBackground = colorFFF6F0
    val expirationText = colorE3001B
    val dividerLine = colorE6E6E6
    /**
     * titleText() and darkText() return the same constant, as do grayText() and subtleText(), so
     * swapping within either pair changes nothing on screen.
     */
    fun titleText() = color232323
    fun darkText() = color232323
    fun lightText() = color696969
    fun grayText() = color999999
    fun subtleText() = color999999
    fun goldText() = colorE29500
    fun redText() = colorE3001B
    fun blueText() = color000D80
    fun whiteBackground() = colorFFFFFF
    fun dividerColor() = colorE6E6E6

    // ----- roles (sale shop, flash sales, coupon cards) -----
    val pageGradientStart = colorFF2E2E
    /**
     * The empty-state gradient below uses the same three stops, colorFF2E2E, colorFF7D44 and
     * colorF5F5F5, through separate roles, so either set can be retuned alone by editing its
     * roles.
     */
    val pageGradientMiddle = colorFF7D44
    val pageGradientEnd = colorF5F5F5
    val emptyGradientTop = colorFF2E2E
    val emptyGradientMiddle = colorFF7D44
    val gradientBottom = colorF5F5F5
    val emptyMsgText = color999999
    val couponGradientStart = colorFFF3F0
    val couponGradientEnd = colorFFFFFF
    val flashSaleBackground = colorFFFFFF
    val lightSurface = colorFFFFFF
    val contentGradientEnd = colorF5F5F5
    val recommendGradientTop = colorFFDEDE
    val couponLabelGradientStart = colorE3001B
    val catAllTextColor = color999999
    val desTextColor = color999999
    /**
     * The same two stops, colorFF7234 then colorE3001B, reappear as useButtonGradientStart and
     * useButtonGradientEnd.
     */
    val orderGradientStart = colorFF7234
    val orderGradientEnd = colorE3001B
    val orderButtonTextColor = colorFFFFFF
    val priceColor = colorE3001B
    val tagTextColor = colorE3001B
    /**
     * highlight and priceHighlight both read color999999, the gray also used by emptyMsgText and
     * tipText.
     */
    val highlight = color999999
    val accentSecondary = colorE29500
    val neutral = colorFFFFFF
    val discountHighlight = colorF2F2F2
    val neutralSecondary = colorE3001B
    val gradientEnd = colorFFFFFF
    val gradientStartMuted = colorF2F2F2
    val gradientEndMuted = colorE6E6E6
    val accentBorder = colorE29500
    val mutedBorder = colorE3001B
    val priceHighlight = color999999
    val secondaryCard = colorFFF7E5
    val tertiaryCard = colorFFF3F0
    val priceText = colorE3001B
    val subText = color999999
    val progressColor = colorE3001B
    val progressBackground = colorFFDEDE
    val headerColor = colorE3001B
    val cellTextColor = color999999
    val tagBackground = colorFFFFFF
    /**
     * These repeat secondaryCard and tertiaryCard, and the tag backgrounds below follow the same
     * order, colorE29500 then colorE3001B.
     */
    val specifiedCardBg = colorFFF7E5
    val discountCardBg = colorFFF3F0
    val cardText = color232323
    val receivedBorder = colorD2D2D2
    val useButtonGradientStart = colorFF7234
    val useButtonGradientEnd = colorE3001B
    val useButtonText = colorFFFFFF
    val specifiedTagBg = colorE29500
    val discountTagBg = colorE3001B
    val tagText = colorFFFFFF
    val amountText = colorE3001B
    val discountText = colorE3001B
    val tipText = color999999
    /**
     * colorF5F5F5 also backs background, backgroundLight, pageGradientEnd, gradientBottom and
     * contentGradientEnd, keeping these page backgrounds in step through one constant.
     */
    val backgroundColor = colorF5F5F5
    val searchBackground = colorFFFFFF
}
