/*
 * Lets the Matisse picker load images through Glide. Full images load at the requested size with
 * fitCenter and high priority, and GIFs load animated through asGif. Both thumbnail methods decode
 * a single bitmap into a square of side resize, center-cropped, with the caller's placeholder
 * shown until the image is ready. Every method unwraps context and imageView with !!, so a null
 * value throws NullPointerException.
 */
package com.garronex.mall.ui.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.zhihu.matisse.engine.ImageEngine

// 自定义Glide引擎
class LxmcGlideEngine : ImageEngine {
    /**
     * 加载静态图片
     * @param context
     * @param resizeX width resize
     * @param resizeY height resize
     * @param imageView 接收图片的视图
     * @param uri 图片的uri
     */
    override fun loadImage(
        context: Context?,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView?,
        uri: Uri?
    ) {
        // fitCenter scales the image to fit within resizeX by resizeY without cropping. For
        // example, a 2000×1000 image overridden to 400×400 ends up at 400×200.
        context.let {
            Glide.with(context!!)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)//优先级，酌情确定要不要
                .fitCenter()
                .into(imageView!!)
        }
    }

    /**
     * asGif keeps the animation frames. No transform is set here, unlike in loadImage.
     */
    override fun loadGifImage(context: Context?, resizeX: Int, resizeY: Int, imageView: ImageView?, uri: Uri?) {
        context.let {
            Glide.with(context!!)
                .asGif()
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)//优先级，酌情确定是否需要
                .into(imageView!!)
        }
    }


    /**
     * asBitmap decodes only a still frame, so GIF thumbnails in the grid do not animate.
     */
    override fun loadGifThumbnail(context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView?, uri: Uri?) {
        context.let {
            Glide.with(context!!)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView!!)
        }
    }

    /**
     * Uses the same still, square, center-cropped request as loadGifThumbnail. For example, with
     * resize 300, any image fills a 300×300 cell.
     */
    override fun loadThumbnail(context: Context?, resize: Int, placeholder: Drawable?, imageView: ImageView?, uri: Uri?) {
        context.let {
            Glide.with(context!!)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView!!)
        }
    }

    /**
     * 是否支持动画GIF
     */
    override fun supportAnimatedGif(): Boolean {
        // Reports that this engine supports animated GIFs, which loadGifImage provides through
        // asGif.
        return true
    }

}
