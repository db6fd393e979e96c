/*
 * Shows a flash-sale screen: a list driven by the base recycler activity, with a header that holds
 * a theme cover image and a horizontal strip of sale titles. initView must run before initData,
 * because the response handler writes into the title adapter and the header image view that
 * initView creates. The network response is kept in mData, and both the title strip and the main
 * list are fed from its data list, so a title's index matches its row in the list. Tapping a title
 * moves the selection flag and scrolls the list to that row. A failed request shows a toast and
 * closes the screen.
 */
package com.garronex.mall.ui.main

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.main.adapter.FlashActivityTitleAdapter
import com.garronex.mall.ui.main.adapter.FlashAdapter
import com.garronex.mall.ui.main.model.NewHomeFlashDataModel
import com.garronex.mall.ui.main.model.NewHomeFlashModel
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar
import com.garronex.mall.view.floatingview.utils.SystemUtils

import io.reactivex.Observable

@Route(path = "/app/flash")
class FlashActivity : BaseRecyclerActivity<NewHomeFlashDataModel>() {

    lateinit var ivTheme: ImageView //秒杀专题图片
    lateinit var rvTitle: RecyclerView
    /**
     * Last response from newFlash; stays null until the request succeeds, so title clicks before
     * that change no selection.
     */
    var mData: NewHomeFlashModel? = null
    lateinit var flashTitleAdapter: FlashActivityTitleAdapter


    override fun getLayoutId() = R.layout.activity_flash

    override fun getAdapter(): BaseQuickAdapter<NewHomeFlashDataModel, BaseViewHolder> = FlashAdapter()

    override fun initView() {
        super.initView()
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "")
        val headerView =
                LayoutInflater.from(this).inflate(R.layout.view_head_flash, null, false)
        ivTheme = headerView.findViewById(R.id.iv_theme)

        rvTitle = headerView.findViewById(R.id.rv_title)
        rvTitle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        flashTitleAdapter = FlashActivityTitleAdapter(R.color.color_830314, R.color.color_830314)
        rvTitle.adapter = flashTitleAdapter

        // The header takes adapter position 0 in the main list, so every data row sits one
        // position later than its index in mData.data.
        mAdapter.addHeaderView(headerView)

        // Clears isSelect on every entry and then sets it on the tapped one, so exactly one title
        // is highlighted after the strip redraws.
        flashTitleAdapter.setOnItemClickListener { adapter, _, position ->
            mData?.data?.forEach {
                it.isSelect = false
            }
            mData?.data?.get(position)?.isSelect = true
            adapter.notifyDataSetChanged()
            // The +1 skips the header row; for example, tapping the third title (position 2)
            // scrolls to adapter position 3, which is the third data row.
            findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(position + 1)

        }
    }

    override fun initData() {
        // The flatMap step stores the response, selects the first title so the strip starts with
        // one highlighted, and emits the list, or an empty list when data is null, so the success
        // handler never receives null.
        addRequest(RetrofitManager.service.newFlash())
                .flatMap {
                    this.mData = it
                    if (!it.data.isNullOrEmpty())
                        it.data!![0].isSelect = true
                    it.data.run { flashTitleAdapter.setNewData(this) }
                    Observable.just(it.data ?: emptyList())
                }
                .subscribe({
                    onRequestSuccess(it)
                    // Sets the title strip's data again after the main list has been handed to the
                    // base class.
                    flashTitleAdapter.setNewData(mData?.data)
                    //加载专题封面
                    Glide.with(this)
                            .asBitmap()
                            .load(mData?.pic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(object : CustomTarget<Bitmap>() {
                                // Nothing to release here, because the bitmap is set straight on
                                // the view rather than held by this target.
                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                                // The bitmap is loaded raw (asBitmap) so its real pixel size is
                                // known before the header is sized.
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    val w = resource.width
                                    val h = resource.height
                                    // Stretches the image to screen width and keeps its aspect
                                    // ratio with integer math; for example, a 750x300 bitmap on a
                                    // 1080-pixel screen gives height 1080*300/750 = 432. The cast
                                    // needs the header parent to be a LinearLayout.
                                    with(ivTheme.layoutParams as LinearLayout.LayoutParams) {
                                        width = SystemUtils.getScreenWidth(this@FlashActivity)
                                        height =
                                                width * h / w
                                    }
                                    ivTheme.setImageBitmap(resource)
                                }
                            })
                },
                        {
                            // Uses a fixed fallback text when the error has no message, then
                            // finishes, since the screen has nothing to show.
                            showToast(it.message ?: "获取失败")
                            finish()
                        })

    }
}
