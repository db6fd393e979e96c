/*
 * Shows a swipeable full-screen viewer for the list of image strings passed in the intent under
 * key_imgs, opened at index key_position. initIntent reads both values and finishes the screen
 * when the list is empty. initView then gives image_viewer the list, recycler_view, a Glide-backed
 * loader and the start index. Reaching certain drag statuses, or tapping an image, closes the
 * screen through onBackPressed.
 */
package com.garronex.mall.ui.product

import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity

import indi.liyi.viewer.ImageLoader

import kotlinx.android.synthetic.main.activity_zoom_image.*

@Route(path = "/app/zoom_img")
class ZoomImageActivity : BaseLxmcActivity(){

    var imgs= ArrayList<String>()

    var position = 0

    override fun initIntent(): Boolean {
        imgs =  intent.getStringArrayListExtra("key_imgs")
        // position falls back to 0 when key_position is absent.
        position = intent.getIntExtra("key_position",0)
        if (imgs.isEmpty()){
            finish()
            return false
        }
        return true
    }

    override fun initView() {
        image_viewer.overlayStatusBar(true)
            .imageData(imgs)
            .bindViewGroup(recycler_view)
            .imageLoader(PicImageLoader())
            .playEnterAnim(true)
            .watch(position)
        // drag statuses that end in dismissing the viewer
        image_viewer.setOnDragStatusListener { runningStatus ->
            when (runningStatus) {
                6, 7, 8 -> onBackPressed()
            }
        }
        image_viewer.setOnItemClickListener { _, _ ->
            if (isFinishing) {
                // Once the screen is finishing, the tap is reported as unhandled so that
                // onBackPressed is not called a second time.
                return@setOnItemClickListener false
            } else {
                onBackPressed()
                return@setOnItemClickListener true
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zoom_image
    }

    override fun initData() {

    }

    inner class PicImageLoader : ImageLoader(){
        override fun displayImage(src: Any?, imageView: ImageView?, callback: LoadCallback?) {
            // Glide is bound to this activity's lifecycle, and the callback is never invoked here.
            Glide.with(this@ZoomImageActivity)
                .load(src)
                .into(imageView!!)
        }
    }
}
