package com.garronex.mall.ui.groupbuy

import android.os.Parcelable
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.utils.DistanceUtil
import kotlinx.android.parcel.Parcelize

/**
 * One place of the map picker's list; distance is in metres from localLng (0 without a location
 * fix). select marks the chosen row (read as isSelect).
 */
@Parcelize
class BaiduPoiInfo(val poiInfo: PoiInfo, val localLng: LatLng?, var select: Boolean) : Parcelable {
    /**
     * Computed again on each read. It is not parcelled, because only constructor properties are.
     */
    val distance: Double
        get() = if (localLng == null || poiInfo.location == null) 0.0 else DistanceUtil.getDistance(localLng, poiInfo.location)
    val isSelect get() = select
}
