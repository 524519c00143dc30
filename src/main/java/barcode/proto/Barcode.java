/*
 * Holds a message with a string value and a list of Contact entries. The x method answers the
 * operation codes it receives with a fixed initialized flag, a schema built from the shared
 * default instance, fresh messages, BarcodeBuilder instances or the shared default itself.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ProtobufList;

public final class Barcode extends l<Barcode, BarcodeBuilder> implements MessageLike {
   private static final Barcode DEFAULT_INSTANCE = new Barcode();
   private int bitField;
   private String value;
   private ProtobufList<Contact> items;

   public Barcode() {
      this.value = "";
      this.items = s();
   }

   /**
    * Operation 2 has no case here, so it falls to default, which returns null and stores nothing.
    */
   @Override
   public final Object x(int operation, Object input, Object extra) {
      // 0: initialized state, 2: schema, 3: new message, 4: new builder, 5: default instance
      switch(operation - 1) {
         case 0:
            // Barcode keeps no memo field, so this fixed 1 comes back on every call.
            return (byte)1;
         case 2:
            // Contact.class matches the element type of the items list.
            Object[] fieldInfo = new Object[]{"", "", "", Contact.class};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new Barcode();
         case 4:
            return new BarcodeBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
         default:
            return null;
      }
   }

   public static Barcode getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   static {
      w(Barcode.class, DEFAULT_INSTANCE);
   }
}
