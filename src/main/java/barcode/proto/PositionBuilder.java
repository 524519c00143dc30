/*
 * Builds Position messages by placing a Group at an index through Position.setPosition on the
 * builder's current message, and returns the builder for chaining.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class PositionBuilder extends MessageBuilder<Position, PositionBuilder> implements MessageLike {
   public PositionBuilder() {
      super(Position.getDefaultInstance());
   }

   public final PositionBuilder setPosition(int index, Group group) {
      // copyMessage runs only while isShared is set, and always before the write.
      if (this.isShared) {
         this.copyMessage();
         this.isShared = false;
      }

      Position.setPosition((Position)this.message, index, group);
      return this;
   }

   public PositionBuilder(BuilderMarker marker) {
      this();
   }
}
