package com.garronex.mall.ui.groupbuy

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.groupbuy.adapter.LeaderListAdapter
import com.garronex.mall.ui.product.model.GroupLeaderModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The leaders near the user; choosing one binds the user to that leader.
 */
@Route(path = "/app/leader_list")
class LeaderListActivity : BaseRecyclerActivity<GroupLeaderModel>() {
    /**
     * Empty until the first location fix; a list request made before then sends empty coordinates.
     */
    private var lng = ""
    private var lat = ""
    private lateinit var mLocationClient: LocationClient

    override fun initTitle() {
        initTitleBar(findViewById(R.id.titleBar), "选择团长")
    }

    override fun getAdapter(): BaseQuickAdapter<GroupLeaderModel, BaseViewHolder> {
        return LeaderListAdapter()
    }

    override fun initView() {
        super.initView()
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_select) {
                // A position with no item gives null, and then nothing is bound.
                mAdapter.getItem(position)?.let { bindLeader(it.leaderId) }
            }
        }
        // The list is asked for again around the first location fix; one fix is enough.
        mLocationClient = LocationClient(applicationContext)
        mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                lng = location?.longitude.toString()
                lat = location?.latitude.toString()
                // Stopped inside the callback, so a later fix cannot trigger another refresh.
                mLocationClient.stop()
                refresh()
            }
        })
        val option = LocationClientOption()
        // Coordinates come in Baidu's BD-09 latitude/longitude system, not raw GPS, and are sent
        // in that form.
        option.coorType = "bd09ll"
        mLocationClient.locOption = option
        mLocationClient.start()
    }

    override fun initData() {
        // lng and lat are whatever the last fix left, or empty before one arrives.
        addRequest(RetrofitManager.service.groupLeaderList(lng, lat))
            .subscribe(object : BaseSubscriber<List<GroupLeaderModel>>() {
                override fun onNext(t: List<GroupLeaderModel>) {
                    onRequestSuccess(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    onReqeustFail()
                }
            })
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Stopped before the screen goes, so no fix reaches a destroyed activity and calls refresh
        // on it.
        mLocationClient.stop()
        super.onDestroy()
    }

    private fun bindLeader(leaderId: String) {
        RetrofitManager.service.leaderUpdate(leaderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only success refetches the user and closes the screen. A refusal or an error
                // keeps the list open with the server's message, or the fallback text.
                if (it.code == ErrorStatus.SUCCESS) {
                    updateUserInfo()
                } else {
                    showToast(it.message ?: "绑定团长失败")
                }
            }, {
                showToast(it.message ?: "绑定团长失败")
            })
    }

    private fun updateUserInfo() {
        addRequest(RetrofitManager.service.currentUser())
            .subscribe(object : BaseSubscriber<User>() {
                override fun onNext(t: User) {
                    // The stored user is replaced and saved before the event goes out, so readers
                    // see the new leader.
                    App.appConfig.user = t
                    App.saveAppConfig()
                    // Posted once the new leader is stored, so the screens that redraw on it show it.
                    LiveEventBus.get().with("event_leader_changed").post("event_leader_changed")
                    finish()
                }
            })
    }
}
