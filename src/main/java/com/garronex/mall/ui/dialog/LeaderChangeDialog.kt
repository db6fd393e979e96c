/*
 * Dialog that shows two leader cards for the stored user and lets the user switch leader. Both
 * cards are filled from App.appConfig.user. A tap on tv_now sends leaderUpdate and, if it
 * succeeds, posts an event and fetches the current user again. That refreshed user is saved to the
 * app config and the dialog then closes. A tap on tv_default just closes the dialog.
 */
package com.garronex.mall.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.utils.ImageUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LeaderChangeDialog : BaseLxmcDialog() {
    lateinit var ivHeader: ImageView
    lateinit var tvName: TextView
    lateinit var tvAddress: TextView

    /**
     * These views belong to the second card, which shows the same user's leader details but uses
     * leaderAddress instead of address.
     */
    lateinit var ivDefaultHeader: ImageView
    lateinit var tvDefaultName: TextView
    lateinit var tvDefaultAddress: TextView

    lateinit var tvNow: TextView
    lateinit var tvDefault: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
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


        // If no user is stored, neither card is filled and the views keep their layout defaults.
        App.appConfig.user?.let {
            ImageUtil.displayCircleImage(ivHeader, it.leaderIcon, R.mipmap.icon_lxmc_default)
            tvName.text = it.leaderName
            tvAddress.text = it.address
        }

        App.appConfig.user?.let {
            ImageUtil.displayCircleImage(ivDefaultHeader, it.leaderIcon, R.mipmap.icon_lxmc_default)
            tvDefaultName.text = it.leaderName
            tvDefaultAddress.text = it.leaderAddress
        }

        tvNow.setOnClickListener {
            // If there is no user or no leaderId, -1 is sent, which reaches the server as the
            // string "-1".
            changeLeader(App.appConfig.user?.leaderId?: -1)
        }
        tvDefault.setOnClickListener {
            dismiss()
        }
    }


    /**
     * 修改团长信息
     */
    private fun changeLeader(leaderId: Long) {
        // The id is sent as text, so 42L becomes "42". The request runs on the IO scheduler and
        // its result is handled on the main thread.
        RetrofitManager.service.leaderUpdate(leaderId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // On success the event is posted first and the user is then fetched again. On
                // failure only a toast is shown and the dialog stays open.
                if (it.code == ErrorStatus.SUCCESS) {
                    // The event key and its payload are the same string.
                    LiveEventBus.get().with("event_leader_changed").post("event_leader_changed")
                    updateUserInfo()
                } else {
                    Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show()
                }
            }, Consumer {
                // A network or parsing error shows the same failure toast as a non-success code.
                Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show()
            })
    }

    private fun updateUserInfo() {
        RetrofitManager.service.currentUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.code == ErrorStatus.SUCCESS) {
                    // Replaces the stored user with the refreshed one, including its new leader
                    // fields, and saves the config so the change persists.
                    App.appConfig.user = it.data
                    App.saveAppConfig()
                }
                // The dialog closes whether or not the refresh succeeded. On a failed refresh the
                // old stored user stays unchanged.
                dismiss()
            }, Consumer {
                dismiss()
            })
    }
}
