/*
 * Accepts a number only when CodeType.forNumber maps it to something other than 0; Code's schema
 * uses ACCEPTS.
 */
package barcode.proto;

import message.EnumVerifier;

public final class CodeTypeVerifier implements EnumVerifier {
   public static final EnumVerifier ACCEPTS = new CodeTypeVerifier();

   @Override
   public final boolean isValid(int number) {
      return CodeType.forNumber(number) != 0;
   }
}
