/*
 * Shows a list of nearby cabinets and pickup points, topped by an ad banner, and lets the user
 * pick one. Loads start from several places: a location fix, a denied location permission, a city
 * change event and each onResume. Each load goes through initData, which first finds the city by
 * IP if none is saved, then getData. getData joins the ad request and the cabinet request into one
 * row list that replaces the contents of dataList, the list the adapter shows. Picking a row saves
 * the cabinet, tells the callback and posts a cabinet-changed event.
 */
package com.garronex.mall.ui.main.cabinet

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.data.Advertise
import com.garronex.mall.data.DataResponse
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.ui.main.ICabinetChangeFragment
import com.garronex.mall.ui.main.cabinet.model.AbCabinetEntity
import com.garronex.mall.ui.main.cabinet.model.CabinetBannerEntity
import com.garronex.mall.ui.main.cabinet.model.CabinetEntity
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.ui.main.cabinet.model.CabinetTitleEntity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.LxmcUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * The callback may be null; it is set again from the host in onAttach and dropped in onDestroy.
 */
class CabinetListFragment(var callback: ICabinetChangeFragment? = null) : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_cabinet_list
    }

    /**
     * Both request observables are rebuilt on every getData call, so each load sends fresh
     * requests.
     */
    private lateinit var adObservable: Observable<DataResponse<kotlin.collections.List<Advertise>>>
    private lateinit var cabinetAdapter: CabinetListAdapter
    private lateinit var cabinetObservable: Observable<DataResponse<kotlin.collections.List<CabinetModel>>>
    private var mLocationClient: LocationClient? = null

    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    private val dataList = ArrayList<AbCabinetEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In onCreate the fragment is already attached, so context is non-null here.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request code must match the check in onRequestPermissionsResult.
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                10086
            )
        } else {
            initLocation()
        }
        // Any previously chosen cabinet is cleared each time this fragment is created, but not
        // when the system recreates it beside the chosen cabinet's page.
        if (savedInstanceState == null) LxmcUtils.removeCabinet()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // a fragment the system recreates gets its host back as the callback
        if (callback == null) callback = context as? ICabinetChangeFragment
    }

    /**
     * Both coordinates stay empty until a fix arrives, and the cabinet request then sends empty
     * strings; a null location turns them into the text "null".
     */
    private var lng = ""
    private var lat = ""
    private fun initLocation() {
        mLocationClient = LocationClient(context?.applicationContext)
        //声明LocationClient类实例并配置定位参数
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                lng = location?.longitude.toString()
                lat = location?.latitude.toString()
                // Each fix loads the list once, and the client is then stopped, so one start gives
                // one fix.
                initData()
                if (mLocationClient != null && mLocationClient!!.isStarted()) {
                    mLocationClient?.stop()
                }
            }

        })
        val option = LocationClientOption()
        //可选，设置返回经纬度坐标类型
        option.setCoorType("gcj02")
        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true)
        //可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true)
        mLocationClient?.setLocOption(option)
        // Starting is asynchronous; coordinates arrive only through the listener above.
        mLocationClient?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The observer is bound to this fragment's lifecycle; the event's payload is ignored, and
        // the saved city is read instead.
        LiveEventBus
            .get().with("event_city_changed", String::class.java).observe(this, Observer {
                // 在这里处理传来的事件
                requireView().findViewById<TextView>(R.id.tv_city).text =
                    LxmcUtils.getLocationCity()?.name ?: ""

                initData()
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10086) {
            // If permission is granted, loading waits for the location fix; if it is denied, the
            // list loads at once without coordinates.
            for (i in permissions.indices) {
                val permission = permissions[i]
                if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // 获得到定位权限
                        initLocation()
                    } else {
                        initData()
                    }
                }
            }
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_city).text =
            LxmcUtils.getLocationCity()?.name ?: ""
        requireView().findViewById<ImageView>(R.id.iv_location)
            .setOnClickListener {
                ARouter.getInstance().build("/app/city_list").navigation()
            }
        requireView().findViewById<TextView>(R.id.tv_city).setOnClickListener {
            ARouter.getInstance().build("/app/city_list").navigation()
        }
        // go saves the cabinet before posting the event, so listeners that read the saved cabinet
        // see the new one.
        cabinetAdapter = CabinetListAdapter(dataList,object : CabinetListAdapter.ICabinet {
            override fun go(cabinetModel: CabinetModel) {
                LxmcUtils.saveCabinet(cabinetModel)
                callback?.changeFragment(true)
                LiveEventBus
                    .get().with("event_cabinet_changed", String::class.java).post("event_cabinet_changed")
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_store_list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_store_list).adapter = cabinetAdapter
    }

    /**
     * This can run several times in a row (on resume, on a fix, on a city change), and each call
     * sends its own requests.
     */
    @SuppressLint("CheckResult")
    fun initData() {
        if (LxmcUtils.getLocationCity() == null) {
            // With no saved city, the city is looked up first and then shown; the list loads either
            // way, without a city when the lookup fails.
            addRequest(RetrofitManager.service.getCityByIp())
                .subscribe(
                    { city ->
                        LxmcUtils.saveLocationCity(city)
                        // The view may already be gone when the reply arrives, so a missing view
                        // is skipped.
                        view?.findViewById<TextView>(R.id.tv_city)?.text = city.name
                        getData()
                    },
                    {
                       getData()
                    })
        } else {
            getData()
        }
    }


    private fun getData() {
        kotlin.run {
            // Both sources subscribe on the io scheduler, so zip runs the two requests at the same
            // time.
            adObservable = RetrofitManager.service.adList()
                .subscribeOn(Schedulers.io())

            cabinetObservable = RetrofitManager.service.cabinetFind(
                LxmcUtils.getLocationCity()?.cityId ?: "",
                lng,
                lat
            ).subscribeOn(Schedulers.io())
        }

        // zip emits only when both replies arrive; if either request fails, the whole load goes to
        // onError and no rows change.
        Observable
            .zip(
                adObservable,
                cabinetObservable,
                BiFunction<DataResponse<kotlin.collections.List<Advertise>>, DataResponse<kotlin.collections.List<CabinetModel>>, kotlin.collections.List<AbCabinetEntity>>()
                { adResponse, cabinetResponse ->

                    val bannerEntity: CabinetBannerEntity?
                    val title1 = CabinetTitleEntity("您附近的楼下嗨选售货柜")
                    val title2 = CabinetTitleEntity("您附近的自提点")


                    val data = ArrayList<AbCabinetEntity>()
                    val cab1 = ArrayList<CabinetEntity>()
                    val cab2 = ArrayList<CabinetEntity>()

                    // The banner is null when the ad call fails or returns no data.
                    if (adResponse.code == ErrorStatus.SUCCESS){
                        bannerEntity = adResponse.data?.let { CabinetBannerEntity(it) }
                    } else {
                        bannerEntity = null
                    }


                    // Rows with cabinetType 1 go to the first section, all other rows to the
                    // second; null entries are dropped.
                    if (cabinetResponse.code == ErrorStatus.SUCCESS && cabinetResponse.data != null) {
                        cabinetResponse.data?.let { list ->
                            for (cabinetModel in list) {
                                cabinetModel?.let {
                                    if (it.cabinetType == 1) {
                                        cab1.add(CabinetEntity(it))
                                    } else {
                                        cab2.add(CabinetEntity(it))
                                    }
                                }
                            }
                        }
                    }

                    // The banner row is added only when the ad call returned SUCCESS and a non-empty
                    // banner list, so an empty banner never takes up a row.
                    if (bannerEntity?.banners?.isNotEmpty() == true) {
                        data.add(bannerEntity!!)
                    }

                    if (cab1.isNotEmpty()) {
                        // Each section is sorted by CabinetEntity's own ordering, and only its
                        // first row is flagged first. With a banner, two type-1 cabinets and three
                        // others, the list is banner, title1, 2 rows, title2 and 3 rows, which
                        // makes 8 rows.
                        cab1.sort()
                        cab1[0].cabinetModel.first = true
                        data.add(title1)
                        data.addAll(cab1)
                    }


                    if (cab2.isNotEmpty()) {
                        cab2.sort()
                        cab2[0].cabinetModel.first = true
                        data.add(title2)
                        data.addAll(cab2)
                    }


                    // Empty sections add no title, so a failed cabinet request leaves at most the
                    // banner.
                    data

                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showDialogLoading()
            }
            .doFinally {
                hideDialogLoading()
            }
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseSubscriber<kotlin.collections.List<AbCabinetEntity>>() {
                override fun onNext(t: kotlin.collections.List<AbCabinetEntity>) {
                    // The rows are cleared and refilled in place, so the adapter's list reference
                    // stays the same.
                    dataList.clear()
                    dataList.addAll(t)
                    cabinetAdapter.setNewData(dataList as List<AbCabinetEntity>)
                    cabinetAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // If the error has no message, a fixed text is shown instead.
                    Toast.makeText(context, e.message ?: "获取接口失败", Toast.LENGTH_SHORT).show()
                }
            })


    }

    override fun onResume() {
        super.onResume()
        // The list reloads every time the fragment resumes, so the first show can load here and
        // again when the location fix arrives.
        initData()
    }
    override fun onDestroy() {
        super.onDestroy()
        // If no fix ever arrived, the client is still running, so it is stopped here.
        callback = null
        if (mLocationClient != null && mLocationClient!!.isStarted()) {
            mLocationClient?.stop()
        }
    }
}
