/*
 * Holds a list of Position entries alongside a count, a text string and byte data, and is parsed
 * from bytes through parseFrom. The x method reports or stores a memoized initialization byte,
 * builds the schema with Position and RangeVerifier, and creates messages, BarcodeListBuilder
 * instances or returns the shared default.
 */
package barcode.proto;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import java.util.List;

import message.ByteData;
import message.InvalidMessageException;
import message.MessageLike;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ProtobufList;
import message.ParseContext;

public final class BarcodeList extends l<BarcodeList, BarcodeListBuilder> implements MessageLike {
   private static final BarcodeList DEFAULT_INSTANCE = new BarcodeList();
   private int bitField;
   private ProtobufList<Position> points;
   private int pointCount;
   private String text;
   private ByteData data;
   private byte memoizedIsInitialized;

   public BarcodeList() {
      // 2 is the value before any store; x only ever writes 0 or 1, so reading 2 means nothing has
      // been stored yet.
      this.memoizedIsInitialized = 2;
      this.points = s();
      this.text = "";
      this.data = ByteData.EMPTY;
   }

   @RecentlyNonNull
   public final List<Position> getPointsList() {
      // Returns the points field itself, not a copy.
      return this.points;
   }

   @Override
   @RecentlyNonNull
   public final Object x(int operation, @RecentlyNonNull Object input, @RecentlyNonNull Object extra) {
      // 0: memoized state, 2: schema, 3: new message, 4: new builder, 5: default instance, otherwise store state
      switch(operation - 1) {
         case 0:
            return this.memoizedIsInitialized;
         case 1:
         default:
            // Operation 2 and any unlisted code land here: x(2, null, null) stores 0, and any
            // non-null input stores 1.
            this.memoizedIsInitialized = input == null ? (byte)0 : 1;
            return null;
         case 2:
            // Position.class matches the element type of points, and RangeVerifier.ACCEPTS admits
            // only 0, 1 and 2.
            Object[] fieldInfo = new Object[]{"", "", Position.class, "", RangeVerifier.ACCEPTS, "", ""};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new BarcodeList();
         case 4:
            return new BarcodeListBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public static BarcodeList getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static BarcodeList parseFrom(byte[] bytes, ParseContext context) throws InvalidMessageException {
      // The shared default instance is passed to n along with the bytes and context; an
      // InvalidMessageException from n reaches the caller unchanged.
      return n(DEFAULT_INSTANCE, bytes, context);
   }

   static {
      w(BarcodeList.class, DEFAULT_INSTANCE);
   }
}
