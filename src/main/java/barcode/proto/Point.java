/*
 * Holds an x and y pair of doubles, both 0.0 on a new message, with a getter for each. The x
 * method reports or stores a memoized initialization byte and supplies the schema, new messages,
 * PointBuilder instances and the shared default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;

public final class Point extends l<Point, PointBuilder> implements MessageLike {
   private static final Point DEFAULT_INSTANCE = new Point();
   private int bitField;
   private double x;
   private double y;
   private byte memoizedIsInitialized = 2;

   public Point() {
   }

   public final double getX() {
      return this.x;
   }

   public final double getY() {
      return this.y;
   }

   @Override
   public final Object x(int operation, Object input, Object extra) {
      // 0: memoized state, 2: schema, 3: new message, 4: new builder, 5: default instance, otherwise store state
      switch(operation - 1) {
         // Operation 1 lands here and returns 2 until a store happens, then 0 or 1.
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
            return new Point();
         case 4:
            return new PointBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public static Point getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Point getDefaultInstanceForType() {
      // Returns the same object as getDefaultInstance.
      return DEFAULT_INSTANCE;
   }

   static {
      w(Point.class, DEFAULT_INSTANCE);
   }
}
