package app.activity

/**
 * True only for "act_hn23" or "act_hn24", compared ignoring case.
 */
fun String.isHn2324Code(): Boolean = equals("act_hn23", true) || equals("act_hn24", true)

/**
 * Case-insensitive match on the three listed codes.
 */
fun String.isHn4143455Code(): Boolean = equals("act_hn41", true) || equals("act_hn43", true) || equals("act_hn45", true)
