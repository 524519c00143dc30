/*
 * Builds Detail messages; every builder starts from Detail.getDefaultInstance(), whatever marker
 * it gets.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class DetailBuilder extends MessageBuilder<Detail, DetailBuilder> implements MessageLike {
   public DetailBuilder(BuilderMarker marker) {
      super(Detail.getDefaultInstance());
   }
}
