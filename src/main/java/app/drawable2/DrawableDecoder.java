/*
 * Decoder that accepts any Drawable and wraps it unchanged in a SimpleDrawableResource, ignoring
 * the requested width, height and options.
 */
package app.drawable2;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import load.Options;
import load.ResourceDecoder;

import resource.Resource;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options) {
        // Always true, so this decoder claims every Drawable source offered to it.
        return true;
    }

    @Nullable
    @Override
    public Resource<Drawable> decode(
            @NonNull Drawable source, int width, int height, @NonNull Options options) {
        return SimpleDrawableResource.create(source);
    }
}
