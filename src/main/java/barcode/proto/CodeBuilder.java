/*
 * Builds Code messages, starting each builder from Code's shared default instance.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class CodeBuilder extends MessageBuilder<Code, CodeBuilder> implements MessageLike {
   public CodeBuilder(BuilderMarker marker) {
      super(Code.getDefaultInstance());
   }
}
