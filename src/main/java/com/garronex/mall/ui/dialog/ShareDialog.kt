/*
 * Shows a full-screen dialog that fills a product card from its arguments. It then either saves
 * the rendered card to the gallery or shares it as a WeChat mini-program link. Values go from the
 * constructor into the arguments Bundle, out through the getter properties, and into the views
 * bound in onViewCreated. Saving first checks runtime permissions. When any are missing,
 * onRequestPermissionsResult resumes the save once every requested one is granted. Sharing waits
 * for Glide to load the product image, then hands off to the social library, whose listener closes
 * the dialog on completion.
 */
package com.garronex.mall.ui.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcBitmapUtils
import com.garronex.mall.view.floatingview.utils.SystemUtils
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.listener.ShareListener
import com.yin.android.sociallibrary.share_media.WXMiniMedia

/**
 * Bottom-sheet style dialog that shows a product card and can share it as a WeChat mini program or
 * save the card as an image. Constructor arguments are kept in the fragment's arguments, so the
 * system can recreate it with them.
 */
class ShareDialog(
    name: String = "",
    url: String = "",
    amount: String = "",
    miniBtimap: Bitmap? = null,
    miniPage: String = "",
    productId: String = "", groupId: String = ""
) : DialogFragment() {

    /**
     * Runs during construction, so the Bundle is in place before the fragment is attached and
     * every getter below can read it.
     */
    init {
        arguments = Bundle().apply {
            putString("name", name); putString("url", url); putString("amount", amount); putParcelable("miniBtimap", miniBtimap)
            putString("miniPage", miniPage); putString("productId", productId); putString("groupId", groupId)
        }
    }
    /**
     * Each getter reads the Bundle on every access instead of caching, and a missing key yields an
     * empty string. requireArguments cannot throw here because init always sets the arguments.
     */
    val name: String get() = requireArguments().getString("name", "")
    val url: String get() = requireArguments().getString("url", "")
    val amount: String get() = requireArguments().getString("amount", "")
    /**
     * May be null, in which case iv_mini is given no bitmap.
     */
    val miniBtimap: Bitmap? get() = requireArguments().getParcelable("miniBtimap")
    val miniPage: String get() = requireArguments().getString("miniPage", "")
    val productId: String get() = requireArguments().getString("productId", "")
    val groupId: String get() = requireArguments().getString("groupId", "")


    /**
     * Assigned in onViewCreated. Reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_name: TextView
    lateinit var tv_amount: TextView
    lateinit var iv_product: ImageView
    lateinit var rl_share: FrameLayout
    lateinit var tv_wx: TextView
    lateinit var tv_cancel: TextView
    lateinit var iv_mini: ImageView
    lateinit var tv_save: TextView
    lateinit var iv_bg: ImageView
    /**
     * Tags the request made from the save button so onRequestPermissionsResult can tell its answer
     * apart.
     */
    val REQUEST_CODE_REQUEST_PERMISSIONS = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists by the time onCreateView runs. A transparent window background
        // lets the layout's own background define the visible card.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_name = view.findViewById(R.id.tv_name)
        tv_amount = view.findViewById(R.id.tv_amount)
        iv_product = view.findViewById(R.id.iv_product)
        rl_share = view.findViewById(R.id.rl_share)
        tv_wx = view.findViewById(R.id.tv_wx)
        tv_save = view.findViewById(R.id.tv_save)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        iv_mini = view.findViewById(R.id.iv_mini)
        iv_bg = view.findViewById(R.id.iv_bg)
        tv_name.setText(name)
        tv_amount.setText(amount)
        iv_mini.setImageBitmap(miniBtimap)
        // The same url is loaded again in share() as the thumbnail.
        ImageUtil.displayImage(iv_product, url)
        ImageUtil.displayImage(
            iv_bg,
            "https://assets.mall.example/mall/img/20200410/3f375f3670b84d08bd9eb7f4ea510fe9/WechatIMG36.png"
        )
        tv_wx.setOnClickListener {
            share()
        }
        tv_save.setOnClickListener {
            val permissions = ArrayList<String>()
            // Below API 23 permissions are granted at install time, so the save goes ahead with no
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 执行之前将要申请的权限加入到容器中
                if (ActivityCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissions.add(Manifest.permission.CAMERA)
                }
                if (ActivityCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                // Only permissions still missing are requested. For example, if CAMERA is already
                // granted, just WRITE_EXTERNAL_STORAGE is asked for. The answer arrives in
                // onRequestPermissionsResult, which performs the save.
                if (!permissions.isEmpty()) {
                    requestPermissions(
                        permissions.toTypedArray(),
                        REQUEST_CODE_REQUEST_PERMISSIONS
                    )
                } else {
                    saveBitmap()
                }
            } else {
                saveBitmap()
            }
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after the dialog has been shown, so the window is stretched to the
        // full screen width and height each time.
        dialog!!.window!!.setLayout(
            SystemUtils.getScreenWidth(context!!),
            SystemUtils.getScreenHeight(context!!)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty permissions array means the request was interrupted, and nothing happens. Any
        // single denial stops the save. For example, grantResults of [GRANTED, DENIED] shows the
        // toast and returns without saving.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS && permissions.isNotEmpty()) {
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context!!, "没有权限", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            saveBitmap()
        }
    }

    /**
     * Renders rl_share into a bitmap and names the file by the current time in milliseconds,
     * giving each save its own name. Success closes the dialog; on failure it stays open so the
     * user can try again.
     */
    private fun saveBitmap() {
        if (LxmcBitmapUtils.saveBmp2Gallery(
                context,
                LxmcBitmapUtils.loadBitmapFromView(rl_share),
                System.currentTimeMillis().toString()
            )
        ) {
            Toast.makeText(context!!, "保存到相册成功", Toast.LENGTH_SHORT).show()
            dismiss()
        } else {
            Toast.makeText(
                context!!,
                "保存到相册失败",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun share() {
        val shareMedia = WXMiniMedia()
        // A user who is not logged in produces an empty inviteId in the path below.
        val id = if (App.appConfig.user != null) App.appConfig.user!!.id else ""
        shareMedia.setDescription("")
        // With miniPage "pages/detail", user id "42", groupId "7" and productId "100", the path is
        // "pages/detail?fromShare=true&inviteId=42&publishGroupId=7&id=100".
        shareMedia.setPath("${miniPage}?fromShare=true&inviteId=${id}&publishGroupId=${groupId}&id=$productId")
        shareMedia.setUserName("YOUR_MINI_PROGRAM_ID") // 微信小程序原始id
        // Name and amount are joined with no separator, so "Tea" and "9.9" give "Tea9.9".
        shareMedia.setTitle("$name$amount")
        shareMedia.setWebpageUrl(Constant.URL_PRIVACY)
        // The load is tied to this dialog, so a dialog closed before the picture arrives shares
        // nothing.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .error(R.mipmap.ic_launcher)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The share starts only here, after the product bitmap has loaded, because
                    // that bitmap becomes the card's thumbnail.
                    shareMedia.setThumbData(resource)
                    SocialApi.getSocialApi()
                        .doShare(
                            null,
                            PlatformType.WEIXIN_MINI,
                            shareMedia,
                            object : ShareListener {
                                override fun onComplete(platform_type: PlatformType?) {
                                    // A completed share closes the dialog, just as a successful
                                    // save does.
                                    dismiss()
                                }

                                override fun onError(
                                    platform_type: PlatformType?,
                                    err_msg: String?
                                ) {
                                    // Shows the library's message, or a fixed text when it is
                                    // null. The dialog stays open.
                                    Toast.makeText(
                                        context,
                                        err_msg ?: "出错了",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                // A cancelled share leaves the dialog open with no message.
                                override fun onCancel(platform_type: PlatformType?) {
                                }
                            })
                }

            })

    }
}
