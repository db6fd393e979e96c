/*
 * Shows one titled group of menu entries in a GridView and routes taps through ARouter. setData
 * stores the model that the title click reads, so that click does nothing until it runs, and fills
 * the adapter behind the grid. A tapped entry's jumpLink becomes a postcard whose extras depend on
 * its type; the invitation entry first checks login.
 */
package com.garronex.mall.view.mine

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.app.LXMCHost
import com.garronex.mall.ui.account.model.mine.MenuModel
import com.garronex.mall.ui.account.model.mine.MenuType
import com.garronex.mall.ui.account.model.mine.MineMenuModel

/**
 * A titled menu grid of the mine page. The title row opens titleJupLink; a menu opens its
 * jumpLink, the order menus on their tab (key_order_item = type) and the web menus on their page.
 */
class MineMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Web pages for the menus are built on the RELEASE hosts.
     */
    private val H5 = LXMCHost.RELEASE.h5Host
    private val QUN = LXMCHost.RELEASE.qunHost
    var tv_title: TextView
    var tv_sub_title: TextView
    var gv_menu: GridView
    val mAdapter = MineMenuAdapter(context)
    var mMineMenuModel: MineMenuModel? = null

    init {
        // Inflated without attaching, then added once at the end of init, so the layout sits as
        // one child inside this LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_mine_menu, this, false)
        tv_title = view.findViewById(R.id.tv_title)
        tv_sub_title = view.findViewById(R.id.tv_sub_title)
        gv_menu = view.findViewById(R.id.gv_menu)
        gv_menu.adapter = mAdapter
        view.findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
            val link = mMineMenuModel?.titleJupLink
            // A null or empty title link is ignored.
            if (!TextUtils.isEmpty(link)) ARouter.getInstance().build(link).navigation()
        }
        gv_menu.setOnItemClickListener { _, _, position, _ ->
            jump(mAdapter.getItem(position))
        }
        addView(view)
    }

    // The grid shows all its rows: it is measured with room to spare, not one row high.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Shifting by two keeps the size inside the bits a MeasureSpec leaves after its two mode
        // bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }

    fun setData(mineMenuModel: MineMenuModel) {
        mMineMenuModel = mineMenuModel
        tv_title.text = mineMenuModel.title
        tv_sub_title.text = mineMenuModel.subTitle
        // A null menu list clears the grid instead of keeping the old entries.
        mAdapter.setDataList(mineMenuModel.menuList ?: arrayListOf())
        mAdapter.notifyDataSetChanged()
    }

    private fun jump(menu: MenuModel) {
        // The postcard is built before the type check, so every branch but the login redirect ends
        // at the navigation below.
        val postcard = ARouter.getInstance().build(menu.jumpLink)
        // Types not listed here navigate to jumpLink with no extras.
        when (menu.type) {
            MenuType.MENU_WAIT_PAY, MenuType.MENU_WAIT_GET, MenuType.MENU_EXPIRE, MenuType.MENU_REFUND ->
                postcard.withInt("key_order_item", menu.type)
            MenuType.MENU_PARTER -> postcard.withString("url", "$QUN/partner")
            MenuType.MENU_INVITATION -> {
                // As the home page's share: the invitation carries the user id and token.
                if (!App.appConfig.isLogin()) {
                    ARouter.getInstance().build("/app/login_by_wx").navigation()
                    return
                }
                postcard.withString("url", String.format(Constant.URL_PRIVACY, App.appConfig.user?.id, App.appConfig.token))
            }
            MenuType.MENU_HELP -> postcard.withString("url", "$H5/help.html")
            MenuType.MENU_QUNZHU -> postcard.withString("url", "$QUN/leader")
            MenuType.MENU_SHOP -> postcard.withString("url", "$QUN/business")
        }
        postcard.navigation()
    }
}
