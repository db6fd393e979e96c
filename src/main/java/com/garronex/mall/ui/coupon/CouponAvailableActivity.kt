/*
 * Coupon claim screen. initData loads the available coupons into the base list, and
 * GetCouponAdapter calls back into getCoupon when the user claims one. A successful claim marks
 * that model as taken and redraws the list in place rather than reloading it. A login event calls
 * refresh, so the list is reloaded once the user signs in. Tapping the header opens a web page for
 * a logged-in user and the login screen otherwise.
 */
package com.garronex.mall.ui.coupon

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.exam.combustion.api.ErrorStatus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.coupon.adapter.GetCouponAdapter
import com.garronex.mall.ui.coupon.model.CouponAvailableModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 领取优惠券
 */
@Route(path = "/app/coupon_available")
class CouponAvailableActivity : BaseRecyclerActivity<CouponAvailableModel>(),
    GetCouponAdapter.GetCouponCallback {
    override fun getHeaderView(): View? {
        val view = LayoutInflater.from(this).inflate(R.layout.view_coupon_availabel_head, null, false)
        view.setOnClickListener {
            // The login state, user id and token are read when the header is tapped, not when it
            // is built, so the page URL reflects whoever is logged in at that moment.
            if(App.appConfig.isLogin()) {
                ARouter.getInstance().build("/app/h5").withString("url",
                    String.format(Constant.URL_PRIVACY, App.appConfig.user?.id, App.appConfig.token)).navigation()
            } else {
                ARouter.getInstance().build("/app/login_by_wx").navigation()
            }
        }
        return view
    }

    override fun getAdapter(): BaseQuickAdapter<CouponAvailableModel, BaseViewHolder> = GetCouponAdapter(this)

    override fun initTitle() {
        val titleBar: LxmcToolbar = findViewById(R.id.titleBar)
        initTitleBar(titleBar, "领券中心")
    }

    override fun initEvent() {
        // The observer is bound to this activity's lifecycle, so it stops receiving login events
        // once the activity is destroyed.
        LiveEventBus.get().with("event_login", String::class.java).observe(this,
            Observer {
                refresh()
            })
    }

    override fun initData() {
        addRequest(RetrofitManager.service.couponAvailable())
            .subscribe(object : BaseSubscriber<List<CouponAvailableModel>>() {
                override fun onNext(t: List<CouponAvailableModel>) {
                    onRequestSuccess(t)
                }

                override fun onError(e: Throwable) {
                    onReqeustFail()
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun getCoupon(coupon: CouponAvailableModel) {
        // The request runs on the io scheduler and its result arrives on the main thread, because
        // the handlers change the adapter and show toasts.
        RetrofitManager.service.couponAdd(coupon.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only ErrorStatus.SUCCESS counts as success; any other code or a thrown error shows the same
                // failure toast.
                if(it.code == ErrorStatus.SUCCESS) {
                    // The flag is set on the model the adapter already holds, so the row can show
                    // the coupon as claimed without a new request. notifyDataSetChanged then
                    // redraws every row.
                    coupon.hasGet = true
                    mAdapter.notifyDataSetChanged()
                    // The server's message is shown when present. The fixed text appears only when
                    // message is null.
                    showToast(it.message ?: "领取优惠券成功")
                } else {
                    showToast("领取失败")
                }
            }, {
                showToast("领取失败")
            })
    }

    override fun isEnableRefresh(): Boolean = true
}
