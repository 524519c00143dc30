/*
 * Holds a text string and a language string, both starting empty, with a getter for each. The x
 * method reports or stores a memoized initialization byte, builds the schema from the shared
 * default, and creates messages or LabelBuilder instances.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;

public final class Label extends l<Label, LabelBuilder> implements MessageLike {
   private static final Label DEFAULT_INSTANCE = new Label();
   private int bitField;
   private String text;
   private String language;
   private byte memoizedIsInitialized;

   public Label() {
      // 2 means no store has happened yet; x writes only 0 or 1.
      this.memoizedIsInitialized = 2;
      this.text = "";
      this.language = "";
   }

   public final String getText() {
      return this.text;
   }

   public final String getLanguage() {
      return this.language;
   }

   @Override
   public final Object x(int operation, Object input, Object extra) {
      // 0: memoized state, 2: schema, 3: new message, 4: new builder, 5: default instance, otherwise store state
      switch(operation - 1) {
         case 0:
            return this.memoizedIsInitialized;
         case 1:
         default:
            // Reached for operation 2 and any unlisted code: null input stores 0, and anything
            // else stores 1.
            this.memoizedIsInitialized = input == null ? (byte)0 : 1;
            return null;
         case 2:
            Object[] fieldInfo = new Object[]{"", "", ""};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new Label();
         case 4:
            return new LabelBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public static Label getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Label getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   static {
      // Static initializers run in textual order, so DEFAULT_INSTANCE is built before w receives
      // it.
      w(Label.class, DEFAULT_INSTANCE);
   }
}
