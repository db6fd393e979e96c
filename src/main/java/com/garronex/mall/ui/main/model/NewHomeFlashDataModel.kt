/*
 * Models one flash-sale session and derives its state from the clock on every read, with nothing
 * cached. canFlash and subTitle both parse startTime and endTime with the yyyy-MM-dd HH:mm:ss
 * pattern through DateUtils and classify the session the same way.
 */
package com.garronex.mall.ui.main.model

import com.garronex.mall.utils.DateUtils

import java.text.SimpleDateFormat

data class NewHomeFlashDataModel(
    val startTime: String,
    val endTime: String,
    val productResultList: List<HomeFindProduct>) {
    /**
     * Declared in the body, so it is left out of the data class equals, hashCode and copy.
     */
    var isSelect = false
    /**
     * Returns -1 once endTime is at or before now, 0 while startTime <= now < endTime, and 1
     * before startTime; for example, start 10:00, end 12:00 and now 11:00 give 0.
     */
    fun canFlash(): Int {
            val nowTime = System.currentTimeMillis()
            return if (DateUtils.string2Millis(endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) <= nowTime) {
                //已结束
                -1
            } else {
                if (DateUtils.string2Millis(
                        startTime,
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    ) <= nowTime && DateUtils.string2Millis(
                        endTime,
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    ) > nowTime
                ) {
                    //疯抢中
                    0
                } else if (DateUtils.string2Millis(
                        startTime,
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    ) > nowTime
                ) {
                    //即将开始
                    1
                } else {
                    //已结束
                    -1
                }
            }
        }
    val title: String
        get() = DateUtils.getFlashTime(startTime)
    /**
     * Label form of canFlash: the ended, running and upcoming cases map to the three status
     * strings in that order.
     */
    val subTitle: String
        get() {
            val nowTime = System.currentTimeMillis()
            return if (DateUtils.string2Millis(endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) <= nowTime) {
                //已结束
                "已结束"
            } else {
                if (DateUtils.string2Millis(startTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) <= nowTime
                    && DateUtils.string2Millis(endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) > nowTime
                ) {
                    //疯抢中
                    "疯抢中"
                } else if (DateUtils.string2Millis(startTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) > nowTime) {
                    //即将开始
                    "即将开始"
                } else {
                    ""
                }
            }
        }
}
