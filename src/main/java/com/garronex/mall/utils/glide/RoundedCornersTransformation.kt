package com.garronex.mall.utils.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Draws the image at its own size, inset by margin on every side, with corners of the given radius
 * (both in pixels). Radius 0 gives square corners.
 */
class RoundedCornersTransformation(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    /**
     * outWidth and outHeight are ignored; the result always has the source's size.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Glide's pool hands out cleared bitmaps, so everything outside the rounded rectangle
        // stays transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // A reused bitmap may be marked opaque; without this the transparent corners and margin
        // could draw black.
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader places source pixels at their own coordinates, so the margin crops the
        // picture's border rather than shrinking it.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // E.g. 200×100 with margin 10 draws the rectangle from (10,10) to (190,90).
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(bitmap).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }

    // Glide keys cached results by these, so each radius and margin gets its own cache entry.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The comma keeps radius 1, margin 23 apart from radius 12, margin 3.
        messageDigest.update("$ID$radius,$margin".toByteArray(CHARSET))
    }

    override fun equals(other: Any?) =
        other is RoundedCornersTransformation && other.radius == radius && other.margin == margin

    /**
     * E.g. radius 8, margin 4 adds 8004. Any clash only costs an equals check.
     */
    override fun hashCode() = ID.hashCode() + radius * 1000 + margin

    companion object {
        private const val ID = "com.garronex.mall.utils.glide.RoundedCornersTransformation"
    }
}
