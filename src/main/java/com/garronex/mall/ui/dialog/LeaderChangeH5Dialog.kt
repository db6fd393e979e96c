/*
 * Shows a centered dialog that places a proposed group leader beside the user's current leader and
 * lets the user switch to the new one. Tapping tvNow sends leaderUpdate. On success it posts
 * "event_leader_changed" on LiveEventBus, then reloads currentUser into App.appConfig and saves
 * it. Only after that reload does it report through the callback and dismiss. The view fields are
 * bound in onViewCreated, so they must not be read before then. Tapping tvDefault only dismisses
 * and never calls the callback.
 */
package com.garronex.mall.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.product.model.GroupLeaderModel
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.floatingview.utils.SystemUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * newLeaderInfo supplies the candidate shown at the top and the id sent on switch; callback hears
 * the outcome of the profile reload, not of the update request.
 */
class LeaderChangeH5Dialog(val newLeaderInfo: GroupLeaderModel,
                           val callback: LeaderChangeCallback) : BaseLxmcDialog() {

    lateinit var ivHeader:ImageView
    lateinit var tvName:TextView
    lateinit var tvAddress:TextView
    lateinit var ivDefaultHeader:ImageView
    lateinit var tvDefaultName:TextView
    lateinit var tvDefaultAddress:TextView
    lateinit var tvNow:TextView
    lateinit var tvDefault:TextView
    lateinit var rlNewLeader:RelativeLayout
    lateinit var rlOldLeader:RelativeLayout
    lateinit var tvTips:TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_leader_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivHeader = view.findViewById(R.id.iv_header)
        tvName = view.findViewById(R.id.tv_name)
        tvAddress = view.findViewById(R.id.tv_address)
        ivDefaultHeader = view.findViewById(R.id.iv_default_header)
        tvDefaultName = view.findViewById(R.id.tv_default_name)
        tvDefaultAddress = view.findViewById(R.id.tv_default_address)
        tvNow = view.findViewById(R.id.tv_now)
        tvDefault = view.findViewById(R.id.tv_default)
        rlNewLeader = view.findViewById(R.id.rl_new_leader)
        rlOldLeader = view.findViewById(R.id.rl_old_leader)
        tvTips = view.findViewById(R.id.tv_tips)

        val newLeader = newLeaderInfo
        ImageUtil.displayCircleImage(ivHeader, newLeader.leaderIcon, R.mipmap.icon_lxmc_default)
        tvName.text = newLeader.leaderName
        tvAddress.text = newLeader.address

        // The old-leader block and tips appear only when the stored user already has a leaderId,
        // since otherwise there is nothing to compare against.
        if (App.appConfig.user?.leaderId == null) {
            rlOldLeader.visibility = View.GONE
            tvTips.visibility = View.GONE
        } else {
            rlOldLeader.visibility = View.VISIBLE
            tvTips.visibility = View.VISIBLE
        }

        // If no user is stored, the default views keep their layout values; when leaderId is null
        // they are still filled but hidden.
        val defaultLeader = App.appConfig.user
        defaultLeader?.let {
            ImageUtil.displayCircleImage(ivDefaultHeader, it.leaderIcon, R.mipmap.icon_lxmc_default)
            tvDefaultName.text = it.leaderName
            tvDefaultAddress.text = it.leaderAddress
        }

        tvNow.setOnClickListener {
            val newLeaderId = newLeaderInfo.leaderId.toLong()
            changeLeader(newLeaderId)
        }

        tvDefault.setOnClickListener {
            dismiss()
        }
    }

    /**
     * A failed update only shows a toast: the callback is not called and the dialog stays open, so
     * the user can tap again.
     */
    private fun changeLeader(leaderId: Long) {
        RetrofitManager.service.leaderUpdate(leaderId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == ErrorStatus.SUCCESS) {
                    // 更新成功，通知App刷新leaderId
                    LiveEventBus.get().with("event_leader_changed").post("event_leader_changed")
                    // The event is posted before the profile reload finishes, so listeners reading
                    // App.appConfig.user at once still see the old leader.
                    updateUserInfo()
                } else {
                    Toast.makeText(context, response.message ?: "切换失败", Toast.LENGTH_SHORT).show()
                }
            }, { error ->
                Toast.makeText(context, error.message ?: "切换失败", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * changeFail fires only when the profile request itself errors; the dialog then stays open
     * even though the leader was already changed on the server.
     */
    private fun updateUserInfo() {
        RetrofitManager.service.currentUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == ErrorStatus.SUCCESS) {
                    // On a non-success code the cached user is left as is, yet changeSuccess still
                    // fires because the switch itself succeeded.
                    App.appConfig.user = response.data
                    App.saveAppConfig()
                }
                callback.changeSuccess()
                dismiss()
            }, { error ->
                callback.changeFail()
            })
    }

    /**
     * The window exists only once the dialog starts, so sizing is done here. Width is screen width
     * minus 20dp in pixels; for example, 1080px at density 3 gives 1080 − 60 = 1020px.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setWindowAnimations(R.style.bottomDialog)
        val params = dialog!!.window!!.attributes
        params.gravity = Gravity.CENTER
        val screenWidth = SystemUtils.getScreenWidth(context)
        val marginWidth = DeviceUtil.dip2px(context!!, 20f)
        params.width = screenWidth - marginWidth
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
    }

    /**
     * Implemented by the host so it can react once the switch flow ends.
     */
    interface LeaderChangeCallback {
        fun changeSuccess()
        fun changeFail()
    }
}
