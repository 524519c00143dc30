/*
 * Concrete DrawableResource for plain Drawable values, created through the null-tolerant factory.
 * It reports the drawable's runtime class, frees nothing on recycle, and estimates its size from
 * the intrinsic dimensions.
 */
package app.drawable2;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.Resource;

public final class SimpleDrawableResource extends DrawableResource<Drawable> {

    public SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Nullable
    public static Resource<Drawable> create(@Nullable Drawable drawable) {
        // A null drawable yields a null resource rather than an exception.
        return drawable != null ? new SimpleDrawableResource(drawable) : null;
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // Returns the runtime subclass, for example BitmapDrawable, not Drawable itself.
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public void recycle() {
    }

    /**
     * Example: a 100 by 50 drawable gives 100*50*4 = 20000. A drawable with no intrinsic size
     * reports -1 per side, so a -1 by 100 drawable gives -400, which the max clamps to 1.
     */
    @Override
    public int getSize() {
        // Estimate the total size of the drawable without extracting the actual bitmap.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }
}
