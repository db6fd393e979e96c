package com.garronex.mall.utils.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.garronex.mall.utils.DeviceUtil
import java.security.MessageDigest

/**
 * Center-crops to the target size, then rounds the corners; the radius is given in dp and the
 * context converts it to pixels.
 */
class GlideRoundTransform(context: Context, radius: Int) : BitmapTransformation() {
    /**
     * Converted once, here, so equality and cache keys use pixels: two dp values that round to the
     * same pixels share entries.
     */
    private val radius = DeviceUtil.dip2px(context, radius.toFloat())

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Crop first so the rounded corners land on the edges actually shown at the target size.
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, radius)
    }

    // Glide keys cached results by these, so each radius gets its own cache entry.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // E.g. radius 12 px is keyed as the ID followed by "12".
        messageDigest.update("$ID$radius".toByteArray(CHARSET))
    }

    /**
     * Must agree with the disk key and hashCode, or Glide's memory cache mixes or misses entries.
     */
    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    /**
     * Equal radii give equal hashes, as equals requires.
     */
    override fun hashCode() = ID.hashCode() + radius

    companion object {
        private const val ID = "com.garronex.mall.utils.glide.GlideRoundTransform"
    }
}
