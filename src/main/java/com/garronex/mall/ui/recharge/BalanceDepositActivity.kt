/*
 * Shows the user's stored balance and a two-column grid of deposit cards, then sends the chosen
 * card's id and amount to the pay route as a recharge. initView wires the views and click
 * handlers. initData loads the balance and the card list through RetrofitManager.service, and
 * onResume reloads the balance whenever the screen returns to the foreground. The adapter's
 * currentPosition is the shared selection state: grid clicks set it and the submit button reads
 * it. A pay-success event on the event bus closes the screen.
 */
package com.garronex.mall.ui.recharge

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.Constant
import com.garronex.mall.data.BalanceQueryResult
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.adapter.BalanceCardAdapter
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.pay.BusinessType
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.dp2px
import com.garronex.mall.utils.priceFormat1zero
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar
import com.garronex.mall.view.SpaceItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable

/**
 * Opened through ARouter by this path rather than by an explicit Intent.
 */
@Route(path = "/app/recharge")
class BalanceDepositActivity : BaseLxmcActivity() {


    /**
     * Created in initView, which must run before initData fills it or any click reads it; it also
     * holds the selected index in currentPosition.
     */
    lateinit var mBalanceCardAdapter: BalanceCardAdapter

    override fun getLayoutId(): Int = R.layout.activity_balancedeposit

    override fun initView() {
        val titleBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(titleBar, "充值")

        mBalanceCardAdapter = BalanceCardAdapter()
        // Adds 10 dp of spacing between cells in a two-span grid, matching the span count of the
        // GridLayoutManager on the next line.
        findViewById<RecyclerView>(R.id.card_rv).addItemDecoration(SpaceItemDecoration(dp2px(10), 2))
        findViewById<RecyclerView>(R.id.card_rv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.card_rv).adapter = mBalanceCardAdapter
        // Nested scrolling is off so the grid moves with the outer SmartRefreshLayout instead of
        // scrolling on its own.
        findViewById<RecyclerView>(R.id.card_rv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.card_rv).isFocusableInTouchMode = false

        // Pull-to-refresh and load-more are turned off, leaving only over-scroll drag and bounce
        // for an elastic feel.
        findViewById<SmartRefreshLayout>(R.id.smart_scroll).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smart_scroll).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_scroll).setEnableOverScrollDrag(true)
        findViewById<SmartRefreshLayout>(R.id.smart_scroll).setEnableOverScrollBounce(true)

        // A tap only records the card's index; the full redraw lets the adapter repaint both the
        // old and the new selection.
        mBalanceCardAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                mBalanceCardAdapter.currentPosition = position
                mBalanceCardAdapter.notifyDataSetChanged()
            }

        }

        findViewById<Button>(R.id.submit).setOnClickListener {
            // With no cards loaded the tap does nothing, so getItem is never asked for an index in
            // an empty list.
            if(mBalanceCardAdapter.itemCount > 0) {
                val card: BalanceCard? = mBalanceCardAdapter.getItem(mBalanceCardAdapter.currentPosition)
                // Hands the card id as the pay parameter and its amount to the pay screen, tagged
                // with the RECHARGE business type.
                ARouter.getInstance().build("/app/pay")
                        .withLong("key_pay_param", card!!.id)
                        .withDouble("key_pay_amount", card.amount)
                        .withSerializable("key_pay_business", BusinessType.RECHARGE)
                        .navigation()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_deal_list).setOnClickListener{ARouter.getInstance().build("/app/recharge_history").navigation()}
        findViewById<RelativeLayout>(R.id.rl_face_pay).setOnClickListener{ARouter.getInstance().build("/app/cheque_qrcode").navigation()}


        // LinkMovementMethod is needed for the clickable span below to receive taps.
        findViewById<TextView>(R.id.balance_notice).movementMethod = LinkMovementMethod.getInstance()
        // Builds plain lead-in text followed by a colored, non-underlined clickable span that
        // opens the recharge terms page through the h5 route.
        findViewById<TextView>(R.id.balance_notice).text = span {
            text("充值即表示同意")
            noLineClickable({
                ARouter.getInstance().build("/app/h5")
                        .withString("url", Constant.URL_RECHARGE)
                        .navigation()
            }) {
                foregroundColor(ContextCompat.getColor(this@BalanceDepositActivity, R.color.color_f6cb1d)) {
                    text("楼下买菜充值条款")
                }
            }
        }.build()
    }

    override fun initData() {
        addRequest(RetrofitManager.service.balanceQuery())
                .subscribe(object : BaseSubscriber<BalanceQueryResult>(){
                    override fun onNext(t: BalanceQueryResult) {
                        // The currency sign and the unit are drawn at half size on either side of
                        // the formatted balance.
                        val charSequence = span {
                            relativeSize(0.5f) {
                                +"￥"
                            }
                            text(t.balance.priceFormat1zero(false))
                            relativeSize(0.5f) {
                                +"元"
                            }
                        }
                        findViewById<TextView>(R.id.balance).text = charSequence.build()
                    }
                })
        // flatMap turns the server model into display cards before the subscriber sees them.
        addRequest(RetrofitManager.service.balanceCards())
                .flatMap { model->
                    // Build display cards, attaching the VIP months of the level each card grants
                    val result = BalanceCardResult()
                    val cards =  ArrayList<BalanceCard>()
                    // A null card list produces an empty result rather than an error.
                    for (card in model.cards?: listOf()) {
                        val id = card.id.toLong()
                        val amount = card.amount
                        // The labels embed the raw amount and bonus points as received, with no
                        // price formatting applied.
                        val cardName = "充值${card.amount}元"
                        val bonus = "赠送${card.presenterIntegration}牛币"
                        var vipG = ""
                        // Scans every VIP level. If several levels match, the last one wins, and a
                        // card with no match keeps an empty VIP label.
                        for (vip in model.vipLevel?: listOf()) {

                            if(card.presenterCardId == vip.id) {
                                vipG = "赠送${vip.validMonths}个月vip会员"
                            }
                        }
                        cards.add(BalanceCard(cardName, bonus, vipG, id, amount))
                    }
                    result.cards = cards
                    // Wrapping the result in Observable.just keeps the whole transform inside
                    // flatMap, so the subscriber receives the finished result.
                    Observable.just(result)
                }
                .subscribe(object : BaseSubscriber<BalanceCardResult>(){
                    override fun onNext(t: BalanceCardResult) {
                        mBalanceCardAdapter.setNewData(t.cards)
                    }
                })
    }

    override fun initEvent() {
        // Observes with this activity as the lifecycle owner, so delivery stops once the activity
        // is destroyed.
        LiveEventBus.get().with("event_pay_success", String::class.java)
                .observe(this, Observer {
                    // Closes the screen on any payment-success event, whatever its string payload.
                    finish()
                })

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the balance on every resume, for example after returning from the pay screen.
        // On first start this request runs in addition to the one in initData.
        addRequest(RetrofitManager.service.balanceQuery())
                .subscribe(object : BaseSubscriber<BalanceQueryResult>(){
                    override fun onNext(t: BalanceQueryResult) {
                        val charSequence = span {
                            relativeSize(0.5f) {
                                +"￥"
                            }
                            text(t.balance.priceFormat1zero(false))
                            relativeSize(0.5f) {
                                +"元"
                            }
                        }
                        findViewById<TextView>(R.id.balance).text = charSequence.build()
                    }
                })
    }



}
