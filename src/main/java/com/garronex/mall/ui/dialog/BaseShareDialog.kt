/*
 * Shows a dialog that wraps a view supplied by a subclass and either shares it as a WeChat
 * mini-program card or saves a picture of it to the gallery. The mini-program path, title and
 * thumbnail URL live in the fragment arguments and are read back through getters. Saving goes
 * through save(), which asks for any missing camera or storage permission;
 * onRequestPermissionsResult then resumes at saveBitmap(). Sharing builds one WXMiniMedia whose
 * thumbnail is either a rendering of ll_share or a picture Glide loads from thumbUrl. Both paths
 * end in a SocialApi share call that closes the dialog when it completes.
 */
package com.garronex.mall.ui.dialog

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garronex.mall.R
import com.garronex.mall.app.Constant
import com.garronex.mall.utils.LxmcBitmapUtils
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.listener.ShareListener
import com.yin.android.sociallibrary.share_media.WXMiniMedia

/**
 * Subclasses supply the content through getShareView; an empty thumbUrl makes share() use a
 * rendering of that content as the thumbnail.
 */
open class BaseShareDialog(
    miniPath: String = "",
    title: String = "",
    thumbUrl: String = ""
) :
    DialogFragment() {

    // kept in the arguments, which the system gives back to the dialog it recreates
    init { arguments = Bundle().apply { putString("miniPath", miniPath); putString("title", title); putString("thumbUrl", thumbUrl) } }
    /**
     * Each getter reads the arguments again and falls back to an empty string when the key is
     * absent; requireArguments() throws if the arguments were replaced by null.
     */
    val miniPath: String get() = requireArguments().getString("miniPath", "")
    val title: String get() = requireArguments().getString("title", "")
    val thumbUrl: String get() = requireArguments().getString("thumbUrl", "")

    /**
     * Only this request code resumes a save in onRequestPermissionsResult.
     */
    val REQUEST_CODE_REQUEST_PERMISSIONS = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window lets the layout draw its own background; dialog is null when this
        // fragment is not shown as a dialog, so the force unwrap throws then.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_base_share, container, false)
    }

    /**
     * All four views are bound in onViewCreated, and the click handlers that use them are set up
     * only after that.
     */
    lateinit var ll_share: LinearLayout
    lateinit var tv_wx: TextView
    lateinit var tv_save: TextView
    lateinit var tv_cancel: TextView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field is bound to the view with id rl_share; this container is what both saving and
        // sharing render to a bitmap.
        ll_share = view.findViewById(R.id.rl_share)
        tv_wx = view.findViewById(R.id.tv_wx)
        tv_save = view.findViewById(R.id.tv_save)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        // The subclass view is added each time the view is created, so a recreated view gets a
        // fresh copy.
        ll_share.addView(getShareView(context!!))
        tv_wx.setOnClickListener {
            share()
        }
        tv_save.setOnClickListener {
            save()
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }

    }

    /**
     * The base version returns an empty View, so an unextended dialog saves and shares an empty
     * container.
     */
    open fun getShareView(context: Context): View {
        return View(context)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored.
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS ->
                if (permissions.isNotEmpty()) {
                    for (grantResult in grantResults) {
                        // Any result other than PERMISSION_GRANTED aborts the save. An empty
                        // permissions array means the request was interrupted, and then nothing
                        // happens at all.
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(context!!, "没有权限", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    // Reached only when every entry in grantResults is PERMISSION_GRANTED.
                    saveBitmap()
                }
        }
    }


    private fun save() {
        // Below API 23, permissions are granted at install, so the bitmap is saved at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            // Collects only the permissions not yet granted; with CAMERA granted and storage not,
            // the request holds one entry.
            val list = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                list.add(CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                list.add(WRITE_EXTERNAL_STORAGE)
            }
            // The answer arrives later in onRequestPermissionsResult, not here.
            if (list.isNotEmpty()) {
                //存在未授予的权限，动态申请
                requestPermissions(list.toTypedArray(), REQUEST_CODE_REQUEST_PERMISSIONS)
            } else {
                saveBitmap()
            }
        } else {
            saveBitmap()
        }
    }

    private fun saveBitmap() {
        // The file name is the current time in milliseconds as a string; the dialog closes only
        // when the save reports success and stays open on failure.
        if (LxmcBitmapUtils.saveBmp2Gallery(
                context,
                LxmcBitmapUtils.loadBitmapFromView(ll_share),
                System.currentTimeMillis().toString()
            )
        ) {
            Toast.makeText(context!!, "成功", Toast.LENGTH_SHORT).show()
            dismiss()
        } else {
            Toast.makeText(context!!, "失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * All fields except the thumbnail are set before the branch, so both branches share the same
     * path, title and page URL.
     */
    private fun share() {
        val media = WXMiniMedia()
        media.description = ""
        media.setPath(miniPath)
        media.setUserName("YOUR_MINI_PROGRAM_USER_NAME")
        media.title = title
        media.webpageUrl = Constant.URL_PRIVACY
        if (TextUtils.isEmpty(thumbUrl)) {
            // The container is rendered synchronously here, so the share call follows at once.
            media.setThumbData(LxmcBitmapUtils.loadBitmapFromView(ll_share))
            SocialApi.getSocialApi()
                .doShare(
                    null, PlatformType.WEIXIN_MINI, media, object : ShareListener {
                        // A finished share closes the dialog.
                        override fun onComplete(platform_type: PlatformType?) {
                            dismiss()
                        }

                        // A null error message falls back to a fixed toast text.
                        override fun onError(platform_type: PlatformType?, err_msg: String?) {
                            Toast.makeText(context, err_msg ?: "出错了", Toast.LENGTH_SHORT).show()
                        }

                        // A cancelled share leaves the dialog open.
                        override fun onCancel(platform_type: PlatformType?) {

                        }
                    }
                )
        } else {
            // Loading is tied to this dialog, so a dialog closed before the picture arrives
            // shares nothing.
            Glide.with(this)
                .asBitmap()
                .load(thumbUrl)
                .error(R.mipmap.ic_launcher)
                .into(
                    object : SimpleTarget<Bitmap>() {
                        // Glide calls this only with a decoded bitmap; the error image goes to
                        // onLoadFailed, which this target does not override, so a failed load
                        // shares nothing.
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The loaded picture replaces the rendered view as the thumbnail of
                            // the media built above.
                            media.setThumbData(resource)
                            SocialApi.getSocialApi()
                                .doShare(null, PlatformType.WEIXIN_MINI, media, object :
                                    ShareListener {
                                    override fun onComplete(platform_type: PlatformType?) {
                                        // A finished share closes the dialog.
                                        dismiss()
                                    }

                                    override fun onError(
                                        platform_type: PlatformType?,
                                        err_msg: String?
                                    ) {
                                        Toast.makeText(
                                            context,
                                            err_msg ?: "出错了",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    // A cancelled share leaves the dialog open.
                                    override fun onCancel(platform_type: PlatformType?) {
                                    }

                                })
                        }

                    }
                )


        }


    }

}
