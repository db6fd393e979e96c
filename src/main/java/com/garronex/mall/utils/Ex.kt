/*
 * Standalone Context and Activity helpers for toasts, dp and pixel conversion, dialing, a login
 * gate, price text, screen width and resource lookups. Each one reads only from the Context it is
 * given, except the login gate, which checks App.appConfig.
 */
package com.garronex.mall.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.garronex.mall.app.App
import com.garronex.mall.ui.account.LoginActivity
import java.text.DecimalFormat

/**
 * Common extension functions
 */
fun Context.showToast(message: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, length).show()
}

/**
 * dp转像素
 */
@JvmName("dp2px")
fun Context.dp2px(dp: Long): Int {
    // For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
    val scale = resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

/**
 * 像素转dp
 */
@JvmName("px2dp")
fun Context.px2dp(pxValue: Float): Int {
    // Divides instead of multiplying: 45px at density 3 gives 15 + 0.5 = 15.5, which truncates to
    // 15 dp.
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

fun Context.makePhoneCall(number: String): Boolean {
    try {
        // ACTION_DIAL opens the dialer with the number filled in but places no call; any exception
        // from startActivity makes this return false.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
    return true
}

/**
 * Returns true when logged in; otherwise it opens LoginActivity and returns false, so the caller
 * can stop its own action.
 */
fun Activity.checkLoginAndGotoLogin(): Boolean {
    if (!App.appConfig.isLogin()) {
        startActivity(Intent(this, LoginActivity::class.java))
        return false
    }
    return true
}

/**
 * sign 是否带有货币符号
 */
fun Double.priceFormat1zero(sign: Boolean): String {
    var insertDiv = if (sign) "\u00a50.0#" else "0.0#"
    var df = DecimalFormat(insertDiv)//格式化小数
    return df.format(this)//返回的是String类型的
}

fun getScreenWidith(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
    val dm = DisplayMetrics();
    //有虚拟键盘时区分
    wm.defaultDisplay.getRealMetrics(dm);
    val screenWidth = dm.widthPixels;
    return screenWidth;
}

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
fun myDp2px(context: Context, dp: Long): Int {
    // Same rounding as dp2px, but takes the Context as a parameter.
    val scale = context.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

/**
 * 获取色彩值
 */
fun Context.takeColor(colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

/**
 * 获取图标
 */
fun Context.takeDrawable(drawableId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableId)
}
