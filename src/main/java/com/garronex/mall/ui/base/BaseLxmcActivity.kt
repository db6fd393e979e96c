package com.garronex.mall.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.garronex.mall.R
import com.garronex.mall.data.DataResponse
import com.garronex.mall.view.CustomLoading
import com.garronex.mall.view.LxmcToolbar
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.Observable

/**
 * Screens built from a layout in a fixed order: initIntent() reads the extras (false closes the
 * screen and builds nothing), then the layout is set, then initView(), initData(), initEvent().
 */
abstract class BaseLxmcActivity : BaseActivity() {

    private var loading: CustomLoading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When initIntent returns false, no layout is set and no init method runs; views and
        // lateinit fields stay unset, and onStart and onDestroy overrides must allow for that.
        if (!initIntent()) {
            finish()
            return
        }
        setContentView(getLayoutId())
        initView()
        initData()
        initEvent()
    }

    abstract fun getLayoutId(): Int

    open fun initIntent(): Boolean = true

    open fun initView() {}

    open fun initData() {}

    open fun initEvent() {}

    /**
     * With type 1 the loading dialog shows while the request runs.
     */
    override fun <T> addRequest(o: Observable<DataResponse<T>>, type: Int): Observable<T> {
        val request = super.addRequest(o, type)
        if (type != 1) return request
        // doFinally also runs when the lifecycle disposes the request, so the dialog closes with
        // the screen.
        return request.doOnSubscribe { showDialogLoading() }.doFinally { hideDialogLoading() }
    }

    // The title bar shows the title, and its back arrow closes the screen.
    fun initTitleBar(bar: LxmcToolbar, title: String) {
        bar.setTitle(title)
        bar.setBackClickLister(View.OnClickListener { finish() })
    }

    fun showLoading() {
        showDialogLoading()
    }

    // One dialog per screen: showing it again while it shows changes nothing.
    fun showDialogLoading() {
        // The dialog is created lazily once and reused by every later request.
        if (loading == null) loading = CustomLoading(this)
        loading?.show()
    }

    fun hideDialogLoading() {
        loading?.dismiss()
    }

    fun hideInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's token hides the keyboard whichever view holds focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * The !! throws if the layout has no view with this id.
     */
    fun <T : View> findView(id: Int): T = findViewById<T>(id)!!

    // White status bar with dark icons.
    fun initBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.white)
            .init()
    }
}
