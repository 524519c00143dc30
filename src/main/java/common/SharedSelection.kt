package common

import com.valtaza.base.SharedViewModel

/** uid of the dealer the sale pages saved in the shared view model (the distributor of the order); 0 when none. */
fun SharedViewModel?.loginUid(): Int = this?.selectionUid ?: 0

/** Shop name of that dealer (the delivering party of the order); "" when none. */
fun SharedViewModel?.loginName(): String = this?.selectionName ?: ""
