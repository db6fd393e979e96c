/*
 * Shows one product's detail page. It reads the product id and an optional SKU id from the launch
 * intent, then fetches the product detail from the server in initData. From that result it builds
 * a list of section entities (banner, flash or group activity, unit info, detail pictures), which
 * ProductDetailAdapter renders in a RecyclerView. The fetched productDetailModel is shared by the
 * bottom-bar handlers (buy now, add to cart, phone) and by share, so those handlers rely on the
 * request having already succeeded. The type field, also set from the fetched product, picks the
 * buy type sent to order confirm and the price text on the share card, while the cart badge is
 * refreshed from CartHelper at startup, after each successful add and on every cart-changed event.
 */
package com.garronex.mall.ui.product

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.cart.AddCartAnimationHelper
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.cart.ICartHelperCallback
import com.garronex.mall.ui.dialog.ProductSkuDialog
import com.garronex.mall.ui.dialog.ShareDialog
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.garronex.mall.ui.product.model.FlashActiviteEntity
import com.garronex.mall.ui.product.model.GroupActiveEntity
import com.garronex.mall.ui.product.model.ProductDetailBannerEntity
import com.garronex.mall.ui.product.model.ProductDetailEntity
import com.garronex.mall.ui.product.model.ProductDetailModel
import com.garronex.mall.ui.product.model.ProductDetailPicEntity
import com.garronex.mall.ui.product.model.ProductInfoModel
import com.garronex.mall.ui.product.model.ProductUnitEntity
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.makePhoneCall
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Registered with ARouter under this path. Callers pass "id" and, optionally, "skuId" as long
 * extras.
 */
@Route(path = "/app/product_detail")
class NewProductDetailActivity : BaseLxmcActivity() {
    /**
     * Built in code in initView and appended to the toolbar's right side. The login and logout
     * observers reset its icon.
     */
    lateinit var ivRight: ImageView
    var mAdapter: ProductDetailAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Assigned only in the success callback of the detail request. Every click handler and share
     * read it, so they require that response to have arrived first.
     */
    lateinit var productDetailModel: ProductDetailModel
    /**
     * The same list instance is handed to the adapter, so initData appends to it in place and then
     * notifies the adapter once.
     */
    var detailList = arrayListOf<ProductDetailEntity>()
    var mDistanceY: Float = 0F

    /**
     * -1 marks a missing id, and initIntent closes the activity in that case.
     */
    @JvmField
    @Autowired(name = "id")
    var productId: Long = -1

    /**
     * -1 means no SKU was requested, and initData sends null to the server instead.
     */
    @JvmField
    @Autowired(name = "skuId")
    var skuId: Long = -1

    /**
     * ARouter injects the autowired fields first, then both values are read again from the intent
     * extras with a -1 default. Whatever the extras hold therefore wins. Returns false, after
     * showing a toast and finishing, when no product id was supplied.
     */
    override fun initIntent(): Boolean {
        ARouter.getInstance().inject(this)
        productId = intent.getLongExtra("id", -1)
        skuId = intent.getLongExtra("skuId", -1)
        if (productId == -1L) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
        return true
    }

    /**
     * Subscribes to three LiveEventBus channels, each observed with this activity as the lifecycle
     * owner; the payload string is ignored in every handler.
     */
    override fun initEvent() {
        LiveEventBus.get()
            .with("event_login", String::class.java)
            .observe(this, object : Observer<String?> {
                override fun onChanged(t: String?) {
                    // A null user yields a null flag, which takes the else branch.
                    val leader = App.appConfig.user?.isLeader
                    if (leader != null && leader == 1) {
                        ivRight.setImageResource(R.mipmap.ic_share_leader)
                    } else {
                        ivRight.setImageResource(R.mipmap.ic_share_leader)
                    }

                }
            })
        LiveEventBus.get()
            .with("event_logout", String::class.java)
            .observe(this, object : Observer<String?> {
                override fun onChanged(t: String?) {
                    val leader = App.appConfig.user?.isLeader
                    if (leader != null && leader == 1) {
                        ivRight.setImageResource(R.mipmap.ic_share_leader)
                    } else {
                        ivRight.setImageResource(R.mipmap.ic_share_leader)
                    }

                }
            })
        LiveEventBus.get()
            .with("event_cart_changed", String::class.java)
            .observe(this, object : Observer<String?> {
                override fun onChanged(t: String?) {
                    // Shows the badge with the current count when it is positive and hides it
                    // otherwise. The same check appears in initView and in both addCart success
                    // callbacks.
                    if (CartHelper.getCartNum() > 0) {
                        findViewById<TextView>(R.id.tv_quantity).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_quantity).text =
                            CartHelper.getCartNum().toString() + ""
                    } else {
                        findViewById<TextView>(R.id.tv_quantity).visibility = View.GONE
                    }
                }
            })

    }

    override fun initView() {
        initTitleBar(findViewById(R.id.titleBar), "")
        findViewById<LxmcToolbar>(R.id.titleBar).setIvBackRes(R.mipmap.ic_detail_back)
        //初始化右侧分享按钮
        ivRight = ImageView(this)
        val leader = App.appConfig.user?.isLeader
        if (leader != null && leader == 1) {
            ivRight.setImageResource(R.mipmap.ic_share_leader)
        } else {
            ivRight.setImageResource(R.mipmap.ic_share_leader)
        }
        // Full toolbar height with a 15dp right margin, converted to pixels for this device.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.rightMargin = DeviceUtil.dip2px(this, 15F)
        ivRight.setLayoutParams(layoutParams)
        ivRight.setOnClickListener(View.OnClickListener { share() })
        findViewById<LxmcToolbar>(R.id.titleBar).addRightView(ivRight)
        findViewById<LxmcToolbar>(R.id.titleBar).hideRightView(true)

        mAdapter = ProductDetailAdapter(detailList)
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        // Both the cart text and the cart container open the main screen with tab index 3.
        findViewById<TextView>(R.id.tv_cart).setOnClickListener {
            ARouter.getInstance().build("/app/main").withInt("key_main_tab", 3).navigation()
        }

        findViewById<LinearLayout>(R.id.rl_cart).setOnClickListener {
            ARouter.getInstance().build("/app/main").withInt("key_main_tab", 3).navigation()
        }

        // Dials only when the detail carries bizInfo; a missing phone number is passed on as an
        // empty string.
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener { view ->
            if (productDetailModel.bizInfo != null) {
                val bizInfo = productDetailModel.bizInfo
                val phoneNumber: String = bizInfo?.phoneNumber ?: ""
                makePhoneCall(phoneNumber)
            }
        }

        // Checks run in this order: the virtual-cabinet block, the stock check for products whose
        // isGroup is 0, then login. Only after these does it open the SKU dialog or go straight to
        // order confirm with quantity 1 and the product's own skuId.
        findViewById<TextView>(R.id.tv_buynow).setOnClickListener {
            if (isCabinet) {
                if (LxmcUtils.isVirtualCabinet()) {
                    val tip =  getString(R.string.virtual_cabinet_note)
                    showToast(tip)
                    return@setOnClickListener
                }
            }
            if (productDetailModel.product.isGroup==0){
                if(productDetailModel.product.realStock<=0){
                    showToast("该商品已售罄")
                    return@setOnClickListener
                }
            }
            if (!App.appConfig.isLogin()) {
                ARouter.getInstance().build("/app/login_by_wx").navigation()
            } else {
                // goConfirm does not read this flag, so it has no effect on the order request.
                val isGroupProduct = false
                if (productDetailModel.havaSku()) {
                    val dialog = ProductSkuDialog(
                        productDetailModel,
                        object : ProductSkuDialog.SkuSubmitCallback {
                            override fun submit(skuId: Long?, num: Long, oldSkuId: Long?) {
                                goConfirm(num, skuId, isGroupProduct)
                            }
                        })
                    dialog.show(supportFragmentManager, "sku_dialog")
                } else {
                    goConfirm(1, productDetailModel.product.skuId, isGroupProduct)
                }
            }
        }

        if (CartHelper.getCartNum() > 0) {
            findViewById<TextView>(R.id.tv_quantity).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_quantity).text = CartHelper.getCartNum().toString() + ""
        } else {
            findViewById<TextView>(R.id.tv_quantity).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_add_cart).setOnClickListener {
            // Same sold-out rule as buy now: a product with isGroup 0 and zero or negative
            // realStock is refused before any other check.
            if (productDetailModel.product.isGroup == 0 && productDetailModel.product.realStock  <= 0) {
                showToast("该商品已售罄")
                return@setOnClickListener
            }
            val isGroupProduct = false
            // For cabinet products, the stock is compared with how many of this product are
            // already in the cart for the current cabinet. For example, realStock 3 with 3 already
            // in the cart is refused, while 2 in the cart lets the add go ahead.
            if (productDetailModel.product.inCabinet == 1) {
                if (productDetailModel.product.realStock <= CartHelper.getProductQuantityInCart(
                        productId,
                        LxmcUtils.getCabinet().id
                    )
                ) {
                    showToast("库存不足")
                    return@setOnClickListener
                }
            }
            if (productDetailModel.havaSku()) {
                val dialog = ProductSkuDialog(
                    productDetailModel, object : ProductSkuDialog.SkuSubmitCallback {
                        override fun submit(skuId: Long?, num: Long, oldSkuId: Long?) {
                            // isGroupProduct is always false here, so leaderId stays null. The
                            // skuId and quantity chosen in the dialog are passed on.
                            var leaderId: Long?
                            leaderId = null
                            var leaderIdStr: String?
                            if (isGroupProduct) {
                                leaderIdStr = App.appConfig.user?.getRealLeaderId()
                                if (leaderIdStr != null) leaderId = leaderIdStr?.toLong()
                            }
                            addCart(num, skuId, leaderId)
                        }
                    }
                )
                dialog.show(supportFragmentManager, "sku_dialog")
            } else {
                // Without SKUs the quantity is 1. The sku sent is the skuId field read from the
                // launch intent, which is -1 when none was given.
                var leaderId: Long?
                leaderId = null
                var leaderIdStr: String?
                if (isGroupProduct) {
                    leaderIdStr = App.appConfig.user?.getRealLeaderId()
                    if (leaderIdStr != null) leaderId = leaderIdStr?.toLong()
                }
                addCart(1, skuId, leaderId)
            }
        }
    }

    /**
     * Adds to the cart without a leader id. On success it plays the fly-to-cart animation using
     * the product's main picture over the window's root view, then refreshes the badge; on failure
     * it toasts the server message.
     */
    private fun addCart(num: Long, skuId: Long?) {
        CartHelper.addCart(productId, skuId, num, object : ICartHelperCallback {
            override fun onSuccess() {
                //添加购物车动画
                val addCartAnimationHelper = AddCartAnimationHelper()
                addCartAnimationHelper.startAnimation(
                    findViewById<TextView>(R.id.tv_add_cart).rootView as ViewGroup,
                    this@NewProductDetailActivity,
                    productDetailModel.product.pic
                )

                if (CartHelper.getCartNum() > 0) {
                    findViewById<TextView>(R.id.tv_quantity).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_quantity).text =
                        CartHelper.getCartNum().toString() + ""
                } else {
                    findViewById<TextView>(R.id.tv_quantity).visibility = View.GONE
                }
            }

            override fun onFail(message: String) {
                showToast(message)
            }

        })
    }

    /**
     * Same flow as the two-argument overload, except that leaderId is forwarded to CartHelper as
     * well.
     */
    private fun addCart(num: Long, skuId: Long?, leaderId: Long?) {
        CartHelper.addCart(productId, skuId, leaderId, num, object : ICartHelperCallback {
            override fun onSuccess() {
                //添加购物车动画
                val addCartAnimationHelper = AddCartAnimationHelper()
                addCartAnimationHelper.startAnimation(
                    findViewById<TextView>(R.id.tv_add_cart).rootView as ViewGroup,
                    this@NewProductDetailActivity,
                    productDetailModel.product.pic
                )

                if (CartHelper.getCartNum() > 0) {
                    findViewById<TextView>(R.id.tv_quantity).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_quantity).text =
                        CartHelper.getCartNum().toString() + ""
                } else {
                    findViewById<TextView>(R.id.tv_quantity).visibility = View.GONE
                }
            }

            override fun onFail(message: String) {
                showToast(message)
            }

        })
    }

    //1=秒杀商品;2=拼团商品;3=普通商品
    var type = 3

    /**
     * 确认下单
     */
    fun goConfirm(num: Long, skuId: Long?, groupProduct: Boolean) {
        // The current type becomes the buy-now type. The request carries the product id and sku id
        // as strings, with an empty string when skuId is null. For example, productId 42, skuId
        // null and num 2 give "42", 2, "". The groupProduct parameter is not read.
        ARouter.getInstance().build("/app/order_confirm").withInt("key_buy_now_type", type)
            .withSerializable(
                "key_select_cart",
                OrderConfirmRequest(
                    null,
                    productId.toString() + "",
                    num,
                    if (skuId == null) "" else skuId.toString(),
                    "",
                    null
                )
            ).navigation()
    }

    /**
     * -1 is sent to the detail request as null.
     */
    var publishGroupId: Long = -1
    /**
     * Set from the fetched product as isGroup == 0; buy now checks it before the virtual-cabinet
     * rule.
     */
    var isCabinet = false;

    /**
     * 获取商品详情
     */
    @SuppressLint("CheckResult")
    override fun initData() {
        // The SKU and group ids are included only when they differ from -1. The result is handled
        // in the Consumer, and no error consumer is passed here.
        addRequest(
            RetrofitManager.service.productDetail(
                productId,
                if (skuId == -1L) null else skuId,
                if (publishGroupId == -1L) null else publishGroupId
            )
        ).subscribe(Consumer<ProductDetailModel> { bean ->
            productDetailModel = bean
            // The three spec lists are stored on the model from its own getters before updateUI
            // runs and before the sections are built.
            productDetailModel.sp1DataList = productDetailModel.getSp1List()
            productDetailModel.sp2DataList = productDetailModel.getSp2List()
            productDetailModel.sp3DataList = productDetailModel.getSp3List()
            // Runs before the sections are appended, so the bottom bar updates even though the
            // list is still empty at that point.
            updateUI()
            val product: ProductInfoModel = bean.product
            isCabinet = product.isGroup == 0
            val banners: ArrayList<String> = arrayListOf()
            // An empty albumPics gives a single banner of the main picture. Otherwise the
            // comma-separated album is used, so "a.jpg,b.jpg" yields two banners.
            if (TextUtils.isEmpty(product.albumPics)) {
                banners.add(product.pic)
            } else {
                banners.addAll(product.albumPics.split(","))
            }

            detailList.add(
                ProductDetailBannerEntity(
                    banners,
                    productDetailModel.product.realStock,
                    productDetailModel.product.isGroup,
                    productDetailModel.product.publishStatus,
                    productDetailModel.bizInfo
                )
            )
            // buyType starts at 1 for the flash case. Only the group branch sets 2 and the fallback
            // sets 3, so the flash branch must keep the initial value.
            var buyType = 1
            // The flash section needs a price that is both non-null and above zero, so a price of
            // 0 falls through to the group check. updateUI, by contrast, only tests for non-null.
            if (product.flashPromotionPrice != null && product.flashPromotionPrice!! > 0) {
                detailList.add(FlashActiviteEntity(productDetailModel))
            } else if (product.groupBuyingStart) {
                detailList.add(GroupActiveEntity(product))
                buyType = 2
            } else {
                buyType = 3
            }
            // Stored for later: goConfirm sends it as the buy type, and share picks the price
            // label from it.
            type = buyType
            detailList.add(ProductUnitEntity(product, productDetailModel.bizInfo))
            // The picture-detail section is appended only when the product has detail HTML.
            if (!product.detailHtml.isNullOrEmpty()) {
                //产品详情
                detailList.add(ProductDetailPicEntity(product))
            }
            // A single full refresh after all sections have been appended in display order:
            // banner, activity, unit, then pictures.
            mAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * An unpublished product (publishStatus 0) hides the whole bottom bar, and the phone button
     * appears only when bizInfo is present.
     */
    fun updateUI() {
        if (productDetailModel.product.publishStatus == 0) {
            findViewById<RelativeLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }

        if (productDetailModel.bizInfo != null) {
            findViewById<LinearLayout>(R.id.ll_phone).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_phone).visibility = View.GONE
        }

        if (productDetailModel.product.flashPromotionPrice != null) {
            val now: Long = System.currentTimeMillis()
            val startTime: Long = DateUtils.strDateToMills(
                productDetailModel.product.flashStartDate,
                "yyyy-MM-dd HH:mm:ss"
            )
            val endTime: Long = DateUtils.strDateToMills(
                productDetailModel.product.flashEndDate,
                "yyyy-MM-dd HH:mm:ss"
            )
            // Compares the flash start date with the current time formatted the same way. A result
            // of -1 or 0 hides the cart entry and add-to-cart and puts the flash price on the buy
            // button; any other result restores them with the normal buy label.
            val compare = LxmcUtils.dataStrCompare(
                productDetailModel.product.flashStartDate,
                LxmcUtils.dataToStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd HH:mm:ss"
            )
            if (compare == -1 || compare == 0) {
                findViewById<LinearLayout>(R.id.rl_cart).visibility = View.GONE
                findViewById<TextView>(R.id.tv_add_cart).visibility = View.GONE
                findViewById<TextView>(R.id.tv_buynow).text ="秒杀:¥${productDetailModel.product.flashPromotionPrice}"
            } else {
                findViewById<LinearLayout>(R.id.rl_cart).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_add_cart).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_buynow).text = "立即购买"
            }
        } else {
            // Group buying shows the cart controls and re-enables buy now with the normal label.
            // In the remaining case only visibility is restored, and the button text is left as it
            // was.
            if (productDetailModel.product.groupBuyingStart) {
                findViewById<LinearLayout>(R.id.rl_cart).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_add_cart).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_buynow).text ="立即购买"
                findViewById<TextView>(R.id.tv_buynow).setEnabled(true)
            } else {
                findViewById<LinearLayout>(R.id.rl_cart).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_add_cart).visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_product_detail
    }

    /**
     * Requests the mini-program code image on the io scheduler and decodes the response bytes into
     * a Bitmap, then builds the share dialog on the main thread. Any failure along the way,
     * including a decode that returns null, ends in the error toast.
     */
    private fun share() {
        RetrofitManager.service.miniCode(getMiniPages(), 80L, getMiniSence(""))
            .subscribeOn(Schedulers.io())
            .map { responseBody ->
                val bytes: ByteArray = responseBody.bytes()
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Bitmap> { bitmap ->
                    val nurseryName: String = productDetailModel.product.name
                    val sharePic = productDetailModel.product.sharePic
                    // Uses sharePic when it is non-blank and falls back to the main picture
                    // otherwise.
                    val nurseryImg: String =
                        if (sharePic != null && sharePic.isNotBlank()) productDetailModel.product.sharePic
                        else productDetailModel.product.pic
                    // Type 1 shows the flash price and type 2 the group price; every other value
                    // shows the regular price.
                    val sharePrice = when (type) {
                        1 -> "秒杀价¥${productDetailModel.product.flashPromotionPrice}"
                        2 -> "拼团价¥${productDetailModel.product.groupPrice}"
                        else -> "¥${productDetailModel.product.price}"
                    }
                    val miniPages: String = getMiniPages()
                    ShareDialog(
                        nurseryName,
                        nurseryImg,
                        sharePrice,
                        bitmap,
                        miniPages,
                        productId.toString(),
                        ""
                    ).show(supportFragmentManager, "share")
                },
                Consumer<Throwable> {
                    showToast("生成小程序码失败，请重试～")
                })
    }

    /**
     * Every type resolves to the same product page path.
     */
    private fun getMiniPages(): String {
        return when (type) {
            else -> {
                "pages/product/product"
            }
        }

    }

    /**
     * Combines the current user's id with the product id; user id 7 and product 42 give
     * "iId=7&id=42". With no user, the string template writes "null" for the id. The
     * sharepublishId parameter is not used.
     */
    private fun getMiniSence(sharepublishId: String): String {
        return "iId=" + App.appConfig.user?.id + "&id=" + productId
    }

}
