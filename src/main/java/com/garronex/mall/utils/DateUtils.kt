package com.garronex.mall.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Date strings from the server ("yyyy-MM-dd HH:mm:ss", device time zone) and the parts of the
 * flash and group-buy countdowns.
 */
object DateUtils {

    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Milliseconds of the time in the given format; -1 for a null or unparseable time.
     */
    fun string2Millis(time: String?, format: SimpleDateFormat): Long {
        if (time == null) return -1
        return try {
            // SimpleDateFormat.parse throws ParseException rather than returning null on bad
            // input.
            format.parse(time)!!.time
        } catch (e: ParseException) {
            -1
        }
    }

    /**
     * A new formatter on every call, because SimpleDateFormat is not safe to share between
     * threads.
     */
    fun strDateToMills(time: String?, pattern: String): Long = string2Millis(time, SimpleDateFormat(pattern))

    /**
     * The time moved on by the given days, in the same "yyyy-MM-dd HH:mm:ss" form, e.g. the
     * pickup deadline two days after payment; "" for a null or unparseable time.
     */
    fun strDateAddDay(time: String?, days: Int): String {
        val millis = strDateToMills(time, PATTERN)
        if (millis == -1L) return ""
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        // Days roll over the month: the 31st plus 2 days lands on the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat(PATTERN).format(calendar.time)
    }

    /**
     * A remaining time as "1天02时03分04秒" (the group-buy deadline, ticking each second).
     */
    fun formatMillisToStringDate(millis: Long): String =
        "${getDayByMillis(millis)}天${getHoursByMillis(millis)}时${getMinuteByMillis(millis)}分${getSecondByMillis(millis)}秒"

    /**
     * The clock time a flash session starts at, "HH:mm" (e.g. "10:00", shown as the session tab
     * and before "准时开抢"); "" when the time does not parse.
     */
    fun getFlashTime(time: String): String {
        val millis = strDateToMills(time, PATTERN)
        // DateFormat.format takes a Number as epoch milliseconds in the device time zone.
        return if (millis == -1L) "" else SimpleDateFormat("HH:mm").format(millis)
    }

    /** Whole days of a remaining time, unpadded ("0" when under a day). */
    fun getDayByMillis(millis: Long): String = (millis / 86_400_000).toString()

    /** Hours within the day, two digits. */
    fun getHoursByMillis(millis: Long): String = twoDigits(millis / 3_600_000 % 24)

    /**
     * 90_061_000 ms is 1501 whole minutes, and 1501 % 60 gives "01". The full countdown reads
     * "1天01时01分01秒".
     */
    fun getMinuteByMillis(millis: Long): String = twoDigits(millis / 60_000 % 60)

    /**
     * Only whole seconds count: 1999 ms gives "01".
     */
    fun getSecondByMillis(millis: Long): String = twoDigits(millis / 1000 % 60)

    /** Tenths of a second, one digit: the countdowns tick every 100 ms and show "ss.S". */
    fun getMillisSecondByMillis(millis: Long): String = (millis % 1000 / 100).toString()

    /**
     * Pads to at least two digits; the day count is never passed here.
     */
    private fun twoDigits(value: Long) = value.toString().padStart(2, '0')
}
