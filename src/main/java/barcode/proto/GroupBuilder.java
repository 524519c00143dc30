/*
 * Builds Group messages by writing first and second through Group's static setters onto the
 * builder's current message, and returns the builder so calls can chain.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class GroupBuilder extends MessageBuilder<Group, GroupBuilder> implements MessageLike {
   public GroupBuilder() {
      super(Group.getDefaultInstance());
   }

   public final GroupBuilder setFirst(int value) {
      // Only the first setter after isShared is set calls copyMessage, and it runs before the
      // write lands on this.message.
      if (this.isShared) {
         this.copyMessage();
         this.isShared = false;
      }

      Group.setFirst((Group)this.message, value);
      return this;
   }

   public final GroupBuilder setSecond(int value) {
      if (this.isShared) {
         this.copyMessage();
         this.isShared = false;
      }

      Group.setSecond((Group)this.message, value);
      return this;
   }

   public GroupBuilder(BuilderMarker marker) {
      // Group's x creates builders through this constructor with a null marker; it delegates to
      // the no-argument constructor.
      this();
   }
}
