/*
 * Declares an EnumValueMap for ItemType values and adds no members of its own.
 */
package barcode.proto;

import message.EnumValueMap;

public final class EnumParser implements EnumValueMap<ItemType> {
}
