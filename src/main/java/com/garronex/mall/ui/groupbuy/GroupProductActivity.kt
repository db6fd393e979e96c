/*
 * Builds a group-buy screen with three parts: a header showing the user's own or bound leader's
 * profile, an advertising banner, and a tab strip of product categories, each tab backed by a
 * GroupProductListFragment. The category response fills titles, with an extra entry in front.
 * ViewPagerTabAdapter reads titles for its page count, tab labels and fragment ids. The adapter
 * also records the primary fragment in currentFragment, which the app-bar listener updates. The
 * share button fetches a mini-program code image, decodes it off the main thread and passes it to
 * GroupShareDialog; bus events for leader changes and login refresh parts of the header.
 */
package com.garronex.mall.ui.groupbuy

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.exam.combustion.api.ErrorStatus
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.data.Advertise
import com.garronex.mall.data.Category
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.dialog.GroupShareDialog
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.AdvertiseImageHolderView
import com.garronex.mall.view.LxmcToolbar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ARouter opens this screen through this path string.
 */
@Route(path = "/app/group_product")
class GroupProductActivity : BaseLxmcActivity() {
    /**
     * Tab model list, which the adapter indexes directly for titles and fragment ids. Index 0 is
     * always a synthetic entry with id -1, so a response with N categories gives N+1 tabs.
     */
    var titles = ArrayList<Category>()
    /**
     * Assigned only in initTablayout, after the category request succeeds.
     */
    private lateinit var mPageAdapter: ViewPagerTabAdapter
    /**
     * Set by the adapter's setPrimaryItem and stays null until the pager shows its first page. The
     * listeners use safe calls on it, so they do nothing before any tab is laid out.
     */
    var currentFragment: GroupProductListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_product
    }

    override fun initView() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "爆款团购")

        // Pull-to-refresh of the list only while the app bar is fully expanded
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            currentFragment?.enableRefresh = verticalOffset >= 0
        })

        // This link is visible only when the user is not a leader; showChangeLeader sets that.
        findViewById<TextView>(R.id.tv_change).setOnClickListener {
            ARouter.getInstance().build("/app/leader_list").navigation()
        }

        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // The request is subscribed on the io scheduler, so both the network call and the map
            // step below run off the main thread.
            RetrofitManager.service.miniCode("pages/group/GroupBuying", 80, "leaderId=${App.appConfig.user?.getRealLeaderId()}")
                .subscribeOn(Schedulers.io())
                .map {
                    // The whole body is read into memory. If the bytes are not a decodable image,
                    // decodeByteArray returns null, RxJava rejects that null as an error, and the
                    // failure toast runs instead of the dialog.
                    val bytes = it.bytes()
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }.observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe({
                    // A missing user, leader icon or leader name falls back to an empty string
                    // instead of null.
                    GroupShareDialog(it, App.appConfig.user?.getRealLeaderIcon()
                        ?: "", App.appConfig.user?.getRealLeaderName()
                        ?: "", "pages/group/GroupBuying?leaderId=${App.appConfig.user?.getRealLeaderId()}", "乐享团购，拼出好生活", "https://static.shop.example/mall/img/share_cover.png")
                        .show(supportFragmentManager, "dialog_share")
                }, {
                    showToast("生成小程序码失败")
                })
        }

        // Scrollable mode lets a long category list overflow horizontally instead of squeezing
        // every tab into the screen width.
        findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_SCROLLABLE

        // The cast assumes the TabLayout's first child is its internal LinearLayout tab strip; a
        // different child type would throw ClassCastException here.
        val layout = findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as LinearLayout

        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        // Draws the bg_tab drawable between adjacent tabs only, because SHOW_DIVIDER_MIDDLE was
        // set above. The !! throws if App.context is null.
        layout.dividerDrawable = ContextCompat.getDrawable(App.context!!, R.drawable
            .bg_tab)

        // The 15dp padding is converted to pixels for the current screen density.
        layout.dividerPadding = DeviceUtil.dip2px(App.context!!, 15f)

        // A null user gives isLeader as null, which is not equal to 1, so logged-out users also
        // see the change-leader link.
        showChangeLeader(App.appConfig.user?.isLeader != 1)

        findViewById<TextView>(R.id.tv_noleader).setOnClickListener {
            ARouter.getInstance().build("/app/leader_list").navigation()
        }
        updateUI()
    }


    /**
     * Chooses among three header states. A leader sees their own icon, name and address. A member
     * with a non-null leaderId sees that leader's details. Everyone else, including logged-out
     * users, sees only the tv_noleader prompt, with rl_leader hidden.
     */
    private fun updateUI() {
        if (App.appConfig.isLogin()) {
            if (App.appConfig.user?.isLeader == 1) {
                findViewById<TextView>(R.id.tv_noleader).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_leader).visibility = View.VISIBLE
                ImageUtil.displayCircleImage(findViewById<ImageView>(R.id.iv_header),
                    App.appConfig.user?.icon, R.mipmap.icon_lxmc_default)
                findViewById<TextView>(R.id.tv_name).text =
                    App.appConfig.user?.username
                findViewById<TextView>(R.id.tv_address).text =
                    App.appConfig.user?.address
            } else {
                // A user who is not a leader counts as bound only when leaderId is non-null; the
                // other leader fields are shown even if they are null.
                if (App.appConfig.user?.leaderId != null) {
                    findViewById<TextView>(R.id.tv_noleader).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_leader).visibility = View.VISIBLE
                    ImageUtil.displayCircleImage(findViewById<ImageView>(R.id.iv_header),
                        App.appConfig.user?.leaderIcon, R.mipmap.icon_lxmc_default)
                    findViewById<TextView>(R.id.tv_name).text =
                        App.appConfig.user?.leaderName
                    findViewById<TextView>(R.id.tv_address).text =
                        App.appConfig.user?.leaderAddress
                } else {
                    findViewById<TextView>(R.id.tv_noleader).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_leader).visibility = View.GONE
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_noleader).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_leader).visibility = View.GONE
        }
    }

    override fun initEvent() {
        // A leader change rebuilds the whole header. The login event below only toggles the
        // change-leader link and does not call updateUI.
        LiveEventBus.get().with("event_leader_changed", String::class.java)
            .observe(this, Observer {
                updateUI()
            })
        LiveEventBus.get().with("event_login", String::class.java).observe(this,
            Observer {
                showChangeLeader(App.appConfig.user?.isLeader != 1)
            })
    }

    private fun showChangeLeader(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.tv_change).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_change).visibility = View.GONE
        }
    }

    /**
     * The banner and category requests are independent; each handles its own success and failure.
     */
    override fun initData() {
        getAdList()
        getCategory()
    }

    private fun getAdList() {
        // The banner becomes visible only after a successful response and is hidden on error.
        // Until then, it keeps whatever visibility the layout gives it.
        addRequest(RetrofitManager.service.farmAdlist(6))
            .subscribe(object : BaseSubscriber<List<Advertise>>() {

                override fun onNext(data: List<Advertise>) {
                    findViewById<ConvenientBanner<Advertise>>(R.id.banner).visibility = View.VISIBLE
                    findViewById<ConvenientBanner<Advertise>>(R.id.banner)
                        .setPages(object : CBViewHolderCreator {
                            override fun getLayoutId(): Int {
                                return R.layout.home_bannerview
                            }

                            override fun createHolder(itemView: View?): Holder<*> {
                                return AdvertiseImageHolderView(itemView)
                            }
                        }, data)
                        .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused))
                        .setOnItemClickListener(OnItemClickListener { position ->
                            when (data[position].appJumpType) {
                                1 -> {
                                    if (TextUtils.isEmpty(data[position].appJumpUrl)) {
                                        return@OnItemClickListener
                                    }
                                    // The jump url is a bare query string, prefix it so Uri can parse it
                                    val uri = Uri.parse("?${data[position].appJumpUrl}")
                                    // -1 is the default when a parameter is missing or not a
                                    // number. For example, "productId=12&skuId=x" gives productId
                                    // 12 and skuId -1, because toLong throws and the empty catch
                                    // keeps the default.
                                    var productId: Long = -1
                                    var skuId: Long = -1
                                    try {
                                        productId = uri.getQueryParameter("productId")?.toLong() ?: -1
                                    } catch (e: Exception) {
                                    }
                                    try {
                                        skuId = uri.getQueryParameter("skuId")?.toLong() ?: -1
                                    } catch (e: Exception) {
                                    }
                                    ARouter.getInstance().build("/app/product_detail")
                                        .withLong("id", productId)
                                        .withLong("skuId", skuId)
                                        .navigation()
                                }
                                2 -> {
                                    ARouter.getInstance().build("/app/h5")
                                        .withString("url", data[position].appJumpUrl)
                                        .navigation()
                                }
                            }
                        })
                    // Banner auto-scrolling starts only after the pages, indicator and click
                    // listener are set.
                    findViewById<ConvenientBanner<Advertise>>(R.id.banner).startTurning()
                }

                override fun onError(e: Throwable) {
                    // The base handler runs first, then the banner is hidden so an empty slider is
                    // not left on screen.
                    super.onError(e)
                    findViewById<ConvenientBanner<Advertise>>(R.id.banner).visibility = View.GONE
                }
            })
    }

    private fun getCategory() {
        addRequest(RetrofitManager.service.getCategories())
            .subscribe(object : BaseSubscriber<List<Category>>() {
                override fun onNext(t: List<Category>) {
                    initTablayout(t)
                }

                // Without categories there are no tabs, so the activity closes after showing the
                // error message, or the fallback text if the error has no message.
                override fun onError(e: Throwable) {
                    showToast(e.message ?: "获取类目失败")
                    finish()
                }
            })
    }

    private fun initTablayout(list: List<Category>) {
        // Clearing first keeps a repeated call from stacking duplicate entries. The "all" entry
        // always goes to index 0, with id -1.
        titles.clear()
        titles.add(0, Category(-1, "全部", -1, -1, 0, "", 0))
        titles.addAll(list)
        // A new adapter is created each time, replacing any earlier one on the pager.
        mPageAdapter = ViewPagerTabAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = mPageAdapter
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentFragment?.initData()
            }
        })
        // setupWithViewPager creates one tab per page and labels it through getPageTitle, so
        // titles must already be filled here.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))
    }

    private fun bindLeader(leaderId: Long) {
        RetrofitManager.service.leaderUpdate(leaderId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == ErrorStatus.SUCCESS) {
                    updateUserInfo()
                } else if (it.code != ErrorStatus.AUTHENTICATION_ERROR) {
                    showToast(it.message ?: "绑定团长失败")
                }
            }, {
                showToast(it.message ?: "绑定团长失败")
            })
    }

    private fun updateUserInfo() {
        addRequest(RetrofitManager.service.currentUser())
            .subscribe(object : BaseSubscriber<User>() {
                override fun onNext(t: User) {
                    App.appConfig.user = t
                    App.saveAppConfig()
                }
            })
    }

    /**
     * Inner class, so it reads the activity's titles list and writes currentFragment directly.
     */
    inner class ViewPagerTabAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position].name
        }

        override fun getItem(position: Int): Fragment {
            // Each page gets the category id for its tab; the leading "all" tab passes -1.
            return GroupProductListFragment(titles[position].id)
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * The pager calls setPrimaryItem for the page that becomes current, so currentFragment
         * follows the visible tab. Only GroupProductListFragment instances are recorded.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, fragment: Any) {
            super.setPrimaryItem(container, position, fragment)
            if (fragment is GroupProductListFragment) {
                currentFragment = fragment
            }
        }
    }
}
