/*
 * Base resource that holds one Drawable and hands out copies built from its constant state when it
 * has one. It also warms up the drawing data of bitmap and GIF drawables ahead of their first
 * draw.
 */
package app.drawable2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import util.EmptyActions;

import resource.Initializable;
import resource.Resource;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    public final T drawable;

    //  wrap要解码的drawable，通常是Bitmap或Gif
    public DrawableResource(T drawable) {
        this.drawable = EmptyActions.checkNotNull(drawable);
    }

    @NonNull
    @Override
    public final T get() {
        // A drawable with a constant state gets a new instance per call, so bounds or alpha set by
        // one caller do not reach another; without a constant state every caller shares the same
        // wrapped object.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }

    @Override
    public void initialize() {
        // For a BitmapDrawable, prepareToDraw runs on its bitmap; for a GifDrawable, it runs on
        // the result of e(); any other drawable type is left as is.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).e().prepareToDraw();
        }
    }
}
