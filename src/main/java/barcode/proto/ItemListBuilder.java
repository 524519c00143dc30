/*
 * Serves as Item's builder type; each builder starts from Item's shared default instance.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class ItemListBuilder extends MessageBuilder<Item, ItemListBuilder> implements MessageLike {
   public ItemListBuilder(BuilderMarker marker) {
      super(Item.getDefaultInstance());
   }
}
