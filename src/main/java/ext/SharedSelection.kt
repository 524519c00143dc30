package ext

import com.valtaza.base.SharedViewModel

/**
 * Keeps the dealer the sale shop shows (shop name and uid) on the shared view model, where the
 * screens opened from the sale shop read it back.
 */
fun SharedViewModel?.saveSharedSelection(name: String, uid: Int) {
    this ?: return
    selectionName = name
    selectionUid = uid
}
