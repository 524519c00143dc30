/*
 * Wraps Glide for the app's image views. Every rounded-corner variant funnels into loadImage,
 * which builds one request from the source, adds the crop, corner and placeholder steps only when
 * asked, then starts it on the view. loadAvatar and loadBackground build their own requests: one
 * applies a circle crop, and the other sets the view's background instead of an image. Each entry
 * returns early, without error, when context or view is null, so callers may call them before a
 * view exists.
 */
package app.network

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads images with Glide. source is a URL, a file path or a drawable resource id; radius is in dp
 * and rounds the corners after a centre crop. A null context or view loads nothing.
 */
object ImageLoader {

    /**
     * Each step is chained onto one request before into starts it; a radius or placeholder of 0
     * leaves that step out.
     */
    fun loadImage(context: Context?, source: Any?, view: ImageView?, radius: Int = 0, placeholder: Int = 0) {
        if (context == null || view == null) return
        var request = Glide.with(context).load(source)
        if (radius > 0) {
            // The crop comes first, so the corners are cut from the filled frame. dp2px turns the
            // radius into pixels, for example 8 dp on a screen of density 3 gives about 24 px.
            request = request.transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(radius.toFloat())))
        }
        if (placeholder != 0) {
            // One resource serves both while the image loads and when the load fails.
            request = request.placeholder(placeholder).error(placeholder)
        }
        request.into(view)
    }

    /**
     * All these names forward to loadImage with no placeholder.
     */
    fun load(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadUrl(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun displayImage(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadPicture(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadThumb(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadThumbnail(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadResource(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadRes(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadResImage(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadRoundedImage(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadRoundImage(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadRound(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadRoundedUrl(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadCornerImage(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)
    fun loadImageWithRadius(context: Context?, source: Any?, view: ImageView?, radius: Int = 0) = loadImage(context, source, view, radius)

    /**
     * The only alias that passes a placeholder on.
     */
    fun loadRoundWithPlaceholder(context: Context?, source: Any?, view: ImageView?, radius: Int = 0, placeholder: Int = 0) =
        loadImage(context, source, view, radius, placeholder)

    /** A round avatar. */
    fun loadAvatar(context: Context?, source: Any?, view: ImageView?) {
        if (context == null || view == null) return
        Glide.with(context).load(source).transform(CircleCrop()).into(view)
    }

    /** The image as the view's background. */
    fun loadBackground(context: Context?, source: Any?, view: View?) {
        if (context == null || view == null) return
        // A custom target is needed because an ImageView target would set the image, not the
        // background of an arbitrary View.
        Glide.with(context).load(source).into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }

            // A failed or cleared load leaves the background the view already had.
            override fun onLoadFailed(errorDrawable: Drawable?) {}

            override fun onResourceCleared(placeholder: Drawable?) {}
        })
    }
}

/**
 * A Context shortcut with radius 0 and no placeholder.
 */
fun Context.loadImage(source: Any?, view: ImageView?) = ImageLoader.loadImage(this, source, view)
