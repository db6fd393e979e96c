/*
 * Shows nearby cabinets and pickup points on a Baidu map and in a list, and lets the user pick one
 * and save it. Each location fix and each finished map move calls getDataByLatLng. That call
 * replaces the list, redraws one marker per cabinet and recomputes distances from the last device
 * fix. The selection is kept in mCurrentCabinetModel and in each model's isSelect flag, and both
 * list taps and marker taps change it. Confirming saves the selected model, posts
 * event_cabinet_changed on LiveEventBus and finishes. The map view is forwarded the activity's
 * resume, pause and destroy calls.
 */
package com.garronex.mall.ui.main.cabinet

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.showToast
import kotlinx.android.synthetic.main.activity_cabinet_map.*

@Route(path = "/app/cabinet_map")
class CabinetMapActivity : BaseLxmcActivity() {

    // Cabinets from the latest nearby query. The adapter and the markers share this list, and each
    // response clears and refills it in place.
    var list= arrayListOf<CabinetModel>()
    var mBaiduMap:BaiduMap?=null
    var mLocationClient: LocationClient? = null
    // Last device fix. It stays 0.0 until the first location arrives, so any distances computed
    // before then are measured from latitude 0, longitude 0.
    var mLat: Double = 0.0
    var mLng: Double = 0.0
    var mAdapter: CabientMapAdapter? = null
    // Starts as the saved cabinet, so that cabinet comes back selected in each query result that
    // contains its id.
    var mCurrentCabinetModel: CabinetModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_cabinet_map
    }

    override fun initView() {
        initTitleBar(toolbar, "")

        mCurrentCabinetModel=LxmcUtils.getCabinet()

        recycler_view.layoutManager=LinearLayoutManager(this)

        // Confirm takes the last model whose isSelect is set. If none is set, it shows a toast and
        // the screen stays open.
        tv_ok.setOnClickListener {
            var mSelectModel:CabinetModel?=null
            list.forEach {
                if (it.isSelect){
                   mSelectModel=it
                }
            }
            if (mSelectModel==null){
                showToast("还未选择机柜/自提点")
                return@setOnClickListener
            }
            LxmcUtils.saveCabinet(mSelectModel!!)
            // Posted only after saveCabinet has run, and the screen closes right after.
            LiveEventBus.get().with("event_cabinet_changed", String::class.java).post("event_cabinet_changed")
            finish()
        }

        tv_cancel.setOnClickListener {
            finish()
        }

        mAdapter = CabientMapAdapter(list)
        // Tapping an already selected row does nothing. Any other tap leaves exactly one row
        // selected and pans the map to it. That pan then ends in onMapStatusChangeFinish and
        // reloads the cabinets around the row's location.
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (list[position].isSelect) {
                return@setOnItemClickListener
            }
            list.forEach {
                it.isSelect = false
            }
            list[position].isSelect = true
            mCurrentCabinetModel = list[position]
            mAdapter?.notifyDataSetChanged()
            // Missing coordinates fall back to 0.0, which sends the map to latitude 0, longitude
            // 0.
            moveToLocation(list[position].location?.lat?.toDouble()?:0.0, list.get(position).location?.lng?.toDouble()?:0.0)
        }
        recycler_view.adapter = mAdapter

        iv_back_location.setOnClickListener {
            moveToLocation(mLat, mLng)
        }

        initMapView()
    }

    // Animates to zoom 18 at the given point. When the animation finishes, the status listener
    // reloads nearby cabinets.
    private fun moveToLocation(lat: Double, lng: Double) {
        val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(LatLng(lat, lng)).zoom(18f).build())
        mBaiduMap?.animateMapStatus(mapStatusUpdate)
    }

    private fun initMapView() {
        mBaiduMap = map_view.map
        map_view.getMap().getUiSettings()?.setCompassEnabled(false)
        map_view.showZoomControls(false)
        mBaiduMap?.setMyLocationEnabled(true)
        mBaiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

            }

            override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {

            }

            override fun onMapStatusChange(mapStatus: MapStatus?) {

            }

            // Every finished move reloads around the new centre, whether the user dragged the map,
            // moveToLocation ran or a location fix arrived.
            override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                mapStatus?.let {
                    getDataByLatLng(it.target.latitude, it.target.longitude)
                    Log.e("xxx", "${it.target.latitude} _------_${it.target.longitude}")
                }

            }
        })

        mBaiduMap?.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // The id comes from the bundle attached to each marker in getDataByLatLng.
                var id: Int = marker.extraInfo.getInt("id")
                // the already selected cabinet is left to the default marker handling
                if (id == mCurrentCabinetModel?.id) {
                    return false
                }
                // Unlike the list tap, this path does not notify the adapter itself. The list and
                // marker colours update when the pan's reload rebuilds them.
                list.forEach {
                    if (it.id == id) {
                        it.isSelect = true
                        mCurrentCabinetModel = it
                    } else {
                        it.isSelect = false
                    }
                }
                moveToLocation( mCurrentCabinetModel?.location?.lat?.toDouble()?:0.0, mCurrentCabinetModel?.location?.lng?.toDouble()?:0.0)
                // Returning true marks the click as handled.
                return true
            }

        })

        mLocationClient = LocationClient(this)
        val option = LocationClientOption()
        option.setOpenGps(true)
        // Requests bd09ll coordinates, the system the Baidu map uses, so each fix can be passed
        // straight into LatLng.
        option.setCoorType("bd09ll")
        mLocationClient?.setLocOption(option)
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // Skips fixes that arrive without a location or without a map to draw on.
                if (location == null || mBaiduMap == null || map_view == null) {
                    return
                }
                mLat = location.latitude
                mLng = location.longitude
                // A fix both queries here and animates the map below. The animation's finish then
                // queries again at the same centre.
                getDataByLatLng(location.latitude, location.longitude)
                Log.e("xxx", "${location.latitude}----${location.longitude}")
                mBaiduMap?.setMyLocationData(
                    MyLocationData.Builder()
                        .latitude(location.latitude)
                        .longitude(location.longitude)
                        .build()
                )
                val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(LatLng(location.latitude, location.longitude)).zoom(18f).build())
                mBaiduMap?.animateMapStatus(mapStatusUpdate)
            }
        })
        mLocationClient?.start()

    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }


    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    // Stops location updates and the my-location layer before destroying the map view.
    override fun onDestroy() {
        mLocationClient?.stop()
        mBaiduMap?.setMyLocationEnabled(false)
        map_view.onDestroy()
        super.onDestroy()
    }


    override fun initData() {

    }

    // Fetches cabinets near lat and lng, then rebuilds the list and all markers from the response.
    // The selection is restored by matching ids against mCurrentCabinetModel.
    fun getDataByLatLng(lat: Double, lng: Double) {
        addRequest(RetrofitManager.service.getCabinetNearBy(lat, lng)).subscribe(object : BaseSubscriber<List<CabinetModel>>() {
            override fun onNext(t: List<CabinetModel>) {
                list.clear()
                // Clearing the map removes every overlay. All markers are then re-added from the
                // new list.
                mBaiduMap?.clear()

                list.addAll(t)

                list.forEach {
                    it.isSelect = mCurrentCabinetModel?.id == it.id

                    // Distance is measured from the device fix, not from the map centre that was
                    // queried. For example, after dragging the map away, every distance is still
                    // measured from where the user stands.
                    val locationA = LatLng(mLat, mLng)
                    // A cabinet without a location is measured against latitude 0, longitude 0,
                    // but it still stays in the list.
                    val locationB = LatLng(it.location?.lat?.toDouble() ?: 0.0, it.location?.lng?.toDouble() ?: 0.0)
                    it.distance = DistanceUtil.getDistance(locationA, locationB)

                    var bundle = Bundle()
                    bundle.putInt("id", it.id)

                    // Only cabinets that have a location get a marker.
                    it.location?.apply {
                        var view: View = LayoutInflater.from(this@CabinetMapActivity).inflate(R.layout.view_cabinet_marker, null, false)
                        var tvTitle: TextView = view.findViewById<TextView>(R.id.tv_name)
                        var ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
                        tvTitle.text = it.name
                        // A selected cabinet gets green text and the select icon. Every other
                        // cabinet gets red text and the unselect icon.
                        tvTitle.setTextColor(ContextCompat.getColor(this@CabinetMapActivity, if (!it.isSelect) R.color.color_e23a47 else R.color.color_07c160))
                        ivIcon.setImageResource(if (it.isSelect) R.mipmap.ic_map_marker_select else R.mipmap.ic_map_marker_unselect)

                        var latLngS = LatLng(this.lat?.toDouble() ?: 0.0, this.lng?.toDouble() ?: 0.0)
                        // Renders the inflated marker layout into a bitmap to use as the marker
                        // icon.
                        var bitmap = BitmapDescriptorFactory.fromView(view)
                        var option = MarkerOptions().position(latLngS).icon(bitmap).draggable(false).flat(true).extraInfo(bundle)
                        mBaiduMap?.addOverlay(option)
                    }

                }

                mAdapter?.notifyDataSetChanged()
            }

        })
    }

}
