/*
 * Builds the home feed as one typed list shown in a 10-span grid, and pages more products in as
 * the user scrolls. On view creation and on pull-to-refresh, initData resets paging and zips four
 * requests (content, flash, product page 1, group) into one ordered list of entries that replaces
 * `list` on the main thread. loadMore raises pageNum and appends products to the same list. It
 * undoes the raise when a page is empty or fails. The adapter and the span lookup both read
 * `list`, so each change to it is followed by notifyDataSetChanged, and event-bus messages about
 * the cabinet or cart only trigger that redraw.
 */
package com.garronex.mall.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.data.Advertise
import com.garronex.mall.data.Category
import com.garronex.mall.data.DataResponse
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.ui.main.model.HomeBannerEntity
import com.garronex.mall.ui.main.model.HomeCabinetEntity
import com.garronex.mall.ui.main.model.HomeCategoryEntity
import com.garronex.mall.ui.main.model.HomeContentEntity
import com.garronex.mall.ui.main.model.HomeContentModel
import com.garronex.mall.ui.main.model.HomeEntity
import com.garronex.mall.ui.main.model.HomeEntityType
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.ui.main.model.HomeFlashEntity
import com.garronex.mall.ui.main.model.HomeFlashModel
import com.garronex.mall.ui.main.model.HomeFlashWrapperModel
import com.garronex.mall.ui.main.model.HomeGroupEntity
import com.garronex.mall.ui.main.model.HomeProductEntity
import com.garronex.mall.ui.main.model.HomeRechargeEntity
import com.garronex.mall.ui.main.model.NewHomeModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.home.HomeProductItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_new_home.*
import kotlinx.android.synthetic.main.fragment_new_home.view.*

class NewHomeFragment : BaseFragment() {

    // Last product page requested: initData sets it to 1, and loadMore pre-increments it, so the
    // first load-more asks for page 2.
    var pageNum = 1
    var pageSize = 10
    // Shared backing list: the adapter shows it and the span lookup indexes it, so its positions
    // are the adapter positions.
    val list = ArrayList<HomeEntity>()

    // Each initData call assigns all four anew, and they are only consumed by that call's zip.
    var contentObservable: Observable<DataResponse<NewHomeModel>>? = null
    var flashObservable: Observable<DataResponse<List<HomeFlashModel>>>? = null
    var productObservable: Observable<DataResponse<List<HomeFindProduct>>>? = null
    var groupObservable: Observable<DataResponse<List<HomeFindProduct>>>? = null

    // Assigned in initView, while initEvent and both subscribers use it, so initView has to run
    // before them.
    lateinit var homeAdapter: NewHomeAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: initView creates the adapter and grid that initData fills and
        // initEvent redraws.
        initView()
        initData()
        initEvent()
    }

    private fun initEvent() {
        // Observing with the fragment as owner ties the subscription to its lifecycle, and the
        // handler only redraws the current items without reloading them.
        LiveEventBus.get().with("event_cabinet_changed").observe(this, {
            homeAdapter.notifyDataSetChanged()
        })
        LiveEventBus.get().with("event_cart_changed").observe(this, {
            requireView().recycler_view.smoothScrollBy(1, 1)
            homeAdapter.notifyDataSetChanged()
        })
    }

    // The same two instances go into every list initData builds, so whatever state they hold
    // carries over a refresh.
    var homeRechargeEntity = HomeRechargeEntity()
    var homeCabinetEntity = HomeCabinetEntity()

    private fun initView() {
        tv_search.setOnClickListener {
            ARouter.getInstance().build("/app/search").navigation()
        }

        homeAdapter = NewHomeAdapter(list)
        val gridLayoutManager = GridLayoutManager(context, 10)

        requireView().recycler_view.run {
            layoutManager = gridLayoutManager
            adapter = homeAdapter
        }

        requireView().recycler_view.addItemDecoration(HomeProductItemDecoration())

        // The grid has 10 spans: BANNER fills a row, CATEGORY takes 2 spans so five share a row,
        // PRODUCT takes 5 spans so two share a row, and every other type fills a row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads the shared list directly, so it has to hold exactly what the adapter was
                // last told about.
                val homeEntity = list[position]
                return when (homeEntity.getItemType()) {
                    HomeEntityType.BANNER -> 10
                    HomeEntityType.CATEGORY -> 2
                    HomeEntityType.PRODUCT -> 5
                    else -> 10
                }
            }
        }

        requireView().smart_refresh_layout.apply {
            setEnableAutoLoadMore(true)
            setEnableScrollContentWhenLoaded(true)
            setPrimaryColorsId(R.color.color_f4f4f4)
            setRefreshHeader(ClassicsHeader(this@NewHomeFragment.context))
            setRefreshFooter(ClassicsFooter(this@NewHomeFragment.context))
            // While a refresh or load-more is running, the content under the refresh layout
            // ignores touches.
            setDisableContentWhenLoading(true)
            setDisableContentWhenRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh reruns the whole first-page load, which also resets pageNum to 1.
                    initData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMore()
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        // Paging restarts because the zipped result replaces every loaded product.
        pageNum = 1

        // Falls back to an empty city id when no location city is known.
        contentObservable = RetrofitManager.service.homeContent(
            LxmcUtils.getLocationCity()?.cityId ?: ""
        ).subscribeOn(Schedulers.io())
        flashObservable = RetrofitManager.service.flash().subscribeOn(Schedulers.io())
        productObservable = RetrofitManager.service.homeFindProduct(pageNum, pageSize)
            .subscribeOn(Schedulers.io())
        // Always asks for page 1, independent of pageNum.
        groupObservable =
            RetrofitManager.service.groupProductList(null, 1).subscribeOn(Schedulers.io())

        // Zip emits once, after all four requests have each produced a response; if any one of
        // them errors, the whole zip errors and the old list stays shown.
        Observable.zip(
            contentObservable,
            flashObservable,
            productObservable,
            groupObservable,
            Function4 { homeContentResponse: DataResponse<NewHomeModel>,
                        flashResponse: DataResponse<List<HomeFlashModel>>,
                        findProductResponse: DataResponse<List<HomeFindProduct>>,
                        groupProductResponse: DataResponse<List<HomeFindProduct>>
                ->
                val resp = ArrayList<HomeEntity>()

                // Entries are appended in display order: banner, categories, recharge, cabinet,
                // group, flash, contents and finally products, which keeps products last so
                // loadMore can append to them.
                var banners: List<Advertise>? = null
                var categories: List<Category>? = null
                var contents: List<HomeContentModel>? = null
                var city: String? = null

                // A response whose code is not SUCCESS leaves its section empty instead of failing the
                // page; the sections below are then skipped.
                if (homeContentResponse != null && homeContentResponse.code == ErrorStatus.SUCCESS) {
                    val homeContent = homeContentResponse.data
                    if (homeContent != null) {
                        city = homeContent.city?.name
                        categories = homeContent.categories
                        contents = homeContent.content
                        banners = homeContent.advertise
                    }
                }
                var flashProductList: List<HomeFlashModel>? = null
                if (flashResponse != null && flashResponse.code == ErrorStatus.SUCCESS) {
                    flashProductList = flashResponse.data
                }
                var findProductList: List<HomeFindProduct>? = null
                if (findProductResponse != null && findProductResponse.code == ErrorStatus.SUCCESS) {
                    findProductList = findProductResponse.data
                }
                if (!banners.isNullOrEmpty()) {
                    resp.add(HomeBannerEntity(banners))
                }
                if (categories != null) {
                    for (category in categories) {
                        resp.add(HomeCategoryEntity(category))
                    }
                    // Fill the last category row up to five cells with placeholders
                    val remain = categories.size % 5
                    // Example: 7 categories give remain 2, so 3 placeholders are added, making 10
                    // cells that fill two rows of five at 2 spans each.
                    if (remain > 0) {
                        val count = 5 - remain
                        for (i in 0 until count) {
                            val category = Category(
                                -1,
                                "",
                                -1,
                                -1,
                                -1,
                                "",
                                -1,
                                false,
                                true
                            )
                            resp.add(HomeCategoryEntity(category))
                        }
                    }
                }
                // These two entries are added even when every response failed, so a refresh always
                // leaves at least them.
                resp.add(homeRechargeEntity)
                resp.add(homeCabinetEntity)
                // The group section appears only for a successful, non-empty response, as a single
                // entry holding the whole list.
                if (groupProductResponse != null && groupProductResponse.code == ErrorStatus.SUCCESS) {
                    groupProductResponse.data?.let {
                        if (it.isNotEmpty()) {
                            resp.add(HomeGroupEntity(it))
                        }
                    }
                }
                if (!flashProductList.isNullOrEmpty()) {
                    // Group flash sale products by their start time
                    val flashList = ArrayList<HomeFlashWrapperModel>()
                    flashProductList?.apply {
                        for (flashModel in this) {
                            // Each flash product first gets its own one-item wrapper carrying its
                            // start date.
                            val flashWrapperModel = HomeFlashWrapperModel()
                            flashWrapperModel.flashTime = flashModel.flashStartDate
                            (flashWrapperModel.flashProductList as ArrayList).add(flashModel)
                            // Whether a wrapper counts as already present depends on
                            // HomeFlashWrapperModel equality. On a match, the product is added to
                            // every existing wrapper with the same flashTime; otherwise the new
                            // wrapper starts a group, so groups keep first-seen order.
                            if (flashList.contains(flashWrapperModel)) {
                                for (wrapperModel in flashList) {
                                    if (wrapperModel.flashTime == flashWrapperModel.flashTime) {
                                        (wrapperModel.flashProductList as ArrayList).addAll(
                                            flashWrapperModel.flashProductList!!
                                        )
                                    }
                                }
                            } else {
                                flashList.add(flashWrapperModel)
                            }
                        }
                    }
                    if (flashList.isNotEmpty()) {
                        resp.add(HomeFlashEntity(flashList))
                    }
                }
                // Each content item becomes its own full-width entry.
                if (contents != null) {
                    for (content in contents) {
                        resp.add(HomeContentEntity(content))
                    }
                }
                if (findProductList != null) {
                    for (product in findProductList) {
                        resp.add(HomeProductEntity(product))
                    }
                }
                return@Function4 resp
            }
        ).compose(getProvider().bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<List<HomeEntity>>() {
                // Replaces the whole list rather than appending, so a refresh drops any pages
                // loadMore had added.
                override fun onNext(resp: List<HomeEntity>) {
                    requireView().smart_refresh_layout.finishRefresh()
                    list.clear()
                    list.addAll(resp)
                    homeAdapter.notifyDataSetChanged()
                }

                // finishRefresh already ran in onNext, and this call reports the refresh as
                // successful.
                override fun onComplete() {
                    requireView().smart_refresh_layout.finishRefresh(true)
                }

                // The list keeps its previous contents, and the refresh is reported as failed with
                // the error message shown as a toast.
                override fun onError(t: Throwable) {
                    requireView().smart_refresh_layout.finishRefresh(false)
                    Toast.makeText(context, t.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun loadMore() {
        // Pre-incrementing makes the request use the new page number; a failure or an empty result
        // undoes it.
        RetrofitManager.service.homeFindProduct(
            ++pageNum, pageSize
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .doFinally {
            // Also runs when the screen is destroyed, and then there is no view left.
            view?.smart_refresh_layout?.finishLoadMore()
        }.subscribe({
            var productList: List<HomeFindProduct>? = null
            // A response with any other code is handled as an empty page.
            if (it != null && it.code == ErrorStatus.SUCCESS) productList = it.data

            if (productList.isNullOrEmpty()) {
                // Rolls back so the next scroll asks for the same page again. Example: page 3
                // comes back empty, pageNum returns to 2, and the next load-more requests 3 again.
                pageNum--
            } else {
                productList?.let {
                    for (product in it) {
                        // Appended at the end, after the products already loaded, so new items
                        // join the two-per-row product grid.
                        list.add(HomeProductEntity(product))
                    }
                }
                homeAdapter.notifyDataSetChanged()
            }
        }, {
            // A failed request rolls back pageNum the same way as an empty page.
            pageNum--
        })
    }
}
