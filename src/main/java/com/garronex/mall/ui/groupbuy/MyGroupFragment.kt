/*
 * Shows the signed-in user's group-buy groups in a pull-to-refresh list, or an empty state with a
 * join button instead. onResume and onHiddenChanged both call loadData, which picks the view. When
 * logged out, it shows the empty state. When logged in, it either starts autoRefresh, whose
 * listener fetches groupMyGroup into the adapter, or reuses the adapter's current data. The
 * inherited mIsPrepared flag is the shared state that decides whether a fetch runs. Login events
 * and failed fetches clear it. All views and listeners are wired in onActivityCreated, so the
 * refresh listener exists before loadData can trigger it.
 */
package com.garronex.mall.ui.groupbuy

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.data.Group
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.LoginActivity
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.ui.groupbuy.adapter.GroupListAdapter
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.view.CustomGroupAttachPopup
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_mygroup.*

class MyGroupFragment : BaseFragment() {

    // Built in onActivityCreated; being lateinit, any use before that throws.
    lateinit var mGroupListAdapter: GroupListAdapter


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A login event forces the list to be reloaded on the next loadData()
        LiveEventBus.get().with("event_login", String::class.java)
            .observe(this,
                Observer<String> {
                    mIsPrepared = false
                })

        mGroupListAdapter = GroupListAdapter(false)

        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = mGroupListAdapter

        // The is-check ignores any item that is not a Group. The Group's id goes to
        // GroupDetailActivity under the "groupId" extra.
        mGroupListAdapter.setOnItemClickListener { adapter, view, position ->
            Logger.d("OnItemClickListener $position")
            val group = adapter.getItem(position)
            if (group is Group) {
                val intent =
                    Intent(activity, GroupDetailActivity::class.java)
                intent.putExtra("groupId", group.id)
                startActivity(intent)
            }
        }

        menu_more.setOnClickListener {
            XPopup.Builder(context)
                .hasShadowBg(false)
                .atView(menu_more)
                .asCustom(CustomGroupAttachPopup(activity!!))
                .show()
        }

        refreshLayout.setOnRefreshListener {
            // This listener is the only place the group list is fetched; loadData reaches it
            // through autoRefresh.
            addRequest(
                RetrofitManager.service.groupMyGroup()
            ).subscribe(object : BaseSubscriber<List<Group>>() {
                override fun onNext(t: List<Group>) {
                    mGroupListAdapter.setNewData(t)
                    refreshLayout.finishRefresh()
                    // For an empty result, the empty layout is shown and setEmpty also hides the
                    // list. For, say, three groups, the list stays visible and the empty layout is
                    // hidden.
                    empty_layout.visibility = if(t.isEmpty()){View.VISIBLE}else{View.GONE}
                    if (t.isEmpty()) {
                        setEmpty()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishRefresh()
                    // the next loadData() fetches again
                    mIsPrepared = false
                }
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mygroup

    override fun onResume() {
        super.onResume()
        loadData()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("onHiddenChanged $hidden")
        loadData()
    }

    fun loadData() {
        if (App.appConfig.isLogin()) {
            refreshLayout.visibility = View.VISIBLE
            empty_layout.visibility = View.GONE
            menu_more.visibility = View.VISIBLE
            // mIsPrepared gates the network fetch, so onResume and onHiddenChanged only re-fetch
            // after a login event or a failed fetch has cleared it; otherwise they just re-derive
            // the empty state from the adapter's current data.
            if (!mIsPrepared) {
                mIsPrepared = true
                // autoRefresh fires the refresh listener, so the fetch and the later empty-state
                // handling happen asynchronously in onNext or onError.
                refreshLayout.autoRefresh()
            } else {
                // An empty adapter here means no groups: a failed fetch clears mIsPrepared.
                empty_layout.visibility = if(mGroupListAdapter.data.isEmpty()){View.VISIBLE}else{View.GONE}
                if (mGroupListAdapter.data.isEmpty()) {
                    setEmpty()
                }
            }
        } else {
            // Logged out, the list and menu are hidden whatever mIsPrepared holds.
            menu_more.visibility = View.GONE
            refreshLayout.visibility = View.GONE
            empty_layout.visibility = View.VISIBLE
            setEmpty()
        }
    }

    fun setEmpty() {
        refreshLayout.visibility = View.GONE
        empty_layout.visibility = View.VISIBLE
        empty_tv.text = "您尚未加入团购群"
        empty_btn.text = "马上加入"
        empty_btn.visibility = View.VISIBLE
        // Login is checked at tap time rather than when setEmpty ran. The same button therefore
        // opens LoginActivity before login and GroupListActivity after it.
        empty_btn.setOnClickListener {
            if (App.appConfig.isLogin()) {
                startActivity(Intent(activity, GroupListActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
    }

}
