/*
 * Multi-type RecyclerView adapter for a product detail page. It registers a layout for each entity
 * itemType, and convert hands each row to one bind method, which casts the entity to its concrete
 * class. The banner row shows image pages, a stock or off-shelf label and the store distance. The
 * unit row picks one price to show: flash sale first, then group-buy, then member price, then the
 * plain price. The group and flash rows run RxJava countdowns on the main thread. Each countdown's
 * Disposable is kept as a tag on the row view and disposed on rebind, and it ends with the hosting
 * activity, so mContext must be a BaseActivity.
 */
package com.garronex.mall.ui.product

import android.graphics.Paint
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.base.BaseActivity
import com.garronex.mall.ui.product.model.FlashActiviteEntity
import com.garronex.mall.ui.product.model.GroupActiveEntity
import com.garronex.mall.ui.product.model.ProductDetailBannerEntity
import com.garronex.mall.ui.product.model.ProductDetailEntity
import com.garronex.mall.ui.product.model.ProductDetailEntityType
import com.garronex.mall.ui.product.model.ProductDetailPicEntity
import com.garronex.mall.ui.product.model.ProductUnitEntity
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.MyImageGetter
import com.garronex.mall.utils.MyTagHandler
import com.garronex.mall.view.MyProgressBar
import com.garronex.mall.view.floatingview.utils.SystemUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * Rows come from the list given to the base adapter. Each entity's itemType must be one of the
 * five registered constants, or its row gets no layout.
 */
class ProductDetailAdapter(data:ArrayList<ProductDetailEntity>) : BaseMultiItemQuickAdapter<ProductDetailEntity,BaseViewHolder>(data) {

    /**
     * Holds the list passed to the constructor, which the base adapter also receives. setData
     * changes only this field.
     */
    private var data: ArrayList<ProductDetailEntity> = data

    init {
        // The type constants must match the itemType values the entities report.
        addItemType(ProductDetailEntityType.BANNER,R.layout.item_prodetail_banner)
        addItemType(ProductDetailEntityType.UNIT, R.layout.item_prodetail_unit)
        addItemType(ProductDetailEntityType.RICH_TEXT, R.layout.item_prodetail_richtext);
        addItemType(ProductDetailEntityType.ACTIVE_GROUP,R.layout.item_prodetail_active_group);
        addItemType(ProductDetailEntityType.ACTIVE_FLASH,R.layout.item_prodetail_active_falsh);
    }

    /**
     * Returns whichever list this field holds, which after setData can be a list other than the
     * one passed to the base adapter.
     */
    fun getDetailList(): ArrayList<ProductDetailEntity> {
        return data
    }

    fun setData(data: ArrayList<ProductDetailEntity>) {
        this.data = data
    }

    /**
     * A null item or an unregistered itemType matches no branch, so nothing is bound.
     */
    override fun convert(helper:BaseViewHolder?,item:ProductDetailEntity?){
        when(item?.itemType){
            ProductDetailEntityType.BANNER -> {
                bindBanner(helper,item)
            }
            ProductDetailEntityType.UNIT -> {
                bindUnit(helper,item)
            }
            ProductDetailEntityType.RICH_TEXT -> {
                bindRichText(helper,item)
            }
            ProductDetailEntityType.ACTIVE_GROUP -> {
                bindActiveGroup(helper,item)
            }
            ProductDetailEntityType.ACTIVE_FLASH -> {
                bindFlash(helper,item)
            }
        }
    }

    /**
     * Only a FlashActiviteEntity whose detailModel.product is non-null gets a countdown. Any other
     * entity leaves the row untouched.
     */
    private fun bindFlash(helper: BaseViewHolder?, item: ProductDetailEntity?) {
        if (item !is FlashActiviteEntity){
            return
        }
        item.detailModel?.product?.let { flashProductDetail->
            var timeLeft:Long = 0
            // Both sides are the same date pattern, with "now" formatted to whole seconds. The
            // branches treat 1 as a start still ahead and -1 or 0 as already started. Any other
            // result leaves timeLeft at 0.
            val startCompare = LxmcUtils.dataStrCompare(flashProductDetail.flashStartDate,LxmcUtils.dataToStr(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"
            )
            when (startCompare) {
                -1, 0 -> {
                    val endCompare = LxmcUtils.dataStrCompare(flashProductDetail.flashEndDate,LxmcUtils.dataToStr(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"
                    )

                    // An end still ahead counts down to the end. Otherwise timeLeft stays 0, which
                    // makes the stream below complete at once.
                    if (endCompare == 1) {
                        //开抢
                        helper?.setText(R.id.tv_desc, "距离活动结束还有");
                        timeLeft = DateUtils.string2Millis(flashProductDetail.flashEndDate, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) - System.currentTimeMillis()
                    } else {
                        helper?.setText(R.id.tv_desc, "活动已结束");
                    }
                }
                1 -> {
                    //距离开始
                    helper?.setText(R.id.tv_desc, "距离活动开始还有");
                    timeLeft = DateUtils.string2Millis(flashProductDetail.flashStartDate, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) - System.currentTimeMillis()
                }
            }
            // Ticks every 100 ms starting at once, and each tick maps to the remaining
            // milliseconds. Example: timeLeft 2350 gives take(23), emitting 2350, 2250 … 150, then
            // completion. A timeLeft of 0 or less takes no ticks and goes straight to the
            // completion handler.
            var countDownDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).map { timeLeft - it * 100 }.take( if (timeLeft > 0) timeLeft / 100 else 0 )
            // The subscription lives until the hosting activity's ON_DESTROY or until this row is
            // bound again, which stops the row's previous countdown. The cast assumes the
            // adapter's context is a BaseActivity.
            (helper?.itemView?.getTag(R.id.tv_second) as? Disposable)?.dispose()
            // The tag key is the tv_second id, and the existing-tag lookup above uses the same
            // key. Errors are ignored by the empty second handler.
            helper?.itemView?.setTag(R.id.tv_second, countDownDisposable.compose((mContext as BaseActivity).provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe({
                // Each tick splits the remaining milliseconds into day, hour, minute and second
                // fields through DateUtils. The second field gets a fractional part appended.
                helper?.setText(R.id.tv_day, DateUtils.getDayByMillis(it))
                helper?.setText(R.id.tv_hour, DateUtils.getHoursByMillis(it));
                helper?.setText(R.id.tv_minute, DateUtils.getMinuteByMillis(it));
                helper?.setText(R.id.tv_second, DateUtils.getSecondByMillis(it) +"."+ DateUtils.getMillisSecondByMillis(it));
            },{},{
                // Completion shows the ended text and zeroes all fields. It runs both when the
                // countdown reaches its last tick and when no ticks were taken.
                helper?.setText(R.id.tv_desc, "活动已结束");
                helper?.setText(R.id.tv_day, "0");
                helper?.setText(R.id.tv_hour, "00");
                helper?.setText(R.id.tv_minute, "00");
                helper?.setText(R.id.tv_second, "00.0");
            }))
        }

    }

    /**
     * The cast is unchecked, so a non-banner entity throws while a null item stays null. Here
     * setGone's flag means "visible".
     */
    private fun bindBanner(helper:BaseViewHolder?,item: ProductDetailEntity?) {
        val banner = helper?.getView<ConvenientBanner<String>>(R.id.convenient_banner)
        val item = item as ProductDetailBannerEntity?
        //判断是否已下架
        if (item != null && item.publishStatus == 0){
           helper?.setGone(R.id.tv_no_stock,true)
            helper?.setText(R.id.tv_no_stock,"已下架")
        } else if (item != null && item.isGroup == 0){
            //判断库存
            helper?.setGone(R.id.tv_no_stock,item.realStock<=0)
            helper?.setText(R.id.tv_no_stock,"已售罄")
        } else {
           helper?.setGone(R.id.tv_no_stock,false)
        }

        //距离
        if (item?.bizInfo != null && LxmcUtils.getLocal() != null){
            helper?.setGone(R.id.rl_address,true)
            helper?.setText(R.id.tv_distance, "距离"+(LxmcUtils.getUnitDistance(DistanceUtil.getDistance(LatLng(LxmcUtils.getLocal().lat,LxmcUtils.getLocal().lng), LatLng((item.bizInfo?.lat?:"0.0").toDouble(),(item.bizInfo?.lng?:"0.0").toDouble()))))
            )
        } else {
            helper?.setGone(R.id.rl_address,false)
        }
        // Local to this bind call and captured by the click lambda, so each bind starts a fresh
        // debounce.
        var lastClickTimestamp:Long = 0
        (banner as ConvenientBanner<String>).setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View?): Holder<*> {
                return ProductDetailBannerHolder(itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.view_prodetail_banner
            }
        }, item?.banners)
            .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused))
            //设置点击监听事件
            .setOnItemClickListener({
                val currentTimeMillis = System.currentTimeMillis()
                // The timestamp is updated on every click, including ignored ones, so rapid taps
                // keep suppressing. Example: an accepted click at 0 ms, then 600 ms (ignored,
                // resets to 600), then 1400 ms (gap 800, ignored).
                if (currentTimeMillis - lastClickTimestamp >1000){

                    // Copies the banners into an ArrayList for withStringArrayList. In withInt
                    // below, `it` is the clicked page index from the outer lambda, not a banner
                    // string.
                    var imgs = ArrayList<String>()
                    item?.banners?.forEach {
                        imgs.add(it)
                    }
                    ARouter.getInstance().build("/app/zoom_img")
                        .withStringArrayList("key_imgs", imgs)
                        .withInt("key_position",it)
                        .navigation()
                }
                lastClickTimestamp = currentTimeMillis
            })
        // Auto-scroll is started again on every bind of this row.
        banner.startTurning()
    }

    /**
     * A safe cast, so a wrong entity type yields null. Then only the cart and store views are
     * changed: the cart is made invisible and the store block is hidden.
     */
    private fun bindUnit(helper:BaseViewHolder?,item: ProductDetailEntity?) {
        var item = item as? ProductUnitEntity
        // setVisible keeps the cart's space when hidden, unlike the setGone calls that remove
        // views from layout.
        helper?.setVisible(R.id.ll_cart,item?.showAdd?:false)
        helper?.setGone(R.id.ll_bizinfo,item?.bizInfo != null)
        helper?.setText(R.id.tv_bizinfo,item?.bizInfo?.name)
        item?.productInfo?.let {productDetail->
            helper?.setText(R.id.tv_name,productDetail.name)
            helper?.setText(R.id.tv_unit,productDetail.unit)
            helper?.setText(R.id.tv_sale,productDetail.sale.toString())
            helper?.setText(R.id.tv_desc,productDetail.detailDesc)
            //设置优惠信息是否显示
            helper?.setGone(R.id.ll_promotion,!TextUtils.isEmpty(productDetail.promotionMessage))
            helper?.setText(R.id.tv_promotion,productDetail.promotionMessage)
            //设置分享最高收益
            helper?.setText(R.id.tv_share_get,"分享最高可赚"+LxmcUtils.double2str((if(productDetail.bonus > productDetail.parentBonus)
                    productDetail.bonus * productDetail.realPrice else productDetail.parentBonus * productDetail.realPrice) / 100,2)
                +"元")

            // True only for memberLevelId 1 when vipPrice differs from the price it would replace.
            // That price is groupPrice once group buying has started, otherwise the plain price.
            // Equal prices show no member price.
            fun showsVipPrice():Boolean {
                val user = App.appConfig.user
                //判断是否为会员
                if (user?.memberLevelId == 1){
                    if (productDetail.groupBuyingStart){
                        if (productDetail.vipPrice != productDetail.groupPrice){
                            return true
                        }
                    } else if (productDetail.vipPrice != productDetail.price){
                        return true
                    }
                }
                return false
            }
            val vipPriceFlag = showsVipPrice()
            // The single-pass loop lets break skip later branches, which fixes the priority: flash
            // price, then group price, then member or plain price.
            do {
                // A null or non-positive flash price falls through to the group check.
                if (productDetail.flashPromotionPrice != null && productDetail.flashPromotionPrice!! > 0) {
                    //秒杀价
                    helper?.setGone(R.id.tv_price_label,true)
                    helper?.getView<TextView>(R.id.tv_price_label)?.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_price_label))
                    helper?.getView<TextView>(R.id.tv_price_label)?.getPaint()?.setFlags(Paint.ANTI_ALIAS_FLAG)
                    helper?.setText(R.id.tv_price_label,"秒杀价")
                    helper?.setTextColor(R.id.tv_price_label,ContextCompat.getColor(mContext,R.color.color_e23a47))

                    helper?.setText(R.id.tv_price,"¥"+productDetail.flashPromotionPrice)
                    break
                }
                if (productDetail.groupBuyingStart == true) {
                    //拼团价
                    helper?.setGone(R.id.tv_price_label,true)
                    helper?.getView<TextView>(R.id.tv_price_label)?.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_price_label))
                    helper?.getView<TextView>(R.id.tv_price_label)?.getPaint()?.setFlags(Paint.ANTI_ALIAS_FLAG)
                    helper?.setText(R.id.tv_price_label,"拼团价")
                    helper?.setTextColor(R.id.tv_price_label,ContextCompat.getColor(mContext,R.color.color_e23a47))

                    helper?.setText(R.id.tv_price,"¥"+productDetail.groupPrice)

                    break
                }

                // Member price shows the plain price struck through in tv_origin_price. The
                // originalPrice block after the loop sets that view's visibility and text again.
                if (vipPriceFlag){
                    //会员价
                    helper?.setText(R.id.tv_price,"会员价¥"+productDetail.vipPrice)
                    helper?.setGone(R.id.tv_origin_price,true)
                    helper?.setGone(R.id.tv_price_label,false)
                    helper?.getView<TextView>(R.id.tv_origin_price)?.setBackground(null)
                    // setFlags replaces all paint flags, leaving strike-through as the only one.
                    // That also drops anti-aliasing for this view.
                    helper?.getView<TextView>(R.id.tv_origin_price)?.getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                    helper?.setText(R.id.tv_origin_price,"¥"+productDetail.price)
                } else {
                    helper?.setGone(R.id.tv_price_label,false)

                    helper?.setText(R.id.tv_price,"¥"+productDetail.price)
                }
            } while (false)

            // Runs after every price branch. A positive originalPrice is shown struck through in
            // grey, and zero or less hides the view.
            if (productDetail.originalPrice > 0){
                //商品原价
                helper?.setGone(R.id.tv_origin_price,true)
                helper?.getView<TextView>(R.id.tv_origin_price)?.setBackground(null)
                helper?.getView<TextView>(R.id.tv_origin_price)?.getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                helper?.setText(R.id.tv_origin_price,"¥"+productDetail.originalPrice)
                helper?.setTextColor(R.id.tv_origin_price,ContextCompat.getColor(mContext,R.color.color_c1c1c1))
            } else {
                helper?.setGone(R.id.tv_origin_price,false)
            }
        }


    }

    /**
     * A safe cast, so a mismatched entity passes null HTML. Images are loaded through
     * MyImageGetter sized to the screen width, and custom tags go to MyTagHandler.
     */
    private fun bindRichText(helper:BaseViewHolder?,item: ProductDetailEntity?) {
        val item = item as? ProductDetailPicEntity?
        val richTv = helper?.getView<TextView>(R.id.tv_html)
        richTv?.run {
            setText(Html.fromHtml(item?.productInfo?.detailHtml,
                MyImageGetter(
                    mContext, helper?.getView<TextView>(
                        R.id.tv_html
                    ), SystemUtils.getScreenWidth(
                        mContext)
                ),MyTagHandler(mContext))
            )
        }
        // Makes link spans in the rendered HTML respond to taps. It is set after the text is
        // applied.
        richTv?.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Acts only on a GroupActiveEntity with non-null productInfo, showing the group price and
     * sales progress toward groupTargetSkuCount.
     */
    private fun bindActiveGroup(helper:BaseViewHolder?,item: ProductDetailEntity?) {
        (item as? GroupActiveEntity)?.productInfo?.let{groupDetailEntity ->
            helper?.setText(R.id.tv_limit_price,"限时团购：¥"+groupDetailEntity.groupPrice)
            helper?.getView<MyProgressBar>(R.id.stock_progress)
                ?.setTotalAndCurrentCount(groupDetailEntity.groupTargetSkuCount,groupDetailEntity.sale)
            //设置时间
            var startTime = System.currentTimeMillis()
            var timeLeft = DateUtils.string2Millis(groupDetailEntity.groupEndDate,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) - System.currentTimeMillis()
            var preStr = "活动已结束"
            when {
                // Before the start, counts down to the start. Example: start 10:00:00 and now
                // 09:58:30 give 90000 ms and take(90), showing "距离开始：" with 90 s down to 1 s.
                startTime < DateUtils.strDateToMills(groupDetailEntity.groupStartDate,"yyyy-MM-dd HH:mm:ss") -> {
                    timeLeft = DateUtils.strDateToMills(groupDetailEntity.groupStartDate,"yyyy-MM-dd HH:mm:ss") - startTime
                    preStr = "距离开始："
                }
                // During the activity, counts down to groupEndDate from the same startTime.
                startTime >= DateUtils.strDateToMills(groupDetailEntity.groupStartDate,"yyyy-MM-dd HH:mm:ss") && startTime < DateUtils.strDateToMills(groupDetailEntity.groupEndDate,"yyyy-MM-dd HH:mm:ss") -> {
                    preStr = "距离结束："
                    timeLeft = DateUtils.strDateToMills(groupDetailEntity.groupEndDate,"yyyy-MM-dd HH:mm:ss") - startTime
                }
            }
            // an ended activity leaves a negative remainder; take no ticks then
            var countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).map { timeLeft - it * 1000 }.take( if (timeLeft > 0) timeLeft / 1000 else 0 )
            // doOnSubscribe paints the starting value before the first tick, and an already ended
            // activity shows "活动已结束" through completion. Binding the row again stops the
            // row's previous countdown.
            (helper?.itemView?.getTag(R.id.tv_deadline) as? Disposable)?.dispose()
            helper?.itemView?.setTag(R.id.tv_deadline, countDownDisposable.compose((mContext as BaseActivity).provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).doOnSubscribe(Consumer {
                helper?.setText(R.id.tv_deadline,preStr+ DateUtils.formatMillisToStringDate(timeLeft))
            }).subscribe(Consumer {
                // The first tick arrives at once with it = 0, so it repeats the value painted in
                // doOnSubscribe. Later ticks drop 1000 ms each.
                helper?.setText(R.id.tv_deadline,preStr+ DateUtils.formatMillisToStringDate(it))
            },Consumer {

            },Action {
                // Completion, after the last tick or at once when no ticks were taken, replaces
                // the label and count with the ended text.
                helper?.setText(R.id.tv_deadline,"活动已结束")
            }))
        }
    }
}
