/*
 * Converts dp to pixels and reads the app's version name. The version name is cached in a shared
 * mutable field, so the package manager is queried only while that field is null or empty.
 */
package com.garronex.mall.utils

import android.content.Context
import android.content.pm.PackageManager
import kotlin.jvm.JvmStatic

/**
 * 描述: 设备请求工具类
 */
object DeviceUtil {

    var versionname: String? = ""

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    @JvmStatic
    fun dip2px(context: Context, dipValue: Float): Int {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * 获取版本名
     */
    @JvmStatic
    public fun getVersionName(context: Context): String {
        // A failed lookup leaves the cache unset, so the next call tries the package manager
        // again.
        if (versionname.isNullOrEmpty()) {
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                if (packageInfo != null) {
                    versionname = packageInfo.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return versionname!!
    }
}
