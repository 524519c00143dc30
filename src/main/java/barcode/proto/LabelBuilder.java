/*
 * Builds Label messages; every builder starts from Label.getDefaultInstance(), whatever marker it
 * gets.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class LabelBuilder extends MessageBuilder<Label, LabelBuilder> implements MessageLike {
   public LabelBuilder(BuilderMarker marker) {
      super(Label.getDefaultInstance());
   }
}
