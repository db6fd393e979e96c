/*
 * Shows the products of the cabinet that LxmcUtils.getCabinet() returns, as a three-column grid
 * under a header that holds an ad banner, a search entry, a hot-products grid and a wide image.
 * initView builds that header only when the cabinet has a name, and otherwise asks the callback to
 * change fragment. initData then fires three independent requests for the banner, the hot products
 * and the paged list, and each one writes into views the header set up. Products carry a
 * showCartNum from CartHelper that is stamped when data arrives and again on each
 * event_cart_changed broadcast. Showing the fragment again after it was hidden repeats all three
 * requests.
 */
package com.garronex.mall.ui.main.cabinet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.data.Advertise
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.main.ICabinetChangeFragment
import com.garronex.mall.ui.main.cabinet.model.CabinetHotModel
import com.garronex.mall.ui.main.cabinet.model.CabinetProductModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.AdvertiseImageHolderView
import com.garronex.mall.view.itemdecoration.CabinetProduc3tItemDecoration
import com.garronex.mall.view.itemdecoration.CabinetProductHeaderItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_cabinet2.*

class CabinetFragment2(private var callback: ICabinetChangeFragment? = null) : BaseRecyclerFragment<CabinetProductModel>() {
    // Header views found in initView. They stay null when the cabinet has no name, and the request
    // callbacks reach them through ?., so the hide and show steps are skipped while they are null.
    private var banner_view : ConvenientBanner<Advertise>? = null
    private var tv_search : TextView? = null
    private var nv_hot_product: RecyclerView? = null
    // Adapter of the hot-products grid in the header. It is separate from the main list adapter
    // that getAdapter makes, and both bindHotInfo and initEvent write its data.
    val hotAdapter = CabinetProductAdapter()

    private var iv_cabinet_product: ImageView? = null
    private var iv_hot_title: ImageView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // a fragment the system recreates gets its host back as the callback
        if (callback == null) callback = context as? ICabinetChangeFragment
    }

    override fun initView() {
        super.initView()
        recycler_view.addItemDecoration(CabinetProduc3tItemDecoration())
        // The cabinet name gates the whole header. With a name, the header is built and both grids
        // get click handlers; without one, nothing is built and the callback is told to switch
        // fragment at once.
        if (!LxmcUtils.getCabinet()?.name.isNullOrEmpty()) {
            tv_cabinet_name.text = LxmcUtils.getCabinet()?.name

            // Tapping the location icon or the name makes the same changeFragment(false) call that
            // a missing name makes.
            iv_location.setOnClickListener {
                callback?.changeFragment(false)
            }
            tv_cabinet_name.setOnClickListener {
                callback?.changeFragment(false)
            }

            // Inflated with no parent and attached later through mAdapter.addHeaderView, so it
            // scrolls with the list as its header.
            val headerView = LayoutInflater.from(context).inflate(R.layout.view_header_cabinet, null, false)
            banner_view = headerView.findViewById<ConvenientBanner<Advertise>>(R.id.banner_view)
            tv_search = headerView.findViewById<TextView>(R.id.tv_search)
            iv_hot_title = headerView.findViewById(R.id.iv_hot_title)
            tv_search?.setOnClickListener {
                ARouter.getInstance().build("/app/cabinet_search").navigation()
            }

            nv_hot_product = headerView.findViewById(R.id.nv_hot_product)
            // Scrolling is off in both directions, so the three-column hot grid lays out all its
            // rows inside the header and only the outer list scrolls.
            nv_hot_product?.layoutManager = object : GridLayoutManager(context, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            nv_hot_product?.addItemDecoration(CabinetProductHeaderItemDecoration())
            nv_hot_product?.setHasFixedSize(true)
            nv_hot_product?.adapter = hotAdapter
            // Both grids open the same product detail route with the item's id and skuId, and with
            // key_is_cabinet set to true.
            hotAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val model = adapter.getItem(position) as CabinetProductModel
                ARouter.getInstance().build("/app/product_detail")
                        .withLong("id", model.id)
                        .withLong("skuId", model.skuId)
                        .withBoolean("key_is_cabinet", true)
                        .navigation()
            }

            iv_cabinet_product = headerView.findViewById(R.id.iv_cabinet_product)
            // Loaded with this fragment, so the request ends with it; started once iv_cabinet_product
            // is there, as a cached bitmap arrives at once.
            loadScaledToWidth("https://assets.shop.example/mall/img/20200529/9a6c1fb21ec34cdb9a95e2e4deb80d1e/allproducts.png") { iv_cabinet_product }

            mAdapter.addHeaderView(headerView)
            mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val model = adapter.getItem(position) as CabinetProductModel
                ARouter.getInstance().build("/app/product_detail")
                        .withLong("id", model.id)
                        .withLong("skuId", model.skuId)
                        .withBoolean("key_is_cabinet", true)
                        .navigation()
            }
        } else {
            callback?.changeFragment(false)
        }
    }

    // Refresh and load-more are both on. loadMore below answers load-more by calling
    // getCabinetProduct again.
    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cabinet2
    }

    // The main list uses three columns, the same count as the hot grid in the header.
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    // The three requests run independently and may finish in any order. Each one touches only its
    // own views and adapter.
    override fun initData() {
        getAdList()
        getHotProduct()
        getCabinetProduct()
    }

    override fun initEvent() {
        // The observer is tied to this fragment's lifecycle. The String payload is ignored, every
        // item in both adapters is recounted from CartHelper, and both adapters are then redrawn
        // in full.
        LiveEventBus
                .get()
                .with("event_cart_changed", String::class.java)
                .observe(this, Observer {
                    hotAdapter.data.forEach { itemData ->
                        itemData.showCartNum = CartHelper.getProductQuantityInCart(itemData.id, itemData.cabinetId)
                    }
                    hotAdapter.notifyDataSetChanged()

                    mAdapter.data.forEach { itemData ->
                        itemData.showCartNum = CartHelper.getProductQuantityInCart(itemData.id, itemData.cabinetId)
                    }
                    mAdapter.notifyDataSetChanged()
                })
    }

    private fun getCabinetProduct() {
        // The page argument is mCurrentPageNum as it stands at call time, and the second argument
        // is sent as null.
        RetrofitManager.service.getProductByCabinetCategory(LxmcUtils.getCabinet().id.toLong(), null,mCurrentPageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe({ response ->

                    if (response.code == ErrorStatus.SUCCESS && response.data != null) {
                        response.data?.forEach { itemData ->
                            itemData.showCartNum = CartHelper.getProductQuantityInCart(itemData.id, itemData.cabinetId)
                        }
                        onRequestSuccess((response.data) ?: arrayListOf())
                    } else {
                        onReqeustFail()
                    }
                }, {
                    onReqeustFail()
                })
    }

    private fun getHotProduct() {
        // Only the first group in the returned list is shown. An empty list or an error hides both
        // the hot title image and the grid, and a non-empty list shows them again, so a later
        // reload can undo an earlier hide.
        addRequest(RetrofitManager.service.getCabinetHotProduct(LxmcUtils.getCabinet().id.toLong())).subscribe(object : BaseSubscriber<List<CabinetHotModel>>() {
            override fun onNext(t: List<CabinetHotModel>) {
                if (t.isEmpty()) {
                    iv_hot_title?.visibility = View.GONE
                    nv_hot_product?.visibility = View.GONE
                } else {
                    iv_hot_title?.visibility = View.VISIBLE
                    nv_hot_product?.visibility = View.VISIBLE
                    bindHotInfo(t[0])
                }
            }

            override fun onError(t: Throwable) {
                iv_hot_title?.visibility = View.GONE
                nv_hot_product?.visibility = View.GONE
            }
        })
    }

    /** Loads the picture into the view that [view] gives when it arrives, at the full screen width less 20dp. */
    private fun loadScaledToWidth(url: String, view: () -> ImageView?) {
        // view is called when the bitmap arrives, not when the request starts, so it reads the
        // field as it is at that moment; if it gives null, both the resize and the bitmap are
        // skipped. Glide.with(this) ties the request to this fragment.
        Glide.with(this)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_lxmc_default)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val width = resource.width
                        val height = resource.height
                        val params = view()?.layoutParams
                        // The width is the screen width less 20dp, and the height keeps the
                        // bitmap's aspect ratio using integer maths that multiplies before
                        // dividing. On a 1080px screen where 20dp is 60px, a 750x300 bitmap gets
                        // 1020 wide and 1020*300/750 = 408 high.
                        params?.width = ScreenUtil.getScreenWidth(context) - DeviceUtil.dip2px(context!!, 20f)
                        params?.height = (ScreenUtil.getScreenWidth(context) - DeviceUtil.dip2px(context!!, 20f)) * height / width
                        view()?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
    }

    private fun bindHotInfo(cabinetHotModel: CabinetHotModel) {
        // The group's banner fills iv_hot_title at the scaled width. Its products are stamped with
        // cart counts and then replace the hot grid's data.
        loadScaledToWidth(cabinetHotModel.banner) { iv_hot_title }

        cabinetHotModel.productList.forEach {
            it.showCartNum = CartHelper.getProductQuantityInCart(it.id, it.cabinetId)
        }
        hotAdapter.setNewData(cabinetHotModel.productList)
    }

    // Each call returns a new adapter, distinct from hotAdapter, so the two grids hold separate
    // data lists.
    override fun getAdapter(): BaseQuickAdapter<CabinetProductModel, BaseViewHolder> {
        return CabinetProductAdapter()
    }

    override fun loadMore() {
        getCabinetProduct()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On being shown again, all three requests rerun and the name is reread, so the views
        // follow whichever cabinet LxmcUtils.getCabinet() returns now. The header itself is not
        // rebuilt.
        if (!hidden) {
            initData()
            tv_cabinet_name.text = LxmcUtils.getCabinet()?.name
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the callback means this fragment no longer holds a reference to its host after
        // destruction.
        callback = null
    }

    @SuppressLint("CheckResult")
    private fun getAdList() {
        // The Disposable that subscribe returns is discarded, which is what the CheckResult
        // suppression covers.
        RetrofitManager.service.adList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response == null) {
                        return@subscribe
                    }
                    // A missing response does nothing at all, while a non-SUCCESS code or empty data
                    // hides the banner.
                    if (response.code != ErrorStatus.SUCCESS || response.data.isNullOrEmpty()) {
                        banner_view?.visibility = View.GONE
                        return@subscribe
                    }
                    banner_view?.visibility = View.VISIBLE
                    (banner_view as ConvenientBanner<Advertise>).setPages(object : CBViewHolderCreator {
                        override fun getLayoutId(): Int {
                            return R.layout.home_bannerview
                        }

                        override fun createHolder(itemView: View?): Holder<*> {
                            return AdvertiseImageHolderView(itemView)
                        }
                    }, response.data)
                            .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused))
                            .setOnItemClickListener(OnItemClickListener { position ->
                                if (TextUtils.isEmpty(response.data!![position].appJumpUrl)) {
                                    return@OnItemClickListener
                                }
                                ARouter.getInstance().build(Uri.parse(response.data!![position].appJumpUrl)).navigation()
                            })
                    // Auto-turning starts only after the pages, indicator and click listener are
                    // in place.
                    banner_view?.startTurning()
                }, {
                    // A failed request hides the banner, just as a non-SUCCESS code or empty data
                    // does.
                    banner_view?.visibility = View.GONE
                })

    }
}
