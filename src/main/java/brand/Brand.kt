package brand

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The brand a page works for: the opener's "type_brand" entry (1 or 2, as WriteOffResultNavigation
 * and ConfirmInformationFragment's own remark path pass it), 1 when none is given.
 */
fun Fragment.brandContext(): Bundle = arguments ?: Bundle()

fun Bundle.brandTypeOf(): Int = getInt("type_brand", 1)
