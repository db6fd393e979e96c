/*
 * Renders a home flash-sale block made of a "more" link, a countdown label and a horizontal
 * product list. The init block inflates the layout and sets up the list before setData is ever
 * called. setData chooses the countdown mode from data.canFlash() and runs a 100 ms ticker that
 * stops when the hosting activity is destroyed. It then installs a new product adapter whose item
 * clicks open the product detail route with that product's id.
 */
package com.garronex.mall.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseActivity
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.ui.main.model.NewHomeFlashDataModel
import com.garronex.mall.utils.DateUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class FlashItemView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var flash_more: TextView
    lateinit var tv_countDown: TextView
    lateinit var rv_falsh_goods: RecyclerView

    init {
        // The layout is inflated with attachToRoot false and then added with addView, so its root
        // becomes this LinearLayout's only child.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_flash_item_1, this, false)
        flash_more = contentView.findViewById(R.id.flahs_more)
        tv_countDown = contentView.findViewById(R.id.tv_countDown)
        rv_falsh_goods = contentView.findViewById(R.id.rv_flash_goods)
        rv_falsh_goods.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(contentView)
    }

    fun setData(data: NewHomeFlashDataModel) {
        flash_more.setOnClickListener { ARouter.getInstance().build("/app/flash").navigation() }
        val canFlash = data.canFlash()
        // Only 0 starts the ticker, while -1 and 1 set fixed text, and any other value leaves the
        // label as it was.
        when (canFlash) {
            0 -> {//在秒杀时间内
                // Remaining time in ms is endTime, parsed with this pattern, minus now; an end of
                // 12:00:05 read at 12:00:00 gives 5000, and a past end gives a negative number.
                val milli = DateUtils.string2Millis(data.endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) - System.currentTimeMillis()
                // Ticks every 100 ms starting at once; each tick n shows milli - n*100, so 5 000
                // ms left gives 50 ticks from 5000 down to 100; an end already past gives none.
                val observable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { milli - it * 100  }
                        .take(if (milli > 0) milli / 100 else 0)
                // The view must be hosted by a BaseActivity or this cast throws; bindUntilEvent
                // ends the ticker at ON_DESTROY.
                observable.compose((context as BaseActivity).provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe({ t: Long ->
                    tv_countDown.text = "${DateUtils.getHoursByMillis(t)}:${DateUtils.getMinuteByMillis(t)}:${DateUtils.getSecondByMillis(t)}.${DateUtils.getMillisSecondByMillis(t)}"
                }, {
                }, {
                    // This runs once take reaches its count, and at once when the count is 0, so
                    // an end already past shows the ended text straight away.
                    tv_countDown.text = "活动已结束"
                })
            }
            -1 -> {
                tv_countDown.text = "活动已结束"
            }
            1 -> {
                tv_countDown.text = "即将开始"
            }
        }
        val mAdapter = FlashItemAdapter2(R.layout.item_flash_product2, data.productResultList as ArrayList<HomeFindProduct>)
        rv_falsh_goods.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/app/product_detail").withLong("id", mAdapter.getItem(position)?.id ?: -1L).navigation()
        }
    }
}
