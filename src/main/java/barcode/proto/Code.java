/*
 * Holds a label, a value, a flag and a type number, and exposes the type through CodeType, with 1
 * in place of any number that CodeType.forNumber maps to 0. The x method reports or stores a
 * memoized initialization byte and supplies the schema, new messages, CodeBuilder instances and
 * the shared default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;

public final class Code extends l<Code, CodeBuilder> implements MessageLike {
   private static final Code DEFAULT_INSTANCE = new Code();
   private int bitField;
   private boolean hasFlag;
   private String label;
   private int type;
   private String value;
   private byte memoizedIsInitialized;

   public Code() {
      // Starts at 2; x stores only 0 or 1 over it.
      this.memoizedIsInitialized = 2;
      this.label = "";
      this.value = "";
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getValue() {
      return this.value;
   }

   // An unrecognized type number is reported as 1.
   public final int getType() {
      int number = CodeType.forNumber(this.type);
      // CodeTypeVerifier rejects exactly the numbers that take this branch, since both compare
      // forNumber's result with 0.
      return number == 0 ? 1 : number;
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
            // The schema carries CodeTypeVerifier.ACCEPTS, whose test matches the fallback in
            // getType.
            Object[] fieldInfo = new Object[]{"", "", "", CodeTypeVerifier.ACCEPTS, "", ""};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new Code();
         case 4:
            return new CodeBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public static Code getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Code getDefaultInstanceForType() {
      // Returns the same object as getDefaultInstance.
      return DEFAULT_INSTANCE;
   }

   static {
      w(Code.class, DEFAULT_INSTANCE);
   }
}
