/*
 * Reads an open-box mode from the launching intent, then takes each scanned code, pulls a device
 * parameter out of it and acts on that cabinet. initIntent must run first, because openBox reads
 * the type, orderId, takeNo and size that it stores. Modes 1 and 2 call a pickup API off the main
 * thread. On success they post event_box_open, open the success screen and finish. Mode 3 only
 * forwards the device to the pickup scan screen.
 */
package com.garronex.mall.ui.border

import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseCaptureActivity
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder

@Route(path = "/app/scan_open_box")
class ScanOpenBoxActivity :BaseCaptureActivity(){
    /**
     * Open mode from key_open_type, which defaults to 1 when the extra is absent; any value other
     * than 1, 2 or 3 makes openBox do nothing.
     */
    var type:Int?=null
    var orderId:Long?=null
    var takeNo:String?=""
    /**
     * Box size, read only in mode 2, with 2 as the default.
     */
    var size:Int?=null
    override fun initIntent(): Boolean {
        type=intent?.getIntExtra("key_open_type",1)
        if (type==1){
            orderId=intent?.getLongExtra("key_order_id",-1L)
            takeNo=intent?.getStringExtra("key_take_no")
        }
        if (type==2){
            orderId=intent?.getLongExtra("key_order_id",-1L)
            takeNo=intent?.getStringExtra("key_take_no")
            size=intent?.getIntExtra("key_box_size",2)
        }
        // Validation covers only modes 1 and 2. For example, type 2 with no key_order_id extra
        // gives orderId -1, so this returns false. Mode 3 passes without any extras being checked.
        if (type==1||type==2){
            if (orderId==-1L){
                return false
            }
            if (takeNo.isNullOrBlank()){
                return false
            }
        }
        return true
    }

    override fun handlerResuslt(result: String) {
        // The raw result is URL-decoded before the device parameter is looked up. If that lookup
        // gives null or an empty string, a toast is shown and no box is opened.
        if (TextUtils.isEmpty(LxmcUtils.getUriParamValue(URLDecoder.decode(result), "device"))) {
            showToast("未识别到有效信息")
        } else {
            val device = LxmcUtils.getUriParamValue(URLDecoder.decode(result), "device")
            openBox(device)
        }
    }
    private fun openBox(device:String){
        when(type){
            1->{
                // The request runs on the IO scheduler and its result arrives on the main thread.
                // The loading dialog is shown on subscribe and hidden after success, error or
                // dispose.
                RetrofitManager.service.pickUpDone(device,orderId,takeNo!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showDialogLoading() }
                    .doFinally { hideDialogLoading() }
                    .subscribe({
                        // Only code SUCCESS counts as success. Any other code, or a null body, falls
                        // through to the server message or a generic failure text.
                        if (it!=null&&it.code==ErrorStatus.SUCCESS){
                            LiveEventBus.get().with("event_box_open").post("event_box_open")
                            ARouter.getInstance().build("/app/open_success").withInt("key_open_type",1).navigation()
                            finish()
                        }else{
                            showToast(it?.message?:"失败")
                        }
                    },{
                        showToast(it?.message?:"失败")
                    })
            }
            2->{
                RetrofitManager.service.pickUpSave(device,size!!,orderId!!,takeNo!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showDialogLoading() }
                    .doFinally { hideDialogLoading() }
                    .subscribe({
                        if (it!=null&&it.code==ErrorStatus.SUCCESS){
                            ARouter.getInstance().build("/app/open_success").withInt("key_open_type",2).navigation()
                            LiveEventBus.get().with("event_box_open").post("event_box_open")
                            finish()
                        }else{
                            showToast(it?.message?:"失败")
                        }
                    },{
                        showToast(it?.message?:"失败")
                    })
            }
            3->{
                // Mode 3 sends no request; it hands the scanned device to the pickup scan screen
                // and closes.
                ARouter.getInstance().build("/app/pickup_scan").withString("key_cabinet_device",device).navigation()
                finish()
            }
        }

    }
}
