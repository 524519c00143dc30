/*
 * Each function forwards to TextFormatter, so null, blank and non-numeric input falls back the
 * same way everywhere: to the given default, to zero, or to "0.00" for money. Many names share one
 * body, so a rule changed in TextFormatter changes all of them. Where a plain function and an
 * extension of one name would compile to the same JVM method, the plain one carries @JvmName so
 * both fit in this file's class.
 */
package app.feature

import java.math.BigDecimal
import java.math.RoundingMode

/*
 * Number and text helpers in the two forms the screens call them: value.name() and name(value).
 * The rules live in TextFormatter.
 */

// ---- whole numbers with a default --------------------------------------------------------------

@JvmName("orDefaultOf")
fun orDefault(value: Any?, default: Int): Int = TextFormatter.toIntOrDefault(value, default)
/**
 * Compiles to orDefault(Object, int), the same as the function above, which is why that one is
 * renamed; fractions are cut toward zero, so "3.9" gives 3 and "-2.7" gives -2.
 */
fun Any?.orDefault(default: Int = 0): Int = TextFormatter.toIntOrDefault(this, default)
@JvmName("toIntOrDefaultOf")
fun toIntOrDefault(value: Any?, default: Int): Int = TextFormatter.toIntOrDefault(value, default)
fun Any?.toIntOrDefault(default: Int = 0): Int = TextFormatter.toIntOrDefault(this, default)
fun Any?.orValue(default: Int): Int = TextFormatter.toIntOrDefault(this, default)
fun Any?.orElse(default: Int): Int = TextFormatter.toIntOrDefault(this, default)
fun Any?.toIntOrEmpty(default: Int): Int = TextFormatter.toIntOrDefault(this, default)
fun Any?.parseTypeId(default: Int): Int = TextFormatter.toIntOrDefault(this, default)
/**
 * Text that is no number, such as "abc", gives 0, as does null.
 */
fun Any?.orZero(): Int = TextFormatter.toIntOrDefault(this, 0)
fun Any?.intOrZero(): Int = TextFormatter.toIntOrDefault(this, 0)
fun Any?.toIntOrZero(): Int = TextFormatter.toIntOrDefault(this, 0)
fun Any?.toIntSafe(): Int = TextFormatter.toIntOrDefault(this, 0)
fun Any?.countOrZero(): Int = TextFormatter.toIntOrDefault(this, 0)
fun Any?.valueOrDefault(): Int = TextFormatter.toIntOrDefault(this, 0)
fun Any?.intOrDefault(): Int = TextFormatter.toIntOrDefault(this, 0)
fun Any?.parseIntOr(): Int = TextFormatter.toIntOrDefault(this, 0)

fun Boolean?.orFalse(): Boolean = this ?: false
fun Boolean?.orDefault(default: Boolean = false): Boolean = this ?: default

/**
 * True for null, for text that is no number, and for any value between -1 and 1, since the
 * fraction is cut first: 0.5 gives 0 and counts as zero.
 */
fun Any?.isNullOrZero(): Boolean = TextFormatter.toIntOrDefault(this, 0) == 0
/**
 * Only null or whitespace-only text is empty; "0" is not.
 */
fun Any?.isEmptyValue(): Boolean = TextFormatter.isEmptyValue(this)

// ---- amounts -----------------------------------------------------------------------------------

fun Any?.toDoubleOrDefault(default: Double = 0.0): Double = TextFormatter.toDoubleOrDefault(this, default)
/**
 * A NaN or infinite Double counts as no number and gives 0.0.
 */
fun Any?.amountOrDefault(): Double = TextFormatter.toDoubleOrDefault(this, 0.0)
fun getDiscountOrZero(value: Any?): Double = TextFormatter.toDoubleOrDefault(value, 0.0)

/** The amount rounded half up to scale decimals; 0 when it is no number. */
fun Any?.toAmount(scale: Int): BigDecimal =
    TextFormatter.toDecimal(this, "0").setScale(scale, RoundingMode.HALF_UP)

/**
 * Either side that is no number counts as 0; the result keeps the larger scale of the two, so
 * "1.10" plus 2 gives 3.10.
 */
fun add(a: Any?, b: Any?): BigDecimal = TextFormatter.toDecimal(a, "0").add(TextFormatter.toDecimal(b, "0"))
fun subtract(a: Any?, b: Any?): BigDecimal = TextFormatter.toDecimal(a, "0").subtract(TextFormatter.toDecimal(b, "0"))
fun minus(a: Any?, b: Any?): BigDecimal = subtract(a, b)
fun multiply(a: Any?, b: Any?): BigDecimal = TextFormatter.multiply(a, b)

@JvmName("isPositiveOf")
fun isPositive(value: Any?): Boolean = TextFormatter.isPositive(value)
/**
 * True only above zero: "0.00", negatives and text that is no number give false.
 */
fun Any?.isPositive(): Boolean = TextFormatter.isPositive(this)
fun isPositiveAmount(value: Any?): Boolean = TextFormatter.isPositive(value)

@JvmName("formatMoneyOf")
fun formatMoney(value: Any?): String = TextFormatter.formatMoney(value)
/**
 * DecimalFormat rounds half-even by default, so 0.125 shows as 0.12 and 0.135 as 0.14.
 */
fun Any?.formatMoney(): String = TextFormatter.formatMoney(this)
@JvmName("formatPriceOf")
fun formatPrice(value: Any?): String = TextFormatter.formatMoney(value)
fun Any?.formatPrice(): String = TextFormatter.formatMoney(this)
@JvmName("formatAmountOf")
fun formatAmount(value: Any?): String = TextFormatter.formatMoney(value)
fun Any?.formatAmount(): String = TextFormatter.formatMoney(this)
fun formatDecimal(value: Any?): String = TextFormatter.formatMoney(value)
fun Any?.decimalFormat(): String = TextFormatter.formatMoney(this)
fun total2APlace(value: Any?): String = TextFormatter.formatMoney(value)

// ---- counts ------------------------------------------------------------------------------------

@JvmName("formatNumberOf")
fun formatNumber(value: Any?): String = TextFormatter.format(value)
/**
 * Trailing zeros go without scientific notation: "12.50" gives "12.5" and 100 stays "100"; text
 * that is no number comes back unchanged.
 */
fun Any?.formatNumber(): String = TextFormatter.format(this)
@JvmName("formatCountOf")
fun formatCount(value: Any?): String = TextFormatter.format(value)
fun Any?.formatCount(): String = TextFormatter.format(this)
fun Any?.format(): String = TextFormatter.format(this)
fun Any?.format2(): String = TextFormatter.format(this)
fun formatValue(value: Any?): String = TextFormatter.format(value)
fun fmt(value: Any?): String = TextFormatter.format(value)
fun fmtNumber(value: Any?): String = TextFormatter.format(value)
fun formatLiveNumberInt(value: Any?): String = TextFormatter.format(value)
fun displayNumber(value: Any?): String = TextFormatter.format(value)
fun formatChange(value: Any?): String = TextFormatter.format(value)
fun Any?.formatDisplay(): String = TextFormatter.format(this)
fun Any?.formatPoint(): String = TextFormatter.format(this)
fun Any?.toCountText(): String = TextFormatter.format(this)

// ---- text --------------------------------------------------------------------------------------

@JvmName("formatMobileOf")
fun formatMobile(phone: String?): String = TextFormatter.maskPhone(phone)
/**
 * Only a string of exactly 11 characters is masked: "13812345678" gives "138****5678"; other
 * lengths come back unchanged.
 */
fun String?.formatMobile(): String = TextFormatter.maskPhone(this)
@JvmName("maskMobileOf")
fun maskMobile(phone: String?): String = TextFormatter.maskPhone(phone)
fun String?.maskMobile(): String = TextFormatter.maskPhone(this)
/**
 * Unlike formatMobile this only turns null into "" and hides nothing.
 */
fun String?.formatPhone(): String = TextFormatter.formatPhone(this)
@JvmName("formatAttrOf")
fun formatAttr(attr: Any?): String = TextFormatter.formatAttr(attr)
/**
 * A list of [name, value] lists shows only the values: [[colour, red], [size, L]] gives "red L".
 */
fun Any?.formatAttr(): String = TextFormatter.formatAttr(this)
fun formatText(text: String?): String = TextFormatter.formatText(text)
fun String.appendValue(value: String?): String = TextFormatter.concat(this, value)

/** Long names are cut to their first 8 characters followed by "...". */
fun String.ellipsize(max: Int = 8): String = if (length > max) substring(0, max) + "..." else this

/** Quantity input: digits only, empty allowed. */
fun quantityRegex(): Regex = Regex("^[0-9]*$")

/** A selection flag that may be missing: only true counts as selected. */
fun Boolean?.isSelected(): Boolean = this == true
