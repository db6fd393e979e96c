/*
 * Builds the mall home screen: a pull-to-refresh page with a cabinet selector, shortcut buttons, a
 * pickup reminder, an ad carousel, a notice marquee, a category grid, three ad slots, a flash-sale
 * strip and a tabbed pager of product lists. onViewCreated wires the views and then starts the
 * category, home-content and flash requests. Each request subscribes on the IO scheduler, delivers
 * on the main thread, ends at ON_DESTROY, and writes its result straight into views found through
 * view!!. The pickup count is fetched on every resume and whenever the fragment is shown again.
 * Pull-to-refresh reloads home content, flash data and the visible tab, which the pager adapter
 * reports back through currentFragment.
 */
package com.garronex.mall.ui.main

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.exam.combustion.api.ErrorStatus
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.data.Advertise
import com.garronex.mall.data.Category
import com.garronex.mall.data.DataResponse
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.ui.main.adapter.HomeCategoryAdapter
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.ui.main.model.NewHomeFlashModel
import com.garronex.mall.ui.main.model.NewHomeModel
import com.garronex.mall.ui.main.view.ActiveFourImageView
import com.garronex.mall.ui.main.view.ActiveImageView
import com.garronex.mall.ui.main.view.FlashItemView2
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.AdvertiseImageHolderView
import com.garronex.mall.view.UpMarqueeView
import com.garronex.mall.view.floatingview.utils.SystemUtils
import com.garronex.mall.view.mine.NoScrollGridView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

/**
 * Lint's require-instead-of-get check is silenced because every view access in this class goes
 * through view!! rather than requireView().
 */
@SuppressLint("UseRequireInsteadOfGet")
class HomeFragment : BaseFragment() {

    /**
     * Tab entries backing the pager. initTablayout clears the list, puts a locally built "all"
     * entry with a null id at index 0, then appends the fetched categories, so page count, titles
     * and page ids all come from this list.
     */
    var titles: ArrayList<Category> = ArrayList()
    /**
     * Created anew in initTablayout each time categories arrive; it reads titles on every call
     * rather than copying them.
     */
    private lateinit var mPageAdapter: ViewPagerTabAdapter
    /**
     * The page the pager last made primary, set by ViewPagerTabAdapter.setPrimaryItem; it stays
     * null until a page is shown, so the ?. calls on it do nothing before then.
     */
    var currentFragment: HomeProductFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired before any request starts; the requests then complete on the main thread
        // some time after onViewCreated has returned.
        initView()
        initData()
        initEvent()

    }

    /**
     * Sets up the fixed parts of the header: tab strip look, refresh behaviour, cabinet label and
     * the click routes, two of which send a logged-out user to the login page first.
     */
    private fun initView() {
        view!!.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

        })
        view!!.findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_SCROLLABLE

        // Child 0 of a TabLayout is its internal strip holding the tab views; giving that
        // LinearLayout middle dividers draws bg_tab between adjacent tabs, inset by 15dp at both
        // ends.
        var divideLineTabLayout = view!!.findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as LinearLayout
        divideLineTabLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        divideLineTabLayout.dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab)
        divideLineTabLayout.dividerPadding = DeviceUtil.dip2px(requireContext(), 15.0f)

        view!!.findViewById<SmartRefreshLayout>(R.id.view_smartrefresh).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.view_smartrefresh).setEnableLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.view_smartrefresh).setRefreshHeader(ClassicsHeader(context))
        // Content is not touchable while a refresh is running.
        view!!.findViewById<SmartRefreshLayout>(R.id.view_smartrefresh).setDisableContentWhenRefresh(true)
        // A pull reloads home content and flash data and asks the visible tab to refresh;
        // categories are not fetched again. Only getHomeContent calls finishRefresh, on both
        // success and error, so it alone ends the spinner.
        view!!.findViewById<SmartRefreshLayout>(R.id.view_smartrefresh).setOnRefreshListener {
            getHomeContent()
            getFlash()
            currentFragment?.refreshData()
        }
        // Shows the saved cabinet's name with a view label, or a prompt to find a nearby cabinet;
        // the cabinet-changed observer in initEvent repeats this same branch.
        if (LxmcUtils.getCabinet() != null) {
            view!!.findViewById<TextView>(R.id.tv_cabinet).text = LxmcUtils.getCabinet().name
            view!!.findViewById<TextView>(R.id.tv_cabinet_select).text = "查看"
        } else {
            view!!.findViewById<TextView>(R.id.tv_cabinet).text = "查找您附近的售货柜"
            view!!.findViewById<TextView>(R.id.tv_cabinet_select).text = "点击查找"
        }
        view!!.findViewById<TextView>(R.id.tv_cabinet_select).setOnClickListener {
            ARouter.getInstance().build("/app/cabinet_map").navigation()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            // Logged-out users go to login instead; otherwise the H5 page gets URL_PRIVACY
            // formatted with the user id and then the token.
            if (!App.appConfig.isLogin()) {
                ARouter.getInstance().build("/app/login_by_wx").navigation()
                return@setOnClickListener
            }
            ARouter.getInstance().build("/app/h5").withString("url", String.format(Constant.URL_PRIVACY, App.appConfig.user?.id, App.appConfig.token)).navigation()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_niubi).setOnClickListener {
            ARouter.getInstance().build("/app/integration").navigation()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener {
            ARouter.getInstance().build("/app/coupon_available").navigation()
        }
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            ARouter.getInstance().build("/app/search").navigation()
        }
        view!!.findViewById<ImageView>(R.id.iv_scan).setOnClickListener {
            // Same login gate as the share button before opening the scan page with open type 3.
            if (!App.appConfig.isLogin()) {
                ARouter.getInstance().build("/app/login_by_wx").navigation()
                return@setOnClickListener
            }
            ARouter.getInstance().build("/app/scan_open_box").withInt("key_open_type",3).navigation()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_notify_pickup).setOnClickListener {
            ARouter.getInstance().build("/app/pickup_notify").navigation()
        }

    }

    /**
     * Starts the three initial loads. They run in parallel and may finish in any order, and each
     * one touches only its own views.
     */
    private fun initData() {
        getCategorys()
        getHomeContent()
        getFlash()
    }

    /**
     * Fragments switched with show/hide get no onResume, so reappearing here also rechecks the
     * pickup reminder.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getPickupCount()
        }
    }

    /**
     * Covers first display and a return from another activity.
     */
    override fun onResume() {
        super.onResume()
        getPickupCount()
    }

    /**
     * Shows the pickup bar only for a logged-in user with a positive count. Being logged out, a
     * count of zero or less, or a failed request all hide it. Example: a count of 3 shows the bar
     * with a message that includes 3, and 0 hides it.
     */
    private fun getPickupCount() {
        if (!App.appConfig.isLogin()) {
            view!!.findViewById<LinearLayout>(R.id.ll_notify_pickup).visibility = View.GONE
            return
        }

        addRequest(RetrofitManager.service.getPickupCount(), 0).subscribe(object : BaseSubscriber<Int>() {
            override fun onNext(t: Int) {
                if (t > 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_notify_pickup).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_notify).text = "您有" + t + "件待取件商品，请尽快取货"
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_notify_pickup).visibility = View.GONE
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view!!.findViewById<LinearLayout>(R.id.ll_notify_pickup).visibility = View.GONE
            }
        })
    }

    /**
     * Both observers are tied to this fragment's lifecycle, so they stop when it is destroyed. The
     * event payload is never read; only the arrival of the event matters.
     */
    private fun initEvent() {
        LiveEventBus.get().with("event_cabinet_changed", String::class.java).observe(this, Observer { code ->
            if (LxmcUtils.getCabinet() != null) {
                view!!.findViewById<TextView>(R.id.tv_cabinet).text = LxmcUtils.getCabinet().name
                view!!.findViewById<TextView>(R.id.tv_cabinet_select).text = "查看"
            } else {
                view!!.findViewById<TextView>(R.id.tv_cabinet).text = "查找您附近的售货柜"
                view!!.findViewById<TextView>(R.id.tv_cabinet_select).text = "点击查找"
            }
        })

        // Logout only hides the pickup bar. The next resume or show runs getPickupCount, which
        // sees the logged-out state and keeps the bar hidden.
        LiveEventBus.get().with("event_logout", String::class.java).observe(this, Observer { code ->
            view!!.findViewById<LinearLayout>(R.id.ll_notify_pickup).visibility = View.GONE
        })
    }

    /**
     * Loads flash-sale rounds, marks the first as selected, tags each product with its round's
     * state and passes the result to bindFlash. A non-success code, a missing or empty list, or an
     * error hides the flash view.
     */
    private fun getFlash() {
        RetrofitManager.service.newFlash().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(Consumer<DataResponse<NewHomeFlashModel>> { response ->
                if (response.code !== ErrorStatus.SUCCESS || response.data == null || response.data?.data == null || response.data?.data!!.isEmpty()) {
                    view!!.findViewById<FlashItemView2>(R.id.view_flash).visibility = View.GONE
                    return@Consumer
                }
                view!!.findViewById<FlashItemView2>(R.id.view_flash).visibility = View.VISIBLE
                // Only the first round is marked selected, and bindFlash shows that same first
                // round.
                response.data?.data?.get(0)?.isSelect = true
                //处理秒杀数据
                response?.data?.data?.forEach {
                    // Each round is classified against the time read here, with start and end
                    // parsed using the pattern yyyy-MM-dd HH:mm:ss. Example: for a round from
                    // 10:00 to 12:00 the same day, 11:00 gives 0 and 09:00 gives 1. At 12:00 or
                    // later the value stays -1, because the end must be strictly after now.
                    val currTime = System.currentTimeMillis()
                    val flashEndTime = DateUtils.string2Millis(it.endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    var isFlash = -1 //不显示闪购  -1过期  0进行中  1预告
                    if (flashEndTime > currTime) {
                        if (DateUtils.string2Millis(it.startTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) <= currTime && DateUtils.string2Millis(it.endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) > currTime) { //进行中
                            isFlash = 0
                        } else if (DateUtils.string2Millis(it.startTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) > currTime) {
                            isFlash = 1
                        }
                    }
                    // Every product in the round gets the round's state, so each product carries
                    // it in canFlash.
                    it.productResultList.forEach {
                        it.canFlash = isFlash
                    }
                }
                bindFlash(response.data!!)
            }, Consumer<Throwable> {
                view!!.findViewById<FlashItemView2>(R.id.view_flash).visibility = View.GONE
            })
    }

    /**
     * Hands only the first round to the flash view; an empty or missing list leaves the view as it
     * was.
     */
    private fun bindFlash(data: NewHomeFlashModel) {

        if (data != null && data.data != null && data.data!!.size > 0) {
            view!!.findViewById<FlashItemView2>(R.id.view_flash).setData(data.data!!.get(0))
        }
    }


    /**
     * Requests home content for the stored location city, sending an empty string when no city or
     * city id is known. Both callbacks stop the refresh spinner first; a non-success code or null
     * data then leaves the current content in place.
     */
    private fun getHomeContent() {
        RetrofitManager.service.homeContent(if (LxmcUtils.getLocationCity()?.cityId == null) "" else LxmcUtils.getLocationCity()?.cityId!!).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(Consumer<DataResponse<NewHomeModel>> { response ->
                view!!.findViewById<SmartRefreshLayout>(R.id.view_smartrefresh).finishRefresh()
                if (response.code !== ErrorStatus.SUCCESS || response.data == null) {
                    return@Consumer
                }

                bindHomeContent(response.data!!)
            }, Consumer<Throwable> {
                view!!.findViewById<SmartRefreshLayout>(R.id.view_smartrefresh).finishRefresh()
            })
    }

    /**
     * Fills four areas in order: banner carousel, notice marquee or description row, category
     * grid, and three ad slots. Each area decides what to show from its own data, so one empty
     * part does not affect the others.
     */
    private fun bindHomeContent(model: NewHomeModel) {
        //section 1

        if (model.advertise == null || model.advertise!!.isEmpty()) {
        } else {
            // Only a non-empty list rebinds the carousel; with none it keeps whatever pages it
            // had. Pages use home_bannerview through AdvertiseImageHolderView, there are two
            // indicator drawables for normal and focused, and auto-turning starts after binding.
            view!!.findViewById<ConvenientBanner<Advertise>>(R.id.view_banner).setPages(object : CBViewHolderCreator {
                override fun getLayoutId(): Int {
                    return R.layout.home_bannerview
                }

                override fun createHolder(itemView: View?): Holder<Advertise> {
                    return AdvertiseImageHolderView(itemView)
                }

            }, model.advertise)
                .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused))
                .setOnItemClickListener(OnItemClickListener {
                    // The click index points into model.advertise, the same list the pages came
                    // from. An empty jump URL does nothing; otherwise the URL is parsed and routed
                    // by ARouter.
                    if (TextUtils.isEmpty(model.advertise!!.get(it).appJumpUrl)) {
                        return@OnItemClickListener
                    }
                    ARouter.getInstance().build(Uri.parse(model.advertise!!.get(it).appJumpUrl)).navigation()
                })
                .startTurning()
        }

        // Closing sets the shared App.showHomeNotice flag to false, so later binds keep the notice
        // hidden and the description row shown while the flag stays false.
        view!!.findViewById<ImageView>(R.id.iv_notice_cancel).setOnClickListener {
            App.showHomeNotice = false
            view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_desc).visibility = View.VISIBLE
        }

        // The notice bar and ll_desc are alternatives: after this block exactly one of them is
        // visible.
        if (model.notice == null || model.notice!!.isEmpty() || !App.showHomeNotice) {
            view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_desc).visibility = View.VISIBLE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_desc).visibility = View.GONE
            val marqueeLines: ArrayList<String> = ArrayList<String>()
            // Each marquee line is a notice's name and content joined by a space, in list order,
            // so marquee indexes match notice indexes.
            model.notice?.forEach { marqueeLines.add(it?.name + " " + it?.content) }
            view!!.findViewById<UpMarqueeView>(R.id.view_marquee).setMarqueeText(marqueeLines)
            // A tap uses the marquee's currentIndex to pick the notice. Any exception from the
            // lookup or parse is swallowed and leaves uri null. A URI with a blank scheme or blank
            // path is ignored, so only a URI with both gets routed.
            view!!.findViewById<UpMarqueeView>(R.id.view_marquee).setOnClickListener {
                var uri: Uri? = null
                try {
                    uri = Uri.parse(model.notice!![view!!.findViewById<UpMarqueeView>(R.id.view_marquee).currentIndex].appJumpUrl)
                } catch (e: Exception) {
                }
                if (uri != null) {
                    if (uri.path.isNullOrBlank() || uri.scheme.isNullOrBlank()) {

                    } else {
                        ARouter.getInstance().build(uri).navigation()
                    }
                }
            }
        }
        //section 2
        if (model.categories == null || model.categories!!.isEmpty()) {
            view!!.findViewById<NoScrollGridView>(R.id.ngv_menu).visibility = View.GONE
        } else {
            view!!.findViewById<NoScrollGridView>(R.id.ngv_menu).visibility = View.VISIBLE
            // A new adapter is built on every bind, and the click listener reads from it, so
            // clicked items always match the list passed to setCategoryList.
            val adapter = HomeCategoryAdapter(context)
            view!!.findViewById<NoScrollGridView>(R.id.ngv_menu).adapter = adapter
            // Type 1 opens an H5 page with the category id formatted into URL_CATEGORY and an
            // empty title. Any other type opens the native category page with the id as an Int, or
            // -1 when the id is null.
            view!!.findViewById<NoScrollGridView>(R.id.ngv_menu).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                if (adapter.getItem(position).type == 1) {
                    ARouter.getInstance().build("/app/h5").withString("url", String.format(Constant.URL_CATEGORY, adapter.getItem(position).id)).withString("title", "").navigation()
                } else {
                    ARouter.getInstance().build("/app/category").withInt("key_category_id", if (adapter.getItem(position).id == null) -1 else adapter.getItem(position).id!!.toInt()).navigation()
                }
            }
            adapter.setCategoryList(model.categories)
        }

        //section 3
        var ad1: ArrayList<Advertise> = ArrayList<Advertise>()
        var ad2: ArrayList<Advertise> = ArrayList<Advertise>()
        var ad3: ArrayList<Advertise> = ArrayList<Advertise>()
        var image1: ArrayList<String> = ArrayList<String>()
        var image2: ArrayList<String> = ArrayList<String>()
        var image3: ArrayList<String> = ArrayList<String>()
        // The banner map is keyed by slot strings. Only keys "1", "2" and "3" are read, feeding
        // ad1, ad2 and ad3; any other key is ignored, and a null list for a key adds nothing.
        if (model.banner != null) {
            model.banner!!.keys.forEach {
                if (TextUtils.equals("1", it))
                    ad1.addAll(if (model.banner!![it] == null) ArrayList<Advertise>() else model.banner!![it]!!)
                if (TextUtils.equals("2", it))
                    ad2.addAll(if (model.banner!![it] == null) ArrayList<Advertise>() else model.banner!![it]!!)
                if (TextUtils.equals("3", it))
                    ad3.addAll(if (model.banner!![it] == null) ArrayList<Advertise>() else model.banner!![it]!!)
            }
        }

        // Only ads with a non-empty pic produce images, so imageN can be shorter than adN.
        // updateAd and updateAdF apply the same filter to the ads so click positions line up with
        // images.
        ad1.forEach {
            if (!TextUtils.isEmpty(it.pic)) image1.add(it.pic!!)
        }
        ad2.forEach {
            if (!TextUtils.isEmpty(it.pic)) image2.add(it.pic!!)
        }
        ad3.forEach {
            if (!TextUtils.isEmpty(it.pic)) image3.add(it.pic!!)
        }

        // A slot with exactly four images uses the four-image layout, any other non-zero count
        // uses ActiveImageView, and zero hides both. Example: four pictures go to view_aivf1,
        // while three or five go to view_aiv1. Slots 2 and 3 below follow the same rule.
        if (image1.isNotEmpty()) {
            if (image1.size == 4) {
                view!!.findViewById<ActiveFourImageView>(R.id.view_aivf1).visibility = View.VISIBLE
                view!!.findViewById<ActiveImageView>(R.id.view_aiv1).visibility = View.GONE
                updateAdF(view!!.findViewById<ActiveFourImageView>(R.id.view_aivf1), image1, ad1)
            } else {
                view!!.findViewById<ActiveFourImageView>(R.id.view_aivf1).visibility = View.GONE
                view!!.findViewById<ActiveImageView>(R.id.view_aiv1).visibility = View.VISIBLE
                updateAd(view!!.findViewById<ActiveImageView>(R.id.view_aiv1), image1, ad1)
            }
        } else {
            view!!.findViewById<ActiveImageView>(R.id.view_aiv1).visibility = View.GONE
            view!!.findViewById<ActiveFourImageView>(R.id.view_aivf1).visibility = View.GONE
        }

        if (image2.isNotEmpty()) {
            if (image2.size == 4) {
                view!!.findViewById<ActiveFourImageView>(R.id.view_aivf2).visibility = View.VISIBLE
                view!!.findViewById<ActiveImageView>(R.id.view_aiv2).visibility = View.GONE
                updateAdF(view!!.findViewById<ActiveFourImageView>(R.id.view_aivf2), image2, ad2)
            } else {
                view!!.findViewById<ActiveFourImageView>(R.id.view_aivf2).visibility = View.GONE
                view!!.findViewById<ActiveImageView>(R.id.view_aiv2).visibility = View.VISIBLE
                updateAd(view!!.findViewById<ActiveImageView>(R.id.view_aiv2), image2, ad2)
            }
        } else {
            view!!.findViewById<ActiveImageView>(R.id.view_aiv2).visibility = View.GONE
            view!!.findViewById<ActiveFourImageView>(R.id.view_aivf2).visibility = View.GONE
        }

        if (image3.isNotEmpty()) {
            if (image3.size == 4) {
                view!!.findViewById<ActiveFourImageView>(R.id.view_aivf3).visibility = View.VISIBLE
                view!!.findViewById<ActiveImageView>(R.id.view_aiv3).visibility = View.GONE
                updateAdF(view!!.findViewById<ActiveFourImageView>(R.id.view_aivf3), image3, ad3)
            } else {
                view!!.findViewById<ActiveFourImageView>(R.id.view_aivf3).visibility = View.GONE
                view!!.findViewById<ActiveImageView>(R.id.view_aiv3).visibility = View.VISIBLE
                updateAd(view!!.findViewById<ActiveImageView>(R.id.view_aiv3), image3, ad3)
            }
        } else {
            view!!.findViewById<ActiveImageView>(R.id.view_aiv3).visibility = View.GONE
            view!!.findViewById<ActiveFourImageView>(R.id.view_aivf3).visibility = View.GONE
        }
    }

    /**
     * Binds a four-image slot and sends a tapped position to the matching ad's appJumpUrl. A tap
     * on an ad with an empty URL is ignored.
     */
    private fun updateAdF(viewF: ActiveFourImageView, data: ArrayList<String>, ads: ArrayList<Advertise>) {
        if (data.isEmpty()) {
            viewF.visibility = View.GONE
        } else {
            viewF.visibility = View.VISIBLE
            viewF.setData(data)
            // The images are those of the ads with a picture, so a position counts only those.
            val ads = ads.filter { !TextUtils.isEmpty(it.pic) }
            viewF.setOnClickListener(object : ActiveImageView.ActiveClickListener {
                override fun cliclListener(position: Int) {
                    if (TextUtils.isEmpty(ads.get(position).appJumpUrl)) {
                        return
                    }
                    ARouter.getInstance().build(Uri.parse(ads.get(position).appJumpUrl)).navigation()
                }
            })
        }
    }

    /**
     * Works like updateAdF but for the single-view layout, using setImages. Example: ads A with a
     * pic, B without and C with give images [A, C]; after filtering, position 1 resolves to C
     * rather than B.
     */
    private fun updateAd(imageView: ActiveImageView, data: ArrayList<String>, ads: ArrayList<Advertise>) {
        if (data.isEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            imageView.setImages(data)
            val ads = ads.filter { !TextUtils.isEmpty(it.pic) }
            imageView.setOnClickListener(object : ActiveImageView.ActiveClickListener {
                override fun cliclListener(position: Int) {
                    if (TextUtils.isEmpty(ads.get(position).appJumpUrl)) {
                        return
                    }
                    ARouter.getInstance().build(Uri.parse(ads.get(position).appJumpUrl)).navigation()
                }
            })
        }
    }

    /**
     * Fetches the first page of group products with a null first argument. A success code with
     * data makes view_group visible, an error hides it, and response.data is then passed to
     * bindGroupView.
     */
    private fun getGroupList() {
        RetrofitManager.service.groupProductList(null, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(
                Consumer<DataResponse<List<HomeFindProduct>>> { response ->
                    if (response.code == ErrorStatus.SUCCESS
                        && response.data != null
                    ) {
                        view!!.findViewById<View>(R.id.view_group).visibility = View.VISIBLE
                    }
                    bindGroupView(response.data!!)
                },
                Consumer<Throwable> {
                    view!!.findViewById<View>(R.id.view_group).visibility = View.GONE
                })
    }

    /**
     * Loads the group header image as a bitmap and sizes its view to the screen width minus 20dp,
     * keeping the bitmap's aspect ratio. It then sets the header click and a horizontal list of
     * the products.
     */
    private fun bindGroupView(products: List<HomeFindProduct>) {
        Glide.with(view!!.findViewById<ImageView>(R.id.iv_more))
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .load(R.mipmap.ic_home_group_bg)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    var w = resource.width
                    var h = resource.height
                    var params =
                        view!!.findViewById<ImageView>(R.id.iv_more).layoutParams as LinearLayout.LayoutParams
                    params.width = SystemUtils.getScreenWidth(requireContext()) - DeviceUtil.dip2px(
                        requireContext(),
                        20.0f
                    )
                    // Height follows width by h / w in integer math. Example: if the screen is
                    // 1080px and dip2px turns 20dp into 60px, the width is 1020; a 750x300 bitmap
                    // then gets height 1020 * 300 / 750 = 408.
                    params.height =
                        (SystemUtils.getScreenWidth(requireContext()) - DeviceUtil.dip2px(
                            requireContext(),
                            20.0f
                        )) * h / w
                    view!!.findViewById<ImageView>(R.id.iv_more).setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        view!!.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            ARouter.getInstance().build("/app/group_product").navigation()
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // A new adapter is created on each bind and filled through setNewData.
        val groupAdapter: ProductAdapter = ProductAdapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = groupAdapter
        groupAdapter.setNewData(products)
    }


    /**
     * Loads tab categories only at start, never on refresh. A non-success code or null data
     * returns before initTablayout, so the pager gets no adapter. A request error still builds the
     * pager, with only the leading "all" tab.
     */
    private fun getCategorys() {
        RetrofitManager.service.getCategories().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(Consumer<DataResponse<List<Category>>> { response ->
                if (response.code !== ErrorStatus.SUCCESS || response.data == null) {
                    return@Consumer
                }

                initTablayout(response.data!!)
            }, Consumer<Throwable> {
                initTablayout(ArrayList<Category>())
            })
    }

    /**
     * Rebuilds titles and attaches a new adapter on the child fragment manager, so the tab pages
     * are nested in this fragment. It then links the TabLayout, so tab labels come from
     * getPageTitle.
     */
    private fun initTablayout(list: List<Category>) {
        titles.clear()
        titles.add(0, Category(null, "全部", 0, 0, 0, "", 0))
        titles.addAll(list)
        mPageAdapter = ViewPagerTabAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = mPageAdapter
        // Each call adds a page-change listener. Selecting a page calls initData on whatever
        // fragment currentFragment holds at that moment, as last recorded by setPrimaryItem.
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentFragment?.initData()
            }

        })
        view!!.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.view_pager))

    }

    /**
     * Every page is built from titles by index: title, fragment and count all read the outer list,
     * so position 0 is always the "all" entry.
     */
    inner class ViewPagerTabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return titles.get(position).name
        }

        override fun getItem(position: Int): Fragment {
            // Each page is a new HomeProductFragment given its category id. As a state pager
            // adapter it may destroy and recreate pages while the user swipes.
            return HomeProductFragment(titles.get(position).id)
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Called when the pager settles on a page. Recording it here lets the refresh and
         * page-change code reach the visible list.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            if (`object` is HomeProductFragment) {
                currentFragment = `object`
            }
        }
    }
}
