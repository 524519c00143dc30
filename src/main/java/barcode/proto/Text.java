/*
 * Holds two strings, first and second, each starting empty through field initializers, with a
 * getter for each. The x method reports or stores a memoized initialization byte and supplies the
 * schema, new Text messages, TextBuilder instances and the shared default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;

public final class Text extends l<Text, TextBuilder> implements MessageLike {
   private static final Text DEFAULT_INSTANCE = new Text();
   private int bitField;
   private String first = "";
   private String second = "";
   /**
    * Stays 2 until x stores 0 or 1 through operation 2 or an unlisted code.
    */
   private byte memoizedIsInitialized = 2;

   public Text() {
   }

   public final String getFirst() {
      return this.first;
   }

   public final String getSecond() {
      return this.second;
   }

   @Override
   public final Object x(int operation, Object input, Object extra) {
      // 0: memoized state, 2: schema, 3: new message, 4: new builder, 5: default instance, otherwise store state
      switch(operation - 1) {
         case 0:
            return this.memoizedIsInitialized;
         case 1:
         default:
            this.memoizedIsInitialized = input == null ? (byte)0 : 1;
            return null;
         case 2:
            Object[] fieldInfo = new Object[]{"", "", ""};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new Text();
         case 4:
            return new TextBuilder(null);
         case 5:
            // x(6, null, null) maps to this case and returns the shared instance.
            return DEFAULT_INSTANCE;
      }
   }

   public static Text getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Text getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   static {
      w(Text.class, DEFAULT_INSTANCE);
   }
}
