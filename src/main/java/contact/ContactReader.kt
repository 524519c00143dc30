package contact

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

/**
 * Reads the contact the system contact picker returned: [name, phone] (the contact's display name
 * and its first phone number; an entry is null when the contact has none). Null when the contact
 * can't be read.
 */
class ContactReader {
    fun readContact(context: Context, uri: Uri): List<String?>? {
        val resolver = context.contentResolver
        val (id, name) = resolver.query(uri, arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME), null, null, null)
            ?.use { c -> if (c.moveToFirst()) c.getString(0) to c.getString(1) else null } ?: return null
        val phone = resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null
        )?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        return listOf(name, phone)
    }
}
