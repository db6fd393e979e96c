/*
 * Builds the refund request screen for one order. It reads the order id, amount and goods from the
 * launching intent, then lists the goods and a horizontal strip of picked photos. Tapping the
 * trailing add tile checks camera and storage permissions and then opens the Matisse picker; the
 * returned images join `piclist`, which backs the strip through `getPicList`. On submit, each
 * photo is uploaded one after another, and once the uploads end the reason and the returned image
 * strings are posted as the refund application.
 */
package com.garronex.mall.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.exam.combustion.api.ErrorStatus
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.data.DataResponse
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.base.LxmcGlideEngine
import com.garronex.mall.ui.order.adapter.OrderGoodsAdapter
import com.garronex.mall.ui.order.adapter.UploadPicAdatper
import com.garronex.mall.ui.order.model.OrderListItem
import com.garronex.mall.ui.order.model.PicModel
import com.garronex.mall.utils.UriUtils
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.upload.UploadImagUitls
import com.garronex.mall.view.LxmcToolbar
import com.garronex.mall.view.xlinearlayout.XLinearLayout
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@Route(path = "/app/refund_apply")
class RefundApplyActivity : BaseLxmcActivity() {
    /**
     * Stays -1 when the intent lacks `key_order_id`; `initIntent` treats that as invalid input.
     */
    var orderId = -1L
    var amount = 0.0
    /**
     * Goods passed in as a serializable list; a missing or non-list extra becomes an empty list.
     */
    var list = ArrayList<OrderListItem>()

    val REQUEST_CODE_REQUEST_PERMISSIONS = 223
    val REQUEST_CODE_SELECT_PIC = 10001
    /**
     * Upper bound on held pictures; it limits both the add tile in `getPicList` and the count
     * `selectPic` lets the picker return.
     */
    var max_pic = 4
    /**
     * Picked pictures only, newest first; the add tile is never stored here, so adapter positions
     * of real pictures match indexes here.
     */
    var piclist = arrayListOf<PicModel>()
    var picAdatper = UploadPicAdatper()
    /**
     * Returns false to the base class when no order id arrived, after showing a toast; amount and
     * goods fall back to 0.0 and an empty list.
     */
    override fun initIntent(): Boolean {
        orderId = intent?.getLongExtra("key_order_id", -1L) ?: -1L
        amount = intent?.getDoubleExtra("key_order_amount", 0.0) ?: 0.0
        list = (intent?.getSerializableExtra("key_order_item") as? ArrayList<OrderListItem>)
            ?: ArrayList<OrderListItem>()
        if (orderId == -1L) {
            showToast("参数错误")
            return false
        }
        return true
    }

    override fun initView() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "申请退款")
        // Uses the double's default text form, so an amount of 12.5 shows as "¥12.5".
        findViewById<TextView>(R.id.tv_amount).text = "¥$amount"

        val xlAdatper = OrderGoodsAdapter(this, R.layout.item_order_goods)
        findViewById<XLinearLayout>(R.id.xl_content).setAdapter(xlAdatper)
        xlAdatper.setData(list)
        xlAdatper.notifyDataSetChanged()

        findViewById<RecyclerView>(R.id.rv_pic).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdatper
        picAdatper.setNewData(getPicList())
        picAdatper.setOnItemClickListener { adapter, view, position ->
            if (picAdatper.getItem(position)?.isAdd == false) {
                return@setOnItemClickListener
            }

            // Collects only the permissions still missing, so the system dialog asks just for
            // those.
            val mPermissionList = ArrayList<String>()
            // 判断选择相机权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(
                        this@RefundApplyActivity, Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    mPermissionList.add(Manifest.permission.CAMERA)// 添加还未授予的权限到mPermissionList中
                }
                // 判断读取存储权限
                if (ActivityCompat.checkSelfPermission(
                        this@RefundApplyActivity, Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)// 添加还未授予的权限到mPermissionList中
                }
                // 申请权限
                if (mPermissionList.isNotEmpty()) {// 有权限没有通过，需要申请
                    this@RefundApplyActivity.requestPermissions(
                        mPermissionList.toTypedArray(),
                        REQUEST_CODE_REQUEST_PERMISSIONS
                    )
                } else {
                    // 说明权限都已经通过，可以做你想做的事情去
                    selectPic()
                }
            } else { // Android 6.0 之前是不需要动态申请权限的
                selectPic()
            }
        }
        // Removing by adapter position is valid because real pictures occupy the same leading
        // positions in `piclist`, with the add tile after them.
        picAdatper.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_delete) {
                piclist.removeAt(position)
                picAdatper.setNewData(getPicList())
            }
        }

        // Submission needs a non-empty reason; pictures are optional.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            var et_reason = findViewById<EditText>(R.id.et_reason)
            if (TextUtils.isEmpty(et_reason.text)) {
                showToast("请填写退款原因")
                return@setOnClickListener
            }

            upload()
        }
    }

    /**
     * Asks only for the remaining slots, e.g. with 1 picture held and `max_pic` 4 the picker
     * allows up to 3.
     */
    private fun selectPic() {
        Matisse.from(this@RefundApplyActivity)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(max_pic - piclist.size)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(LxmcGlideEngine())
            .forResult(REQUEST_CODE_SELECT_PIC)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Shows a toast for each denied permission, including when the result array is shorter
        // than the permission list, and then re-checks both permissions.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS && permissions.isNotEmpty()) {
            permissions.forEachIndexed { index, permission ->
                if (permission == Manifest.permission.CAMERA) {
                    if (grantResults.size <= index || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show()
                    }
                }

                if (permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    if (grantResults.size <= index || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "没有存储权限", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            selectPicWithPermission()
        }
    }

    /**
     * Opens the picker only when camera and storage are both granted now; if either is still
     * missing nothing further happens, and the user must tap the add tile again.
     */
    private fun selectPicWithPermission() {
        val mPermissionList = ArrayList<String>()
        // 判断选择相机权限
        if (ActivityCompat.checkSelfPermission(
                this@RefundApplyActivity, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            mPermissionList.add(Manifest.permission.CAMERA)// 添加还未授予的权限到mPermissionList中
        }
        // 判断读取存储权限
        if (ActivityCompat.checkSelfPermission(
                this@RefundApplyActivity, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)// 添加还未授予的权限到mPermissionList中
        }

        if (mPermissionList.isEmpty()) {
            selectPic()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_PIC) {
            val mSelected = Matisse.obtainResult(data)
            // Inserting each at index 0 puts new picks first in reverse order, e.g. holding [A]
            // and picking X then Y gives [Y, X, A].
            for (uri in mSelected) {
                piclist.add(0, PicModel(uri, false))
            }
            picAdatper.setNewData(getPicList())
        }
    }

    @SuppressLint("CheckResult")
    private fun upload() {
        // Filled in upload order with the strings the server returns for each image.
        var remoteList = ArrayList<String>()
        val observables = ArrayList<Observable<DataResponse<String>>>()
        for (item in piclist) {
            if (item.uri != null) {
                // Resolves the content URI to a file path, compresses that image and uploads the
                // compressed file.
                val file = File(UploadImagUitls.compressImage(UriUtils.getFilePathByUri(this, item.uri)))
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                val observable = RetrofitManager.service.uploadImg(part)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                observables.add(observable)
            }
        }

        // `concat` subscribes to each upload only after the previous one completes, so uploads run
        // one at a time and `remoteList` keeps picture order; responses that fail or carry empty
        // data are skipped.
        Observable.concat(observables).doOnNext({
            showDialogLoading()
            if (it.code == ErrorStatus.SUCCESS && !TextUtils.isEmpty(it.data)) {
                remoteList.add(it.data!!)
            }
        }).doFinally({
            // 图片上传结束后提交退款申请
            val params = HashMap<String, String>()
            params["orderId"] = orderId.toString()
            val et_reason = findViewById<EditText>(R.id.et_reason)
            params["reason"] = et_reason.text.toString()
            // Serializes the collected strings as a JSON array, e.g. two uploads give ["a","b"]
            // and none gives [].
            val list = Gson().toJson(remoteList)
            params["pics"] = list
            RetrofitManager
                .service
                .applyRefund(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Hides the loading dialog that `doOnNext` shows during uploads, on both
                    // success and failure paths.
                    hideDialogLoading()
                    if (it.code == ErrorStatus.SUCCESS) {
                        // Notifies observers of this event channel that a refund was applied
                        // before the screen closes.
                        LiveEventBus.get().with("event_refund_success").post("event_refund_success")
                        showToast("申请成功")
                        finish()
                    } else {
                        showToast(it.message ?: "申请失败")
                    }
                }, {
                    hideDialogLoading()
                    showToast(it.message ?: "申请失败")
                })
        })
            .subscribe {
            }
    }

    /**
     * Builds a fresh list each time so the adapter gets the pictures plus the optional add tile
     * without that tile entering `piclist`.
     */
    private fun getPicList(): ArrayList<PicModel> {
        val list = ArrayList<PicModel>()
        list.addAll(piclist)
        // The add tile is appended only while fewer than max_pic pictures are held, so at max_pic
        // the tile disappears and no more can be picked.
        if (piclist.size < max_pic) {
            list.add(PicModel(null, true))
        }
        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refund_apply
    }

    override fun initData() {
    }
}
