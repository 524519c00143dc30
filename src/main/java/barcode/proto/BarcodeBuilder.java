/*
 * Builds Barcode messages; every builder starts from Barcode.getDefaultInstance(), whatever marker
 * it gets.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class BarcodeBuilder extends MessageBuilder<Barcode, BarcodeBuilder> implements MessageLike {
   public BarcodeBuilder(BuilderMarker marker) {
      super(Barcode.getDefaultInstance());
   }
}
