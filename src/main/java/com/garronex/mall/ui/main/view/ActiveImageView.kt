package com.garronex.mall.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garronex.mall.utils.glide.GlideRoundTransform

/**
 * Activity images side by side in one row, one equal share each; clicks report the image's index
 * through mCallBack.
 */
class ActiveImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * While null, taps on the images do nothing.
     */
    var mCallBack: ActiveClickListener? = null

    interface ActiveClickListener {
        fun cliclListener(position: Int)
    }

    /**
     * Replaces the shown images with one image per url, in order.
     */
    fun setImages(imgs: ArrayList<String>) {
        // Cleared first, so calling this again does not add to the images already shown.
        removeAllViews()
        imgs.forEachIndexed { i, url ->
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // i is fixed per image, so the callback gets that url's index in imgs.
            image.setOnClickListener { mCallBack?.cliclListener(i) }
            // Width 0 with weight 1 gives equal shares: three urls get a third of the row each.
            addView(image, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideRoundTransform(context, 3)).load(url).into(image)
        }
    }

    /**
     * Takes an ActiveClickListener, not a View.OnClickListener; the image listeners read it at click
     * time.
     */
    fun setOnClickListener(callBack: ActiveClickListener) {
        mCallBack = callBack
    }
}
