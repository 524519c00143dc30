/*
 * Builds Contact messages; every builder starts from Contact.getDefaultInstance(), whatever marker
 * it gets.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class ContactBuilder extends MessageBuilder<Contact, ContactBuilder> implements MessageLike {
   public ContactBuilder(BuilderMarker marker) {
      super(Contact.getDefaultInstance());
   }
}
