/*
 * Declares an EnumValueMap for CodeType values and adds no members of its own.
 */
package barcode.proto;

import message.EnumValueMap;

public final class CodeTypeParser implements EnumValueMap<CodeType> {
}
