/*
 * Accepts a number only when ItemType.forNumber maps it to something other than 0; Item's schema
 * uses ACCEPTS.
 */
package barcode.proto;

import message.EnumVerifier;

public final class ItemTypeVerifier implements EnumVerifier {
   public static final EnumVerifier ACCEPTS = new ItemTypeVerifier();

   @Override
   public final boolean isValid(int number) {
      return ItemType.forNumber(number) != 0;
   }
}
