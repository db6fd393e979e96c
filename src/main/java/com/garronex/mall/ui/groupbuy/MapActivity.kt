/*
 * Lets the user pick a place on a map and returns it to the calling screen. Once started, the
 * location client centers the camera on each fix. When any camera move ends, a reverse geocode of
 * the map center fills the list. A keyword search replaces the list the same way. Each new
 * non-empty list marks its first row as the chosen place, a row tap changes that choice, and
 * submit returns the chosen place with RESULT_OK.
 */
package com.garronex.mall.ui.groupbuy

import android.app.Activity
import android.content.Intent
import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.gyf.immersionbar.ImmersionBar
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.groupbuy.adapter.BaiduAddressAdpater
import kotlinx.android.synthetic.main.activity_map.*

@Route(path = "/app/map")
class MapActivity : BaseLxmcActivity() {

    // Created with the activity and released in onDestroy; mapSearch reuses this one instance for
    // every search.
    private val mPoiSearch = PoiSearch.newInstance()

    private lateinit var mBaiduMap: BaiduMap
    private lateinit var mCoder: GeoCoder
    private lateinit var mLocationClient: LocationClient
    private lateinit var mAdapter: BaiduAddressAdpater

    // The place that submit returns; it stays null until the first non-empty result. An empty
    // result clears the list but leaves the previous value in place.
    private var mPoiInfo: BaiduPoiInfo? = null
    // The latest location fix; it stays null until the first fix arrives, so the recenter button
    // does nothing before then.
    private var mLocalLng: LatLng? = null

    override fun initView() {

        ImmersionBar.with(this)
            .titleBar(R.id.title_view)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColorInt(Color.WHITE)
            .init()

        tv_cancel.setOnClickListener { onBackPressed() }

        tv_submit.setOnClickListener {
            // Does nothing until a place is chosen: by a geocode or search result, or a row tap.
            if (mPoiInfo == null) return@setOnClickListener
            // The intent has no target; setResult hands its "key_poi" extra back to whichever
            // screen started this one.
            val intent = Intent()
            intent.putExtra("key_poi", mPoiInfo)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Runs the search on any editor action; returning true marks the action as handled.
        et_search.setOnEditorActionListener { v, actionId, event ->
            mapSearch()
            true
        }

        mAdapter = BaiduAddressAdpater()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.data.forEach {
                it.select = false
            }
            mAdapter.data[position].select = true
            mPoiInfo = mAdapter.data[position]
            // A full refresh is used because both the old and the new selected rows must redraw.
            mAdapter.notifyDataSetChanged()
        }

        iv_local_back.setOnClickListener {
            val target = mLocalLng ?: return@setOnClickListener
            val status = MapStatusUpdateFactory.newMapStatus(
                MapStatus.Builder()
                    .target(target)
                    .zoom(18f)
                    .build()
            )
            mBaiduMap.animateMapStatus(status)
        }

        // Assigned after the click listeners above that use it; those only run on later taps, by
        // which time it is set.
        mBaiduMap = mapView.map
        mBaiduMap.isMyLocationEnabled = true

        mCoder = GeoCoder.newInstance()
        mCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(result: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                val list = mutableListOf<BaiduPoiInfo>()
                result?.poiList?.forEach {
                    // Every row starts unselected; the first row is flagged just below.
                    list.add(BaiduPoiInfo(it, mLocalLng, false))
                }
                if (list.isNotEmpty()) {
                    list[0].select = true
                    mPoiInfo = list[0]
                }
                // Replaces the whole list, then scrolls to the top so the preselected first row is
                // visible.
                mAdapter.setNewData(list)
                recycler_view.scrollToPosition(0)
            }
        })

        mLocationClient = LocationClient(this)
        val option = LocationClientOption()
        option.isOpenGps = true
        option.coorType = "bd09ll"
        option.setIsNeedAddress(true)
        option.setIsNeedLocationDescribe(true)// 可选，设置是否需要地址描述
        mLocationClient.locOption = option
        // The listener is registered before start() is called.
        mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                //mapView 销毁后不在处理新接收的位置
                if (location == null || mapView == null) {
                    return
                }
                // Every fix animates the camera, and the end of that move triggers a reverse
                // geocode. So each location update also rebuilds the list and resets the chosen
                // place to its first row.
                mLocalLng = LatLng(location.latitude, location.longitude)
                val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(location.direction)
                    .latitude(location.latitude)
                    .longitude(location.longitude)
                    .build()

                mBaiduMap.setMyLocationData(locData)
                val status =
                    MapStatusUpdateFactory.newMapStatus(
                        MapStatus.Builder().target(LatLng(location.latitude, location.longitude))
                            .zoom(18f).build()
                    )
                mBaiduMap.animateMapStatus(status)
            }
        })
        mBaiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
            }

            override fun onMapStatusChange(status: MapStatus?) {

            }

            // Fires after both user drags and programmatic animations. If the status or its target
            // is null, the query uses latitude and longitude 0.0.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                mCoder.reverseGeoCode(
                    ReverseGeoCodeOption()
                        .location(LatLng(status?.target?.latitude ?: 0.0, status?.target?.longitude ?: 0.0))
                        .radius(1000)
                )
            }
        })

        // Called last, after the location listener is registered and the map and geocoder are set
        // up.
        mLocationClient.start()
    }

    override fun getLayoutId() = R.layout.activity_map

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        // The geocoder and location client are stopped before the map view is destroyed. Any late
        // fix is also dropped by the mapView null check in the listener.
        mCoder.destroy()
        mLocationClient.stop()
        mBaiduMap.isMyLocationEnabled = false
        mapView.onDestroy()
        mPoiSearch.destroy()
        super.onDestroy()
    }

    private fun mapSearch() {
        // Each search installs a fresh listener, replacing the previous one on the shared
        // instance.
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                val list = mutableListOf<BaiduPoiInfo>()
                result?.allPoi?.forEach {
                    list.add(BaiduPoiInfo(it, mLocalLng, false))
                }
                if (list.isNotEmpty()) {
                    list[0].select = true
                    mPoiInfo = list[0]
                }
                mAdapter.setNewData(list)
                recycler_view.scrollToPosition(0)
            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {
            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
            }
        })
        // The search is limited to a fixed city string and uses the text currently in the search
        // box.
        mPoiSearch.searchInCity(
            PoiCitySearchOption().city("南京").keyword(et_search.text.toString()).scope(2)
        )
    }
}
