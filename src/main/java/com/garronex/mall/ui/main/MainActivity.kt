/*
 * Hosts the app's five bottom tabs in one container, keeping one fragment per tab in a list whose
 * positions match the TAGS array, and switches between them by hiding the current fragment and
 * showing or adding the next. onCreate builds or recovers that list, wires the tab clicks and the
 * "event_go_cabinet" bus event to switchTab, then starts the cart, location and version requests.
 * mIndex records which list entry is visible, and switchFragment, changeFragment and
 * onSaveInstanceState all read or write it. The cabinet slot at index 1 can hold either a detail
 * fragment or a list fragment, and changeFragment swaps them through the ICabinetChangeFragment
 * callback.
 */
package com.garronex.mall.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.MineFragment
import com.garronex.mall.ui.base.BaseActivity
import com.garronex.mall.ui.cart.CartFragment
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.coupon.model.CouponAvailableModel
import com.garronex.mall.ui.main.cabinet.CabinetFragment2
import com.garronex.mall.ui.main.cabinet.CabinetListFragment
import com.garronex.mall.ui.order.pickup.PickUpOrderFragment
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.floatingview.FloatingView
import io.reactivex.functions.Consumer
import model.UpdateConfig
import update.UpdateAppUtils

/**
 * Registered under the ARouter path "/app/main", so other screens can open it by that path.
 */
@Route(path = "/app/main")
class MainActivity : BaseActivity(), ICabinetChangeFragment {

    /**
     * Entries are ordered home, cabinet, pick-up order, cart and account, the same order as TAGS
     * and as the indices 0 to 4 passed to switchTab.
     */
    lateinit var fragments: ArrayList<Fragment>
    /**
     * Each tag is the FragmentManager tag its fragment is added under, which is how onCreate finds
     * the fragments again after a restore.
     */
    private val TAGS = arrayOf("home", "cabinet", "pickuporder", "cart", "account")
    /**
     * Index in fragments of the fragment shown now; switchFragment reads it as the one to hide
     * before overwriting it.
     */
    private var mIndex: Int = 0

    //记录退出时间
    private var mExitTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {

        // The saved tab index is read before super.onCreate restores the fragments, and the
        // restore branch below reads it again from the same bundle.
        savedInstanceState?.let {
            mIndex = it.getInt("currTabIndex", 0)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.colorPrimary)
            .init()

        // The return value is discarded here; the fragment made is kept in mCabinetFragment or
        // mCabinetListFragment, so the calls below get the same instance.
        createCabinetFragment()

        // A fresh start always opens on the home tab. After recreation the FragmentManager has
        // already re-added the earlier fragments under their tags, so each one is looked up and
        // reused. A missing tag, or one holding an unexpected type, gets a new instance instead.
        if (savedInstanceState == null) {
            mIndex = 0
            fragments = arrayListOf()
            buildFragmentList()
        } else {
            mIndex = savedInstanceState.getInt("currTabIndex")
            fragments = arrayListOf()
            fragments.add(supportFragmentManager.findFragmentByTag(TAGS[0]) as? HomeFragment
                ?: HomeFragment())
            // No cast here, because the cabinet slot may hold either CabinetFragment2 or
            // CabinetListFragment.
            fragments.add(supportFragmentManager.findFragmentByTag(TAGS[1])
                ?: createCabinetFragment())
            fragments.add(supportFragmentManager.findFragmentByTag(TAGS[2]) as? PickUpOrderFragment
                ?: PickUpOrderFragment())
            fragments.add(supportFragmentManager.findFragmentByTag(TAGS[3]) as? CartFragment
                ?: CartFragment())
            fragments.add(supportFragmentManager.findFragmentByTag(TAGS[4]) as? MineFragment
                ?: MineFragment())
        }

        // Each click maps to a fixed index in fragments; for example, tab_groupbuy opens index 1,
        // the cabinet, and tab_farm opens index 2, the pick-up order fragment.
        findViewById<LinearLayout>(R.id.tab_home).setOnClickListener {
            switchTab(0)
        }

        findViewById<LinearLayout>(R.id.tab_groupbuy).setOnClickListener {
            switchTab(1)
        }

        findViewById<LinearLayout>(R.id.tab_farm).setOnClickListener {
            switchTab(2)
        }
        findViewById<LinearLayout>(R.id.tab_cart).setOnClickListener {
            switchTab(3)
        }

        findViewById<LinearLayout>(R.id.tab_account).setOnClickListener {
            switchTab(4)
        }

        // Shows the fragment at mIndex and highlights its tab; on a fresh start that is home.
        setDefaultFragment(mIndex)
        showBottomNavigation(mIndex)
        if (App.appConfig.isLogin()) {
            couponAvailable()
        }

        // Any String posted on this key moves to the cabinet tab and the payload is ignored.
        // Because the observer is bound to this activity's lifecycle, it stops receiving once the
        // activity is destroyed.
        LiveEventBus.get().with("event_go_cabinet", String::class.java)
            .observe(this, Observer{
                switchTab(1)
            })

        // These three requests run on every onCreate, including after a recreation.
        CartHelper.cartList()
        getCityByIp()
        getVersion()
    }

    /**
     * Sends the current version name to the server and acts only when the reply's isUpdate is 1; a
     * null or any other value does nothing. A forceUpdate of 1 makes the update forced, and a null
     * download URL or detail falls back to an empty URL or a default text.
     */
    private fun getVersion() {
        addRequest(
            RetrofitManager
                .service
                .getVersion(2, LxmcUtils.getVersionName(this))
        ).subscribe(Consumer {
            it.isUpdate?.let { isUpdate ->
                if (isUpdate == 1) {
                    //需要更新
                    val config = UpdateConfig()
                    if (it.forceUpdate == 1) {
                        //强制更新
                        config.isForce = true
                    }
                    UpdateAppUtils.getInstance().apkUrl(it.apk_url ?: "").updateTitle("版本更新啦")
                        .updateContent(it.detail ?: "发布新版本了").updateConfig(config).update()
                }
            }
        })
    }

    /**
     * Fetches the city for the device's IP and passes the result straight to
     * LxmcUtils.saveLocationCity.
     */
    private fun getCityByIp() {
        addRequest(
            RetrofitManager
                .service
                .getCityByIp())
            .subscribe(
            Consumer {
                LxmcUtils.saveLocationCity(it)
            }
        )
    }

    /**
     * Called once from onCreate with mIndex, so fragments[pos] and fragments[mIndex] are the same
     * entry. A fragment not yet in the manager is added under its tag; one that a restore already
     * re-added is only shown.
     */
    private fun setDefaultFragment(pos: Int) {

        val fragment = fragments[pos]

        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.main_container, fragments[mIndex], TAGS[pos])
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .show(fragment)
                .commit()
        }
    }

    /**
     * Resets all five icons and labels to their unselected look first, so only the tab at pos ends
     * up highlighted. An index outside 0 to 4 leaves every tab unselected and the system bars
     * unchanged.
     */
    private fun showBottomNavigation(pos: Int) {
        findViewById<ImageView>(R.id.tab_home_iv).setImageResource(R.drawable.tab_home_n)
        findViewById<ImageView>(R.id.tab_groupbuy_iv).setImageResource(R.drawable.tab_cabinet_n)
        findViewById<ImageView>(R.id.tab_pickup_iv).setImageResource(R.drawable.tab_pick_n)
        findViewById<ImageView>(R.id.tab_account_iv).setImageResource(R.drawable.tab_mine_n)
        findViewById<ImageView>(R.id.tab_cart_iv).setImageResource(R.drawable.tab_cart_n)

        findViewById<TextView>(R.id.tab_home_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.color_464646))
        findViewById<TextView>(R.id.tab_groupbuy_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.color_464646))
        findViewById<TextView>(R.id.tab_pickup_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.color_464646))
        findViewById<TextView>(R.id.tab_cart_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.color_464646))
        findViewById<TextView>(R.id.tab_account_tv)
            .setTextColor(ContextCompat.getColor(this, R.color.color_464646))

        // Cabinet and cart (1 and 3) get a white status bar and the others colorPrimary. Every
        // case uses dark status bar icons and a white navigation bar.
        when (pos) {
            0 -> {
                ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.colorPrimary)
                    .navigationBarColor(R.color.white)
                    .init()
                findViewById<ImageView>(R.id.tab_home_iv).setImageResource(R.drawable.tab_home_p)
                findViewById<TextView>(R.id.tab_home_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
            1 -> {
                ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.white)
                    .navigationBarColor(R.color.white)
                    .init()
                findViewById<ImageView>(R.id.tab_groupbuy_iv).setImageResource(R.drawable.tab_cabinet_p)
                findViewById<TextView>(R.id.tab_groupbuy_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
            2 -> {
                ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.colorPrimary)
                    .navigationBarColor(R.color.white)
                    .init()
                findViewById<ImageView>(R.id.tab_pickup_iv).setImageResource(R.drawable.tab_pick_p)
                findViewById<TextView>(R.id.tab_pickup_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
            3 -> {
                ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.white)
                    .navigationBarColor(R.color.white)
                    .init()
                findViewById<ImageView>(R.id.tab_cart_iv).setImageResource(R.drawable.tab_cart_p)
                findViewById<TextView>(R.id.tab_cart_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
            4 -> {
                // Only the account tab turns fitsSystemWindows off, so its content can draw under
                // the status bar.
                ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.colorPrimary)
                    .navigationBarColor(R.color.white)
                    .init()
                findViewById<ImageView>(R.id.tab_account_iv).setImageResource(R.drawable.tab_mine_p)
                findViewById<TextView>(R.id.tab_account_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
        }
    }

    /**
     * pos must be in 0 to 4, or fragments[pos] throws. The current fragment is hidden rather than
     * removed, so each tab keeps its state, and the target is added under its tag the first time
     * and only shown afterwards. mIndex is updated last because from must be read with the old
     * value.
     */
    private fun switchFragment(pos: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        val from = fragments[mIndex]
        val to = fragments[pos]
        if (!to.isAdded) {
            transaction.hide(from).add(R.id.main_container, fragments[pos], TAGS[pos]).commit()
        } else {
            transaction.hide(from).show(to).commit()
        }
        mIndex = pos
    }

    /**
     * The order here must match TAGS. The cabinet entry comes from createCabinetFragment, so it is
     * the same instance cached in its field.
     */
    private fun buildFragmentList() {
        fragments.add(HomeFragment())
        fragments.add(createCabinetFragment())
        fragments.add(PickUpOrderFragment())
        fragments.add(CartFragment())
        fragments.add(MineFragment())
    }

    /**
     * Each cabinet variant is created at most once per activity instance and then reused by
     * createCabinetFragment and changeFragment, so swapping back and forth does not add a
     * duplicate.
     */
    private var mCabinetFragment: CabinetFragment2? = null
    private var mCabinetListFragment: CabinetListFragment? = null
    /**
     * Picks the list variant when LxmcUtils.getCabinet() returns null or a cabinet with an empty
     * name, and the detail variant otherwise.
     */
    private fun createCabinetFragment(): Fragment {
        return if (LxmcUtils.getCabinet() == null || TextUtils.isEmpty(
                LxmcUtils.getCabinet().name
            )) {
            mCabinetListFragment ?: CabinetListFragment(this).also { mCabinetListFragment = it }
        } else {
            mCabinetFragment ?: CabinetFragment2(this).also { mCabinetFragment = it }
        }

    }

    /**
     * The tab index is written only when the layout has a view with id bottom_tab; otherwise
     * nothing is saved and onCreate falls back to index 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val btv = findViewById<BottomNavigationView>(R.id.bottom_tab)
        if (btv != null) {
            outState.putInt("currTabIndex", mIndex)
        }
    }

    /**
     * Checks login again together with a saved cabinet in App.appConfig, so nothing is requested
     * if either is missing.
     */
    private fun couponAvailable() {
        if (App.appConfig.isLogin() && App.appConfig.cabinet != null) {
            addRequest(RetrofitManager.service.couponAvailable())
                .subscribe(
                    object : BaseSubscriber<List<CouponAvailableModel>>() {
                        override fun onNext(t: List<CouponAvailableModel>) {

                        }
                    }
                )
        }
    }
    /**
     * 双击退出
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every back press is consumed. Because mExitTime starts at 0, the first press only
        // records the time. A press at 10,000 ms followed by one at 11,500 ms is 1,500 apart and
        // finishes; a follow-up at 12,500 ms would be 2,500 apart and would only record the new
        // time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        // Paired with detach in onStop, so the floating view is attached only while this activity
        // is visible.
        FloatingView.get().attach(this)
    }

    override fun onStop() {
        super.onStop()
        FloatingView.get().detach(this)
    }

    /**
     * This swaps what fills the cabinet slot (index 1) and makes it the current tab. The old
     * fragment is hidden, not removed, and mCabinetFragment or mCabinetListFragment keeps it for
     * the next swap back, so no second one is added under the "cabinet" tag.
     */
    override fun changeFragment(isToCabinetDetail: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        var old = fragments[1]
        val new: Fragment = if (isToCabinetDetail) {
            mCabinetFragment ?: CabinetFragment2(this).also { mCabinetFragment = it }
        } else {
            mCabinetListFragment ?: CabinetListFragment(this).also { mCabinetListFragment = it }
        }
        // The first switch to a variant adds it under the cabinet tag, and later switches only
        // show it.
        if (new.isAdded) {
            transaction.hide(old).show(new).commit()
        } else {
            transaction.hide(old).add(R.id.main_container, new, TAGS[1]).commit()
        }

        // Storing the new fragment in slot 1 and setting mIndex makes switchFragment hide the
        // correct fragment on the next tab change.
        fragments[1] = new
        mIndex = 1

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra or a null intent opens the home tab; any other value is used as the tab
        // index without a range check.
        val tabPosition = intent?.getIntExtra("key_main_tab", 0)?: 0
        switchTab(tabPosition)
    }

    /**
     * Swaps the fragment before restyling the bar, so both use the same index. An index outside 0
     * to 4 throws in switchFragment before the bar is touched.
     */
    private fun switchTab(tabPosition: Int) {
        switchFragment(tabPosition)
        showBottomNavigation(tabPosition)
    }
}
