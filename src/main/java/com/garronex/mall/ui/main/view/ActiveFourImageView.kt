/*
 * Inflates a layout with four image slots, loads up to four image URLs into them with rounded
 * corners through Glide, and reports a tap on a slot to the listener by its zero-based index. Set
 * the listener and call setData after construction; taps before a listener is set are ignored.
 */
package com.garronex.mall.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garronex.mall.R
import com.garronex.mall.utils.glide.GlideRoundTransform

class ActiveFourImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var image_1: ImageView
    lateinit var image_2: ImageView
    lateinit var image_3: ImageView
    lateinit var image_4: ImageView

    var mCallBack: ActiveImageView.ActiveClickListener? = null

    init {
        // Inflated with attachToRoot false and added at the end of init, so the layout becomes a
        // single child of this LinearLayout.
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_active_image_4, this, false)

        image_1 = inflate.findViewById(R.id.image_1)
        image_2 = inflate.findViewById(R.id.image_2)
        image_3 = inflate.findViewById(R.id.image_3)
        image_4 = inflate.findViewById(R.id.image_4)

        image_1.setOnClickListener {
            mCallBack?.cliclListener(0)
        }
        image_2.setOnClickListener {
            mCallBack?.cliclListener(1)
        }
        image_3.setOnClickListener {
            mCallBack?.cliclListener(2)
        }
        image_4.setOnClickListener {
            mCallBack?.cliclListener(3)
        }

        addView(inflate)
    }

    /**
     * DiskCacheStrategy.ALL caches both the source and the transformed bitmap on disk; 3 is passed
     * to GlideRoundTransform as its corner value.
     */
    private fun loadPic(context: Context, iamge: ImageView, url: String) {
        Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(GlideRoundTransform(context, 3)).load(url).into(iamge)
    }

    fun setData(imgs: List<String>) {

        val size = imgs.size
        val context = getContext()
        // Entries past the fourth are ignored; with fewer than four, the remaining slots keep
        // whatever they showed before.
        for (i in 0 until size) {
            when (i) {
                0 -> loadPic(context, image_1, imgs[0])
                1 -> loadPic(context, image_2, imgs[1])
                2 -> loadPic(context, image_3, imgs[2])
                3 -> loadPic(context, image_4, imgs[3])
            }
        }
    }

    fun setOnClickListener(callBack: ActiveImageView.ActiveClickListener) {
        mCallBack = callBack
    }
}
