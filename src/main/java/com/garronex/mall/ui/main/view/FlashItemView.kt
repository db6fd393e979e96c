/*
 * Shows one flash-sale block: a state icon, a time label, a countdown and a row of products filled
 * through FlashProductAdapter. setData copies the sale's canFlash value onto every product and
 * then branches on it: 0 starts a main-thread countdown to endTime, and 1 shows the start time
 * with the countdown hidden. When the countdown finishes, it marks the products -1, switches to
 * the start-time label and refreshes the adapter. When canFlash is 0, the view's context must be a
 * BaseActivity, whose ON_DESTROY ends the countdown.
 */
package com.garronex.mall.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseActivity
import com.garronex.mall.ui.main.adapter.FlashProductAdapter
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.ui.main.model.NewHomeFlashDataModel
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.view.xlinearlayout.XLinearLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class FlashItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var ivState: ImageView
    var tvTimeDesc: TextView
    var tvHour:TextView
    var tvMinute:TextView
    var tvSecond:TextView
    var xlGoods: XLinearLayout
    val ll_time_count: LinearLayout

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_flash_item, this, false)

        ivState = inflate.findViewById(R.id.iv_state)
        tvTimeDesc = inflate.findViewById(R.id.tv_time_desc)

        tvHour = inflate.findViewById(R.id.tv_hour)
        tvMinute = inflate.findViewById(R.id.tv_minute)
        tvSecond = inflate.findViewById(R.id.tv_second)
        xlGoods = inflate.findViewById(R.id.xl_goods)
        ll_time_count = inflate.findViewById<LinearLayout>(R.id.ll_time_count)

        addView(inflate)
    }

    fun setData(data: NewHomeFlashDataModel) {
        // The cast requires productResultList to be an ArrayList at runtime; the adapter gets this
        // same list, so later canFlash changes reach it.
        val proList: ArrayList<HomeFindProduct> = data.productResultList as ArrayList<HomeFindProduct>
        for (p in proList) {
            p.canFlash = data.canFlash()
        }

        val adapter = FlashProductAdapter(context, R.layout.item_flash_product, proList)
        xlGoods.setAdapter(adapter)

        // Any other canFlash value leaves the icon, label and countdown row unchanged.
        when (data.canFlash()) {
            0 -> {
                ivState.setImageResource(R.mipmap.ic_flash_buying)
                tvTimeDesc.text = "距结束："

                ll_time_count.visibility = View.VISIBLE

                // Remaining milliseconds until endTime; zero or negative gives a take count of zero,
                // so no tick is shown.
                var countDownTime = DateUtils.string2Millis(data.endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) - System.currentTimeMillis()

                // Emits every 100 ms starting at once, and map turns tick n into the remaining
                // millis. Example: 2500 ms left gives 25 ticks showing 2500, 2400 … 100, then
                // onComplete fires.
                Observable.interval(0,100, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread()).map { countDownTime - (it * 100) }
                        .take(if (countDownTime > 0) countDownTime / 100 else 0)
                        .compose((context as BaseActivity).provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .subscribe( Consumer{

                            tvHour.text = DateUtils.getHoursByMillis(it)
                            tvMinute.text = DateUtils.getMinuteByMillis(it)
                            tvSecond.text = DateUtils.getSecondByMillis(it) + "." + DateUtils.getMillisSecondByMillis(it)

                        }, Consumer {  }, Action {
                            // Runs when take completes, which with a zero count happens right on
                            // subscribe; errors go to the empty consumer instead and skip this
                            // block.
                            tvTimeDesc.text = DateUtils.getFlashTime(data.startTime) + "准时开抢"
                            ll_time_count.visibility = View.GONE
                            for(p in proList){
                                p.canFlash = -1
                            }
                            // Needed because the adapter reads canFlash from the shared product
                            // objects.
                            adapter.notifyDataSetChanged()
                        } )

            }

            1 -> {
                ivState.setImageResource(R.mipmap.ic_flash_waiting)
                tvTimeDesc.text = DateUtils.getFlashTime(data.startTime) + "准时开抢"
                ll_time_count.visibility = View.GONE
            }
        }
    }
}
