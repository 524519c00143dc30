package common

/**
 * MainActivity.replaceTab: user type "3", the shop account that manages branch shops, gets the
 * extended tab menu with the branch tab; every other type gets the regular one.
 */
fun hasExtendedTabs(userType: String?): Boolean = userType == "3"
