/*
 * Builds Result2 messages; every builder starts from Result2.getDefaultInstance(), whatever marker
 * it gets.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class ResultBuilder extends MessageBuilder<Result2, ResultBuilder> implements MessageLike {
   public ResultBuilder(BuilderMarker marker) {
      super(Result2.getDefaultInstance());
   }
}
