/*
 * Shows a city picker whose list comes from one homeCity request, with no refresh or paging.
 * Tapping a city's name saves it through LxmcUtils, posts event_city_changed so other screens can
 * react, and closes the screen. The header shows the city saved earlier, if any.
 */
package com.garronex.mall.ui.main

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.main.cabinet.model.LocationCityModel
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.LxmcToolbar
import io.reactivex.functions.Consumer

/**
 * @describe 城市列表
 */
@Route(path = "/app/city_list")
class CityListActivity : BaseRecyclerActivity<LocationCityModel>() {
    override fun getAdapter(): BaseQuickAdapter<LocationCityModel, BaseViewHolder> {
        return CityListAdapter()
    }

    override fun initView() {
        super.initView()
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "选择城市")
        // With no saved city the safe call yields null and the label stays empty.
        findViewById<TextView>(R.id.tv_location_name).text = LxmcUtils.getLocationCity()?.name
        // Saving comes before posting, so listeners that read LxmcUtils.getLocationCity already
        // see the new city.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            LxmcUtils.saveLocationCity(mAdapter.getItem(position))
            LiveEventBus.get().with("event_city_changed").post("event_city_changed")
            finish()
        }
    }

    override fun initData() {
        addRequest(RetrofitManager.service.homeCity())
                .subscribe(Consumer<ArrayList<LocationCityModel>> { models -> onRequestSuccess(models) }, Consumer<Throwable> { onReqeustFail() })
    }

    override fun isEnableRefresh(): Boolean {
        return false
    }

    override fun isEnableLoadMore(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_city_list
    }

    class CityListAdapter : BaseQuickAdapter<LocationCityModel, BaseViewHolder>(R.layout.item_city_list) {
        override fun convert(helper: BaseViewHolder?, item: LocationCityModel?) {
            if (item != null) {
                helper?.setText(R.id.tv_city_name, item.name)
                // Only this child view is registered, so only taps on the name reach the
                // item-child listener in initView.
                helper?.addOnClickListener(R.id.tv_city_name)
            }
        }
    }
}
