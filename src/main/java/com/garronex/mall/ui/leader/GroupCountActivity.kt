/*
 * Shows the withdrawal account screen: it loads a summary model from the server, shows the
 * balance, withdrawable and total-profit amounts, and lets the user start a withdrawal. The loaded
 * model is kept in groupCountModel, which the click handlers and bindView read; until it arrives
 * the detail and withdraw buttons do nothing. A withdrawal needs the agreement box ticked, a
 * positive withdrawable amount, the model's ifCanWithdrawal flag and a bound ID card. The ID card
 * is fetched again from the server before the confirmation dialog can send the request. The ID
 * card label is also refreshed when an "event_bind_idcard" event is posted.
 */
package com.garronex.mall.ui.leader

import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.leader.dialog.CashOutDialog
import com.garronex.mall.ui.leader.model.GroupCountModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/app/group_count")
class GroupCountActivity : BaseLxmcActivity() {
    /**
     * Stays null until the home request in initData succeeds; the detail and withdraw click
     * handlers skip their work while it is null.
     */
    var groupCountModel: GroupCountModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_count
    }

    override fun initView() {
        val toolbar: LxmcToolbar = findViewById(R.id.toolbar)
        initTitleBar(toolbar, "我的账户")
        // Fills the three amount labels with zeros before server data arrives; groupCountModel is
        // still null here, so bindView leaves the button background as the layout sets it.
        bindView(0.0, 0.0, 0.0)
        findViewById<TextView>(R.id.tv_deal_detail).setOnClickListener {
            groupCountModel?.let {
                // Hands the current balance and total profit to the detail screen as Double
                // extras.
                ARouter.getInstance().build("/app/group_profit_detail").withDouble("key_profit_balance", it.balanceAmount)
                    .withDouble("key_profit", it.totalProfit).navigation()
            }
        }
        // An empty ID card shows the unbound label; otherwise only the first three characters are
        // kept, e.g. "ABCDEF" becomes "ABC***". The same expression is repeated after each user
        // refresh.
        findViewById<TextView>(R.id.tv_idcard).text = if (App.appConfig.user?.idCard?.isEmpty() == true) "未绑定" else App.appConfig.user?.idCard?.substring(0, 3) + "***"
        findViewById<TextView>(R.id.tv_idcard).setOnClickListener {
            // Opens the binding screen only while the card is empty; once a card is bound, tapping
            // the label does nothing.
            if (App.appConfig.user?.idCard?.isEmpty() == true) {
                ARouter.getInstance().build("/app/bind_idcard").navigation()
            }
        }
        findViewById<TextView>(R.id.tv_explain).setOnClickListener {
            ARouter.getInstance().build("/app/h5").withString("url", Constant.URL_CASHOUT_EXPAIN).navigation()
        }

        // 协议
        findViewById<TextView>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        // Grey lead-in text followed by a clickable coloured title that opens the agreement page;
        // the LinkMovementMethod set just above is what makes the click span respond.
        findViewById<TextView>(R.id.tv_agreement).text = span {
            foregroundColor(ContextCompat.getColor(this@GroupCountActivity, R.color.color_c1c1c1)) {
                +"我已认真阅读、理解并同意"
            }
            noLineClickable({
                ARouter.getInstance().build("/app/h5").withString("url", Constant.URL_AGREE).navigation()
            }) {
                foregroundColor(ContextCompat.getColor(this@GroupCountActivity, R.color.color_f6cb1d)) {
                    +"《楼下买菜佣金提现服务协议》"
                }
            }
        }.build()

        findViewById<TextView>(R.id.tv_apply_cash).setOnClickListener {
            // Checks run in a fixed order: agreement box, then amount, then the server flag, then
            // the ID card.
            val agreed = findViewById<CheckBox>(R.id.cb_agreement).isChecked
            if (!agreed) {
                showToast("请勾选用户协议")
                return@setOnClickListener
            }
            groupCountModel?.let { model ->
                if (model.totalWithdrawalAmount <= 0) {
                    showToast("可提现金额不能为零")
                    return@setOnClickListener
                }
                if (!model.ifCanWithdrawal) {
                    // When the server flag forbids withdrawal the click returns with no message;
                    // the button background chosen in bindView is the only visible sign.
                    return@setOnClickListener
                }
                // Asks the server for the current user instead of trusting the cached config, so a
                // card bound since the screen opened is seen; the user is saved to the app config
                // and the label is redrawn before deciding.
                addRequest(RetrofitManager.service.currentUser()).subscribe(object : BaseSubscriber<User>() {
                    override fun onNext(t: User) {
                        App.appConfig.user = t
                        App.saveAppConfig()
                        findViewById<TextView>(R.id.tv_idcard).text = if (App.appConfig.user?.idCard?.isEmpty() == true) "未绑定" else App.appConfig.user?.idCard?.substring(0, 3) + "***"
                        if (App.appConfig.user?.idCard?.isEmpty() == true) {
                            showToast("请绑定身份证号码")
                        } else {
                            // 提现弹框
                            CashOutDialog(model.realWithdrawalAmount, model.totalWithdrawalAmount, model.taxAmount, object : CashOutDialog.CashOutCallback {
                                // Confirming the dialog is the only path that calls applyCashOut.
                                override fun goCashOut() {
                                    // 申请
                                    applyCashOut()
                                }
                            }).show(supportFragmentManager, "dialog_cash")

                        }
                    }
                })
            }
        }
    }

    override fun initData() {
        // 获取主页数据
        addRequest(RetrofitManager.service.groupLeaderWithdrawalHome()).subscribe(object : BaseSubscriber<GroupCountModel>() {
            override fun onNext(t: GroupCountModel) {
                // Stored before bindView runs, so bindView can pick the button background from
                // ifCanWithdrawal.
                groupCountModel = t
                bindView(t.balanceAmount, t.totalWithdrawalAmount, t.totalProfit)
            }
        })
    }

    override fun initEvent() {
        // 绑定身份信息
        LiveEventBus.get().with("event_bind_idcard", String::class.java).observe(this, Observer {
            reloadUser()
        })
    }

    private fun applyCashOut() {
        // Subscribed directly instead of through addRequest; the call runs on the io scheduler and
        // its result is handled on the main thread.
        RetrofitManager.service.groupLeaderRequestWithdrawal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success it opens the success screen and closes this one; any other code shows
                // the server message, or a fallback text if it is null.
                if (it.code == ErrorStatus.SUCCESS) {
                    ARouter.getInstance().build("/app/cashout_success").navigation()
                    finish()
                } else {
                    showToast(it.message ?: "申请失败")
                }
            }, {
                // Network or parsing failures show the throwable's message, with the same
                // fallback.
                showToast(it.message ?: "申请失败")
            })
    }

    private fun reloadUser() {
        // Refreshes and saves the user and redraws the ID card label, without opening any dialog.
        addRequest(RetrofitManager.service.currentUser()).subscribe(object : BaseSubscriber<User>() {
            override fun onNext(t: User) {
                App.appConfig.user = t
                App.saveAppConfig()
                findViewById<TextView>(R.id.tv_idcard).text = if (App.appConfig.user?.idCard?.isEmpty() == true) "未绑定" else App.appConfig.user?.idCard?.substring(0, 3) + "***"
            }
        })
    }

    /**
     * Builds three spanned labels; amounts use Double's default text form, so 12.5 shows as "12.5"
     * and 10.0 as "10.0", with no fixed number of decimals.
     */
    private fun bindView(balanceAmount: Double, totalWithdrawalAmount: Double, totalProfit: Double) {
        findViewById<TextView>(R.id.tv_profit_balance).text = span {
            foregroundColor(ContextCompat.getColor(baseContext, R.color.color_a0a0a0)) {
                absoluteSize(12, true) {
                    text("收益余额\n")
                }
            }
            foregroundColor(ContextCompat.getColor(baseContext, R.color.color_f8bd22)) {
                absoluteSize(15, true) {
                    text("¥")
                }
                absoluteSize(22, true) {
                    text("$balanceAmount")
                }
            }
        }.build()
        findViewById<TextView>(R.id.tv_cashout).text = span {
            foregroundColor(ContextCompat.getColor(baseContext, R.color.color_a0a0a0)) {
                absoluteSize(12, true) {
                    text("本月可提现\n")
                }
            }
            foregroundColor(ContextCompat.getColor(baseContext, R.color.color_f8bd22)) {
                absoluteSize(15, true) {
                    text("¥")
                }
                absoluteSize(22, true) {
                    text("$totalWithdrawalAmount")
                }
            }
        }.build()
        findViewById<TextView>(R.id.tv_all_profit).text = span {
            foregroundColor(ContextCompat.getColor(baseContext, R.color.color_000000)) {
                text("累计收入：")
            }
            foregroundColor(ContextCompat.getColor(baseContext, R.color.color_f8bd22)) {
                text("¥$totalProfit")
            }
        }.build()
        // The background is only changed once a model exists: ifCanWithdrawal true selects bg_9
        // and false selects bg_10.
        if (groupCountModel != null) {
            findViewById<TextView>(R.id.tv_apply_cash).background = if (groupCountModel!!.ifCanWithdrawal) {
                ContextCompat.getDrawable(baseContext, R.drawable.bg_9)
            } else {
                ContextCompat.getDrawable(baseContext, R.drawable.bg_10)
            }
        }
    }
}
