/*
 * Glide helpers for ImageViews. loadImage loads a URL, or the error drawable directly when the URL
 * is null or blank, with placeholder, error and cache settings and an optional hook on the request
 * builder. loadCircularImage loads a bitmap at a fixed target size and draws it with rounded
 * corners.
 */
package app.extensions

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.ui.DialogIds
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

fun ImageView.loadImage(
    url: String?,
    @DrawableRes placeholder: Int = DialogIds.contentId,
    @DrawableRes error: Int = DialogIds.contentId,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    useAnim: ((RequestBuilder<Drawable>) -> Unit)? = null
) {
    val imageTarget = if (url.isNullOrBlank()) ContextCompat.getDrawable(context, error) else url

    val glide = Glide.with(context)
        .load(imageTarget)
        .placeholder(ContextCompat.getDrawable(context, placeholder))
        .error(ContextCompat.getDrawable(context, error))
        .diskCacheStrategy(diskCacheStrategy)

    // The hook runs after the defaults are set and before into, so it can add a transition or
    // override settings for this load.
    useAnim?.invoke(glide)
    glide.into(this)
}

fun ImageView.loadCircularImage(
    url: String,
    @DrawableRes placeholder: Int = DialogIds.contentId,
    @DrawableRes error: Int = DialogIds.contentId,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    width: Int = -1,
    height: Int = -1,
    cornerRadius: Int = -1
) {
    // A value of -1 means unset. The defaults are 80 dp high, 64 dp wide and a 6 dp radius,
    // converted by dpToPx, so at 320 dpi they become 160 by 128 px with a 12 px radius.
    val h = if (height == -1) context.dpToPx(80) else height
    val w = if (width == -1) context.dpToPx(64) else width
    val r = if (cornerRadius == -1) context.dpToPx(6) else cornerRadius
    val imageView = this
    Glide.with(context)
        .asBitmap()
        .load(url)
        .placeholder(placeholder)
        .error(error)
        .diskCacheStrategy(diskCacheStrategy)
        .into(object : CustomTarget<Bitmap>(w, h) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // A new bitmap of the same size and config, or ARGB_8888 when the config is null,
                // receives the source through a clamped BitmapShader, so only the rounded area is
                // painted.
                imageView.context?.apply {
                    // Redraw the bitmap clipped to a rounded rectangle
                    val result = Bitmap.createBitmap(resource.width, resource.height, resource.config ?: Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(result)

                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.shader = BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

                    val rect = RectF(0.0f, 0.0f, resource.width.toFloat(), resource.height.toFloat())
                    canvas.drawRoundRect(rect, r.toFloat(), r.toFloat(), paint)
                    imageView.setImageBitmap(result)
                }
            }

            // This does nothing, so the view keeps the last rounded bitmap when Glide clears this
            // target.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
}
