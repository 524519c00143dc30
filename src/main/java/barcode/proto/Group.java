/*
 * Holds two int fields whose setters also mark bits in bitField, and is built through
 * GroupBuilder, which calls the static setters. The x method reports or stores a memoized
 * initialization byte and supplies the schema, new messages, builders and the shared default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;

public final class Group extends l<Group, GroupBuilder> implements MessageLike {
   private static final Group DEFAULT_INSTANCE = new Group();
   private int bitField;
   private int first;
   private int second;
   /**
    * Stays 2 until x stores 0 or 1.
    */
   private byte memoizedIsInitialized = 2;

   public Group() {
   }

   public final int getFirst() {
      return this.first;
   }

   public final int getSecond() {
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
            return new Group();
         case 4:
            return new GroupBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public static GroupBuilder newBuilder() {
      // The result of j on the shared default is cast to GroupBuilder; a value of any other type
      // would fail with ClassCastException.
      return (GroupBuilder)DEFAULT_INSTANCE.j();
   }

   public static Group getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static void setFirst(Group group, int value) {
      // Bit 1 marks first as set even when value is 0; after both setFirst and setSecond, bitField
      // is 3.
      group.bitField |= 1;
      group.first = value;
   }

   public static void setSecond(Group group, int value) {
      group.bitField |= 2;
      group.second = value;
   }

   static {
      // Static initializers run in textual order, so DEFAULT_INSTANCE is already built when w
      // receives it.
      w(Group.class, DEFAULT_INSTANCE);
   }
}
