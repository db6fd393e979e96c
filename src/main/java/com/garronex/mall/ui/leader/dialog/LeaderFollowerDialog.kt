/*
 * Builds the share card for the leader recruitment share dialog on top of BaseShareDialog, which
 * receives the path, title and thumbnail. The bitmap, the leader avatar and the leader name are
 * stored in the fragment arguments at construction. They are read back through getter properties,
 * so getShareView works from the arguments rather than from constructor fields. onResume stretches
 * the window to the full screen size.
 */
package com.garronex.mall.ui.leader.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garronex.mall.R
import com.garronex.mall.ui.dialog.BaseShareDialog
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.floatingview.utils.SystemUtils

/**
 * 招募团长分享对话框
 */
class LeaderFollowerDialog(
    miniBtimap: Bitmap? = null,
    leaderIcon: String = "",
    leaderName:String = "",
    miniPath: String = "",
    title:String = "",thumbUrl: String = "") :
    BaseShareDialog(miniPath,title,thumbUrl){

    // kept in the arguments, which the system gives back to the dialog it recreates
    init { requireArguments().apply { putParcelable("miniBtimap", miniBtimap); putString("leaderIcon", leaderIcon); putString("leaderName", leaderName) } }
    /**
     * Each getter reads the arguments again on every access; the bitmap is null when none was
     * stored.
     */
    val miniBtimap: Bitmap? get() = requireArguments().getParcelable("miniBtimap")
    val leaderIcon: String get() = requireArguments().getString("leaderIcon", "")
    val leaderName: String get() = requireArguments().getString("leaderName", "")

    override fun onResume() {
        super.onResume()
        //设置对话框宽高
        val window = dialog!!.window!!
        val screenWidth: Int = SystemUtils.getScreenWidth(context!!)
        window.setLayout(screenWidth,SystemUtils.getScreenHeight(context!!))
    }

    override fun getShareView(context: Context): View {
        // Inflated with a null parent, so the layout parameters of the root element in the layout
        // file are not applied.
        val shareView = LayoutInflater.from(context).inflate(R.layout.view_share_follower, null, false)
        val iv_mini = shareView.findViewById<ImageView>(R.id.iv_mini)
        val iv_leader_icon = shareView.findViewById<ImageView>(R.id.iv_leader_icon)
        val tv_leader_name = shareView.findViewById<TextView>(R.id.tv_name)
        val iv_bg = shareView.findViewById<ImageView>(R.id.iv_bg)

        // A null bitmap leaves the image view with no image.
        iv_mini.setImageBitmap(miniBtimap)
        // The avatar is shown cropped to a circle, with the default icon as fallback.
        ImageUtil.displayCircleImage(iv_leader_icon,leaderIcon,R.mipmap.icon_lxmc_default)
        tv_leader_name.text = leaderName
        // The background image is always loaded from the same fixed remote address.
        ImageUtil.displayImage(iv_bg,"https://assets.example/mall/img/20200310/b8ab444320414287b68d6f49ddcad01a/团长招募令分享.png")
        return shareView
    }
}
