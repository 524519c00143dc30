/*
 * Builds Scan messages, starting each builder from Scan.getDefaultInstanceForType(), which is the
 * same object getDefaultInstance returns.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class ScanBuilder extends MessageBuilder<Scan, ScanBuilder> implements MessageLike {
   public ScanBuilder(BuilderMarker marker) {
      super(Scan.getDefaultInstanceForType());
   }
}
