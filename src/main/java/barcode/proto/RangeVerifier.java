/*
 * Accepts exactly 0, 1 and 2 and rejects every other number, such as 3 or -1; BarcodeList's schema
 * uses ACCEPTS.
 */
package barcode.proto;

import message.EnumVerifier;

public final class RangeVerifier implements EnumVerifier {
   public static final EnumVerifier ACCEPTS = new RangeVerifier();

   @Override
   public final boolean isValid(int number) {
      return number == 1 || number == 0 || number == 2;
   }
}
