/*
 * Holds a title, subtitle and summary, four repeated lists (groups, contacts as Item messages,
 * email strings and points) and a location. The list getters hand out the fields themselves, and
 * getLocation returns f_2.z() when no location is held. The x method reports or stores a memoized
 * initialization byte, supplies the schema naming the element classes g, Item and e_2, and creates
 * messages, ScanBuilder instances or the shared default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import java.util.List;

import message.MessageLike;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.ProtobufList;

public final class Scan extends l<Scan, ScanBuilder> implements MessageLike {
   private static final Scan DEFAULT_INSTANCE = new Scan();
   private int bitField;
   private String title;
   private String subtitle;
   private ProtobufList<g> groups;
   private ProtobufList<Item> contacts;
   private ProtobufList<String> emails;
   private ProtobufList<e_2> points;
   private f_2 location;
   private String summary;
   private byte memoizedIsInitialized;

   public Scan() {
      // Every list comes from s() and every string starts empty, but location is left null, which
      // getLocation handles.
      this.memoizedIsInitialized = 2;
      this.title = "";
      this.subtitle = "";
      this.groups = s();
      this.contacts = s();
      this.emails = s();
      this.points = s();
      this.summary = "";
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final List<e_2> getPointsList() {
      // Each list getter returns its field directly, not a copy.
      return this.points;
   }

   public final List<Item> getContactsList() {
      return this.contacts;
   }

   public final List<g> getGroupsList() {
      return this.groups;
   }

   public final List<String> getEmailsList() {
      return this.emails;
   }

   @Override
   public final Object x(int operation, Object input, Object extra) {
      // 0: memoized state, 2: schema, 3: new message, 4: new builder, 5: default instance, otherwise store state
      switch(operation - 1) {
         case 0:
            return this.memoizedIsInitialized;
         case 1:
         default:
            // Operation 2 and unlisted codes land here: null input stores 0, and anything else
            // stores 1.
            this.memoizedIsInitialized = input == null ? (byte)0 : 1;
            return null;
         case 2:
            // g.class, Item.class and e_2.class match the element types of groups, contacts and
            // points, in declaration order.
            Object[] fieldInfo = new Object[]{"", "", "", "", "", g.class, "", Item.class, "", "", e_2.class, ""};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new Scan();
         case 4:
            return new ScanBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public final f_2 getLocation() {
      f_2 location = this.location;
      if (location == null) {
         // A new Scan holds no location, so this branch runs until one is stored.
         location = f_2.z();
      }

      return location;
   }

   public static Scan getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Scan getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   static {
      w(Scan.class, DEFAULT_INSTANCE);
   }
}
