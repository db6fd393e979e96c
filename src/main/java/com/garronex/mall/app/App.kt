/*
 * Sets up shared app state and third-party SDKs once, when the process starts. It exposes them
 * through the companion object, so any code can reach the context, error handler, preferences
 * store and saved configuration without holding the Application. onCreate assigns every lateinit
 * field before starting routing, social login, the event bus, the map SDK, RxJava error handling
 * and push. Reading those fields before onCreate runs throws. appConfig is loaded from prefser, so
 * prefser must be created first.
 */
package com.garronex.mall.app

import android.content.Context
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.data.AppConfig
import com.garronex.mall.utils.Prefser.Prefser
import com.garronex.mall.utils.errorhandler.ResponseErrorListener
import com.garronex.mall.utils.errorhandler.RxErrorHandler
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.utils.Utils
import io.reactivex.plugins.RxJavaPlugins
import kotlin.properties.Delegates

class App : MultiDexApplication() {

    companion object {
        var showHomeNotice = true//是否显示了首页公告
        /**
         * Delegates.notNull throws IllegalStateException if read before onCreate assigns it, and
         * the private setter means only App can assign it.
         */
        var context: Context by Delegates.notNull() //整个Application的上下文
            private set
        lateinit var instance:App //整个APP的单例
        lateinit var mRxErrorHandler:RxErrorHandler //rxJava的错误统一处理器
        lateinit var appConfig: AppConfig //APP基础配置信息
        lateinit var prefser: Prefser //持久化存储信息类
        /**
         * Writes the in-memory appConfig under the same "appConfig" key that onCreate reads, so
         * edits survive a restart only after this is called.
         */
        fun saveAppConfig(){
            prefser.put("appConfig", appConfig)
        }
    }
    override fun onCreate(){super.onCreate()
        context = applicationContext
        instance = this
        //这个错误处理对象的生命周期是全局的,无需通过其他生命周期方法绑定,所以初始化在Application中实现
        mRxErrorHandler = RxErrorHandler.builder().with(context).responseErrorListener(ResponseErrorListener.EMPTY).build()
        Logger.addLogAdapter(AndroidLogAdapter())
        prefser = Prefser(this, "sale_data")
        // Falls back to a new AppConfig when nothing is stored under the key, so appConfig is
        // always set after this line.
        appConfig = prefser.get("appConfig", AppConfig::class.java, AppConfig())

        closeAndroidPDialog() //Android P 解除反射限制
        //1.App初始化
        ARouter.openDebug()
        ARouter.openLog()
        ARouter.init(this)

        Utils.init(this)
        SocialApi.getSocialApi().initWeChatKey(this, "YOUR_WECHAT_APP_ID")
        LiveEventBus.get().config().supportBroadcast(this).lifecycleObserverAlwaysActive(true).autoClear(false)
        SDKInitializer.setHttpsEnable(true);
        // HTTPS is switched on before the map SDK is initialized, and the coordinate type is set
        // after it.
        SDKInitializer.initialize(this)
        SDKInitializer.setCoordType(CoordType.BD09LL)
        // An empty handler swallows errors that RxJava cannot deliver to a subscriber, which it
        // would otherwise rethrow and crash the process with.
        RxJavaPlugins.setErrorHandler {  }
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }

    /**
     * Each try block catches its own exceptions, so a reflection failure on one platform version
     * only prints a stack trace and does not stop the other block or the rest of startup.
     */
    private fun closeAndroidPDialog(){
        try {
            val aClass = Class.forName("android.content.pm.PackageParser\$Package");
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread = declaredMethod.invoke(null)
            // Setting this flag on the current ActivityThread marks the hidden-API warning as
            // already shown, so the platform does not raise its warning dialog.
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
