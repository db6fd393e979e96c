/*
 * Adds a daily check-in header above the inherited product grid. The header shows the point
 * balance, the streak length in days and seven day markers, and the toolbar gets a link to the
 * history screen. getHeadView stores the header's views in lateinit fields, and the rest of
 * initView relies on them. mIntegrationCheckinStatus starts at zero days and not checked in. The
 * server's status replaces it in initData, and a successful check-in updates it locally, while
 * setCheckinDays redraws the header from it each time. After a check-in, currentUser reloads the
 * user to refresh the balance.
 */
package com.garronex.mall.ui.account

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayout
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.data.IntegrationCheckinStatus
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.BaseIntegrationActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/integration")
class IntegrationCheckinActivity : BaseIntegrationActivity() {
    override fun initView() {
        // This must run first, because the base initView calls getHeadView, which fills the fields
        // used below.
        super.initView()
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "牛币")
        findViewById<LxmcToolbar>(R.id.titleBar).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        val tv = TextView(this)
        tv.text = "明细"
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_000000))
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.rightMargin = DeviceUtil.dip2px(this, 15f)
        tv.layoutParams = lp
        tv.setOnClickListener {
            ARouter.getInstance().build("/app/integration_history").navigation()
        }
        findViewById<LxmcToolbar>(R.id.titleBar).addRightView(tv)
        setIntefration()

        setCheckinDays()

        checkIn.setOnClickListener {
            // Once a check-in is recorded, whether locally or by the server, further taps send no
            // request.
            if (!mIntegrationCheckinStatus.status) {
                addRequest(RetrofitManager.service.integrationCheckin())
                    .subscribe(object : BaseSubscriber<String>() {
                        override fun onNext(t: String) {
                            // The streak and flag are updated locally instead of fetching the
                            // status again. For example, 3 days becomes 4 and the button switches
                            // to its checked-in look.
                            mIntegrationCheckinStatus.days++
                            mIntegrationCheckinStatus.status = true
                            showToast("签到成功")
                            setCheckinDays()
                            // The balance is read from the stored user, so the user is reloaded to
                            // show the points this check-in earned.
                            currentUser()
                        }
                    })
            }
        }
    }

    /**
     * Placeholder status of zero days and not checked in, shown until the server's status arrives.
     */
    var mIntegrationCheckinStatus: IntegrationCheckinStatus = IntegrationCheckinStatus(0, false)

    override fun initData() {
        super.initData()
        addRequest(RetrofitManager.service.integrationCheckinStatus())
            .subscribe(object : BaseSubscriber<IntegrationCheckinStatus>() {
                override fun onNext(t: IntegrationCheckinStatus) {
                    // The whole object is replaced, so any local change made before this response
                    // arrives is overwritten.
                    mIntegrationCheckinStatus = t
                    setCheckinDays()
                }
            })
    }

    /**
     * The header is inflated without a parent. Each call overwrites the four view fields, so they
     * point at the most recently built header.
     */
    override fun getHeadView(): View {
        val headView = LayoutInflater.from(this).inflate(R.layout.view_integration_headview, null, false)
        integration = headView.findViewById(R.id.integration)
        checkin_times = headView.findViewById(R.id.checkin_times)
        checkIn = headView.findViewById(R.id.checkIn)
        checkin_days = headView.findViewById(R.id.checkin_days)
        return headView
    }

    fun setCheckinDays() {
        checkin_times.text = "${mIntegrationCheckinStatus.days}天"
        if (mIntegrationCheckinStatus.status) {
            checkIn.text = "已签到"
            checkIn.setTextColor(ContextCompat.getColor(this, R.color.color_a4a4a4))
            checkIn.background = ContextCompat.getDrawable(this, R.drawable.bg_integration_unsign)
        } else {
            checkIn.text = "签到"
            checkIn.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            checkIn.background = ContextCompat.getDrawable(this, R.drawable.bg_theme_stroke_r15)
        }
        // Old markers are removed first, because this runs on every status change and would
        // otherwise add duplicates.
        checkin_days.removeAllViews()
        for (index in 1..7) {
            val rootView = layoutInflater.inflate(R.layout.checkin_days_item, null)
            rootView.findViewById<TextView>(R.id.checkin_days_tv).text = "${index}天"
            // Markers up to the streak length are switched on. With days = 3, days 1 to 3 are
            // checked and 4 to 7 are not, and a streak of 7 or more checks all seven.
            rootView.findViewById<ImageView>(R.id.checkin_days_iv).setImageResource(
                if (index <= mIntegrationCheckinStatus.days)
                    R.drawable.icon_circle_check_on
                else R.drawable.icon_circle_check_off)
            checkin_days.addView(rootView)
        }
    }

    private lateinit var integration: TextView
    private lateinit var checkin_times: TextView
    private lateinit var checkIn: TextView
    private lateinit var checkin_days: FlexboxLayout

    fun currentUser() {
        addRequest(RetrofitManager.service.currentUser())
            .subscribe(object : BaseSubscriber<User>() {
                override fun onNext(t: User) {
                    // The fetched user is saved into the app config so the new balance stays
                    // stored.
                    App.appConfig.user = t
                    App.saveAppConfig()
                    setIntefration()
                }
            })
    }

    fun setIntefration() {
        integration.text = span {
            // A missing user shows 0. The unit text after the number is drawn at half size.
            text((App.appConfig.user?.integration ?: "0").toString())
            relativeSize(0.5f) {
                +" 牛币"
            }
        }.build()
    }
}
