/*
 * Holds raw value, display value and format strings plus a type number for one entry, and names
 * ItemListBuilder as its builder type. getType maps the stored number through ItemType, with 1
 * replacing unmapped numbers. The x method always reports initialized, keeps no memo field, and
 * supplies the schema with ItemTypeVerifier, new messages, builders and the shared default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;

public final class Item extends l<Item, ItemListBuilder> implements MessageLike {
   private static final Item DEFAULT_INSTANCE = new Item();
   private int bitField;
   private String rawValue;
   private int type;
   private String displayValue;
   private String format;

   public Item() {
      this.rawValue = "";
      this.displayValue = "";
      this.format = "";
   }

   public final String getRawValue() {
      return this.rawValue;
   }

   public final String getFormat() {
      return this.format;
   }

   public final String getDisplayValue() {
      return this.displayValue;
   }

   // An unrecognized type number is reported as 1.
   public final int getType() {
      // ItemTypeVerifier rejects the same numbers that fall back here, since both compare
      // forNumber's result with 0.
      int number = ItemType.forNumber(this.type);
      return number == 0 ? 1 : number;
   }

   @Override
   public final Object x(int operation, Object input, Object extra) {
      // 0: initialized state, 2: schema, 3: new message, 4: new builder, 5: default instance
      switch(operation - 1) {
         case 0:
            return (byte)1;
         case 1:
         default:
            // Operation 2 and unlisted codes return null and store nothing, because Item has no
            // memo field.
            return null;
         case 2:
            Object[] fieldInfo = new Object[]{"", "", ItemTypeVerifier.ACCEPTS, "", "", ""};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new Item();
         case 4:
            return new ItemListBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public static Item getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Item getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   static {
      w(Item.class, DEFAULT_INSTANCE);
   }
}
