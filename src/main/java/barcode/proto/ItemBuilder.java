/*
 * Builds ItemInfo messages; each builder starts from ItemInfo's shared default instance.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class ItemBuilder extends MessageBuilder<ItemInfo, ItemBuilder> implements MessageLike {
   public ItemBuilder(BuilderMarker marker) {
      super(ItemInfo.getDefaultInstance());
   }
}
