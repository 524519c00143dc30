/*
 * Builds Text messages, starting each builder from Text's shared default instance.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class TextBuilder extends MessageBuilder<Text, TextBuilder> implements MessageLike {
   public TextBuilder(BuilderMarker marker) {
      super(Text.getDefaultInstance());
   }
}
