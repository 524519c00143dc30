/*
 * Holds raw value, display value, format, type and url strings plus two Detail messages. The
 * detail getters return their field only when it is non-null and otherwise return
 * Detail.getDefaultInstanceForType(). The x method always reports initialized, keeps no memo
 * field, and supplies the schema, new messages, ResultBuilder instances and the shared default.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l;

import message.MessageLike;

public final class Result2 extends l<Result2, ResultBuilder> implements MessageLike {
   private static final Result2 DEFAULT_INSTANCE = new Result2();
   private int bitField;
   private String rawValue;
   private String displayValue;
   private String format;
   private String type;
   private String url;
   private Detail detailsBefore;
   private Detail detailsAfter;

   /**
    * All five strings start empty, while both Detail fields stay null until set.
    */
   public Result2() {
      this.rawValue = "";
      this.displayValue = "";
      this.format = "";
      this.type = "";
      this.url = "";
   }

   public final String getRawValue() {
      return this.rawValue;
   }

   public final String getDisplayValue() {
      return this.displayValue;
   }

   public final String getFormat() {
      return this.format;
   }

   public final String getType() {
      return this.type;
   }

   public final String getUrl() {
      return this.url;
   }

   @Override
   public final Object x(int operation, Object input, Object extra) {
      // 0: initialized state, 2: schema, 3: new message, 4: new builder, 5: default instance
      switch(operation - 1) {
         case 0:
            return (byte)1;
         case 1:
         default:
            // Operation 2 and unlisted codes return null, and nothing is stored.
            return null;
         case 2:
            Object[] fieldInfo = new Object[]{"", "", "", "", "", "", "", ""};
            return v(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new Result2();
         case 4:
            return new ResultBuilder(null);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   public final Detail getDetailsAfter() {
      Detail details = this.detailsAfter;
      // A null detailsAfter, as on a new message, is replaced by
      // Detail.getDefaultInstanceForType() instead of being returned.
      if (details == null) {
         details = Detail.getDefaultInstanceForType();
      }

      return details;
   }

   public final Detail getDetailsBefore() {
      Detail details = this.detailsBefore;
      // Applies the same fallback as getDetailsAfter, here to detailsBefore.
      if (details == null) {
         details = Detail.getDefaultInstanceForType();
      }

      return details;
   }

   public static Result2 getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Result2 getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   static {
      w(Result2.class, DEFAULT_INSTANCE);
   }
}
