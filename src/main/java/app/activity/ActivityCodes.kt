package app.activity

object ActivityCodes {

/**
 * True only for "act_hn23" or "act_hn24", compared ignoring case.
 */
fun isHn2324Code(code: String?): Boolean = code.equals("act_hn23", true) || code.equals("act_hn24", true)

/**
 * Case-insensitive match on the three listed codes.
 */
fun isHn4143455Code(code: String?): Boolean =
    code.equals("act_hn41", true) || code.equals("act_hn43", true) || code.equals("act_hn45", true)

/**
 * The activities whose records carry an associated record number: the same codes as
 * isHn4143455Code.
 */
fun isAssociatedRecordAct(code: String?): Boolean = isHn4143455Code(code)
}
