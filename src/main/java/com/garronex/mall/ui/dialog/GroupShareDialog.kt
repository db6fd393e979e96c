/*
 * Share dialog that adds a group leader's avatar, name and a bitmap to the share view that
 * BaseShareDialog builds from the path, title and thumbnail. Three extra values are stored in the
 * fragment arguments when the dialog is constructed, and read back from there each time they are
 * used. getShareView inflates the layout and fills it from those arguments, and onResume stretches
 * the dialog window to the full screen size.
 */
package com.garronex.mall.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garronex.mall.R
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.floatingview.utils.SystemUtils

class GroupShareDialog(
    miniBtimap: Bitmap? = null,
    leaderIcon: String = "",
    leaderName: String = "",
    miniPath: String = "",
    title: String = "",
    thumbUrl: String = ""
) : BaseShareDialog(miniPath, title, thumbUrl) {

    // kept in the arguments, which the system gives back to the dialog it recreates
    init { requireArguments().apply { putParcelable("miniBtimap", miniBtimap); putString("leaderIcon", leaderIcon); putString("leaderName", leaderName) } }
    /**
     * Each getter reads the arguments again on every access, and a missing string key yields an
     * empty string.
     */
    val miniBtimap: Bitmap? get() = requireArguments().getParcelable("miniBtimap")
    val leaderIcon: String get() = requireArguments().getString("leaderIcon", "")
    val leaderName: String get() = requireArguments().getString("leaderName", "")


    /**
     * Assigned only in getShareView, so reading them before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iv_mini: ImageView
    lateinit var iv_header: ImageView
    lateinit var tv_name: TextView

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the full-screen size is applied again after the dialog returns
        // to the foreground.
        dialog!!.window!!.setLayout(SystemUtils.getScreenWidth(context!!), SystemUtils.getScreenHeight(context!!))
    }

    /**
     * Inflates the layout with no parent, so its root layout parameters are not applied here.
     */
    override fun getShareView(context: Context): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_group_share, null, false)
        iv_mini = view.findViewById(R.id.iv_mini)
        iv_header = view.findViewById(R.id.iv_header)
        tv_name = view.findViewById(R.id.tv_name)

        // A null bitmap leaves the mini image view blank.
        iv_mini.setImageBitmap(miniBtimap)
        ImageUtil.displayCircleImage(iv_header, leaderIcon, R.mipmap.icon_lxmc_default)
        tv_name.text = leaderName

        return view
    }

}
