/*
 * Builds Point messages; every builder starts from Point.getDefaultInstance(), whatever marker it
 * gets.
 */
package barcode.proto;

import message.MessageBuilder;
import message.MessageLike;

public final class PointBuilder extends MessageBuilder<Point, PointBuilder> implements MessageLike {
   public PointBuilder(BuilderMarker marker) {
      super(Point.getDefaultInstance());
   }
}
