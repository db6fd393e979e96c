/*
 * Shows app web pages in a WebView. The page address comes from the "url" entry of the fragment
 * arguments, gets the signed-in user's id, token and leader id appended as query parameters, and
 * is loaded once the activity is created. MyWebViewClient keeps links to the app's own hosts
 * inside the view and hands other http or https links to the system, while MyWebChromeClient
 * drives the two progress bars and passes page titles to the MyWebviewListener the host sets.
 * Three LiveEventBus events, observed with this fragment as lifecycle owner, reload the page after
 * a leader change or a login, or step back in history.
 */
package com.garronex.mall.ui.web

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.exam.combustion.api.ErrorStatus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.LXMCHost
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.ui.dialog.LeaderChangeH5Dialog
import com.garronex.mall.utils.LxmcUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * H5通用
 */
class WebviewFragment : BaseFragment() {
    /**
     * Installed in onActivityCreated before the first load, so every navigation of this WebView
     * passes through it.
     */
    inner class MyWebViewClient : WebViewClient() {

        /**
         * Returns true for every http or https address, so the WebView never follows those links
         * on its own, and false for other schemes, which are left to the WebView. For example, a
         * link whose host matches the host of the argument url is loaded in place, while a link to
         * any other host opens through an ACTION_VIEW intent.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var ret = false
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                // Only the app's own pages are loaded here, where the androidjs bridge is; a link to
                // an outside site opens in the browser.
                if (Uri.parse(url).host in ownHosts()) view.loadUrl(url)
                else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                ret = true
            }
            return ret
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Cancels the load on any certificate error, so a page with an invalid certificate is
            // not shown.
            handler.cancel()
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // This callback runs for failed subresources as well as the main page, and it hides
            // both progress bars and clears the title either way.
            requireView().findViewById<ProgressBar>(R.id.progessbar)?.visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progessbar_load)?.visibility = View.GONE
            mMyWebviewListener?.settitle("")
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * Null titles are ignored, so the listener keeps the last title it received.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                mMyWebviewListener?.settitle(title)
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // A progress of 0 changes nothing. Above 90 both bars are hidden, so 95 already counts
            // as finished. From 1 to 90 both bars are shown and the horizontal bar is set to the
            // value, so 40 shows it at 40.
            if (newProgress != 0) {
                if (newProgress > 90) {
                    requireView().findViewById<ProgressBar>(R.id.progessbar)?.visibility =
                        View.GONE
                    requireView().findViewById<ProgressBar?>(R.id.progessbar_load)?.visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progessbar)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progessbar)
                        ?.setProgress(newProgress)
                    requireView().findViewById<ProgressBar>(R.id.progessbar_load)?.visibility =
                        View.VISIBLE
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    }


    companion object {
        /**
         * The bundle becomes the arguments, and onActivityCreated reads its "url" entry. With a
         * null bundle no page is loaded.
         */
        fun getInstance(b: Bundle?): WebviewFragment {
            val webviewFragment = WebviewFragment()
            webviewFragment.arguments = b
            return webviewFragment
        }
    }

    /**
     * Implemented by the hosting screen to receive page state from this fragment.
     */
    interface MyWebviewListener {
        fun settitle(title: String)

        fun canback(can: Boolean)
    }

    /**
     * Set through setMyWebviewListener. While it is null, title updates and error resets are
     * dropped.
     */
    var mMyWebviewListener: MyWebviewListener? = null

    /** The host of the page this screen was opened with and the app's own web hosts. */
    private fun ownHosts() = listOf(arguments?.getString("url") ?: "", LXMCHost.RELEASE.h5Host, LXMCHost.RELEASE.qunHost)
        .map { Uri.parse(it).host }

    override fun getLayoutId(): Int = R.layout.fragment_webview

    /**
     * Settings and clients are installed and the androidjs bridge is added before the first
     * loadUrl, so the first page already runs with JavaScript on and its links already pass
     * through MyWebViewClient.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // webView 的设置
        initWebViewSettings()
        requireView().findViewById<WebView>(R.id.webview).webViewClient = MyWebViewClient()
        requireView().findViewById<WebView>(R.id.webview).webChromeClient = MyWebChromeClient()
// 安卓与js的交互
        requireView().findViewById<WebView>(R.id.webview)
            .addJavascriptInterface(LocalJs(), "androidjs")
// loadUrl
        val bundle = arguments
        // Without arguments nothing is loaded, but the event observers are still registered.
        if (bundle != null) {
            requireView().findViewById<WebView>(R.id.webview)
                .loadUrl(formatUrl(bundle.getString("url")))
        }
        initEvent()
    }

    private fun initEvent() {
        // The payload is the new leader id. It is used to fetch that leader's info and, once the
        // dialog reports success, as the new userLeaderId value in the current page's address.
        LiveEventBus.get().with("event_chnage_leader_h5", String::class.java)
            .observe(this, Observer<String> {
                // The request runs on the io scheduler and its result is handled on the main
                // thread, where the dialog and toasts are shown.
                RetrofitManager.service.groupLeaderInfo(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ groupLeaderModelResponse ->
                        if (groupLeaderModelResponse.code == ErrorStatus.SUCCESS && groupLeaderModelResponse.data != null) {
                            val groupLeaderModel = groupLeaderModelResponse.data!!
                            val changeCallback = object : LeaderChangeH5Dialog.LeaderChangeCallback {
                                // Reloads the current page with its userLeaderId parameter set to
                                // the chosen id, so the page reflects the new leader.
                                override fun changeSuccess() {
                                    if (requireView().findViewById<WebView>(R.id.webview) != null) {
                                        requireView().findViewById<WebView>(R.id.webview)
                                            .loadUrl(
                                                LxmcUtils.replace(
                                                    requireView().findViewById<WebView>(R.id.webview).url,
                                                    "userLeaderId",
                                                    it
                                                )
                                            )
                                    }
                                }

                                // A failed change leaves the page as it is.
                                override fun changeFail() {
                                }

                            }
                            val dialog = LeaderChangeH5Dialog(groupLeaderModel, changeCallback)
                            dialog.show(childFragmentManager, "dialog_change_leader")
                        } else {
                            Toast.makeText(
                                App.context,
                                "获取团长信息失败，请重试",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }, { throwable ->
                        Toast.makeText(
                            App.context,
                            "获取团长信息失败，请重试",
                            Toast.LENGTH_SHORT
                        ).show()
                    })
            })
        LiveEventBus.get().with("event_login", String::class.java)
            .observe(this, Observer<String> {

                // h5登录的处理
                val url = requireView().findViewById<WebView?>(R.id.webview).url
                val sb = StringBuffer(url)
                if (url.contains("?") && url.indexOf("?") <= url.length) {
                    // If no user is set, the page is reloaded with its address unchanged.
                    if (App.appConfig.user != null) {
                        sb.append("&")
                        sb.append("userId=")
                        sb.append(App.appConfig.user?.id.toString())
                    }

                } else {
                    if (App.appConfig.user != null) {
                        sb.append("?")
                        sb.append("userId=")
                        sb.append(App.appConfig.user?.id.toString())
                    }
                }
                if (requireView().findViewById<WebView>(R.id.webview) != null) requireView().findViewById<WebView>(R.id.webview)
                    .loadUrl(sb.toString())
            })
        // Goes back one step in the WebView history when there is one, and otherwise closes the
        // hosting activity.
        LiveEventBus.get().with("event_go_back", String::class.java)
            .observe(this, Observer<String> {
                if (canGoBack()) {
                    goBack()
                } else {
                    activity?.finish()
                }
            })
    }

    /**
     * Builds the first address to load by appending userId, token and userLeaderId, each only when
     * it is present. For example, page?x=1 with user 7, token t and leader 3 becomes
     * page?x=1&userId=7&token=t&userLeaderId=3, while page becomes
     * page?userId=7&token=t&userLeaderId=3.
     */
    private fun formatUrl(url: String): String {
        val sb = StringBuffer(url)
        // 如果原有链接拼接过参数就用&拼接即可，否则使用?
        if (url.contains("?") && url.indexOf("?") <= url.length) {
            if (App.appConfig.user != null) {
                sb.append("&")
                sb.append("userId=")
                sb.append(App.appConfig.user?.id.toString())
            }
            // A blank token is skipped just as a null one is.
            if (!App.appConfig.token.isNullOrBlank()) {
                sb.append("&")
                sb.append("token=")
                sb.append(App.appConfig.token.toString())
            }
            // A null or empty leader id is skipped, and the second call is reached only when the
            // first returned text.
            if (!TextUtils.isEmpty(App.appConfig.user?.getRealLeaderId())) {
                sb.append("&")
                sb.append("userLeaderId=")
                sb.append(App.appConfig.user!!.getRealLeaderId())
            }

        } else {
            if (App.appConfig.user != null) {
                sb.append("?")
                sb.append("userId=")
                sb.append(App.appConfig.user?.id.toString())
            }
            if (!App.appConfig.token.isNullOrBlank()) {
                sb.append("&")
                sb.append("token=")
                sb.append(App.appConfig.token.toString())
            }
            if (!TextUtils.isEmpty(App.appConfig.user?.getRealLeaderId())) {
                sb.append("&")
                sb.append("userLeaderId=")
                sb.append(App.appConfig.user!!.getRealLeaderId())
            }
        }
        return sb.toString()
    }

    /**
     * Called before the clients are set and before the first load. JavaScript and DOM storage are
     * turned on for the app pages and the androidjs bridge.
     */
    private fun initWebViewSettings() {
        val webSettings: WebSettings = requireView().findViewById<WebView>(R.id.webview).settings
        requireView().findViewById<WebView>(R.id.webview).requestFocusFromTouch()
        //支持获取手势焦点，输入用户名、密码或其他
        webSettings.javaScriptEnabled = true
        // Every load goes to the network instead of the WebView cache, so reloads after a login or
        // a leader change fetch fresh pages.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Together with loadWithOverviewMode, this lets pages honour their viewport tag, and pages
        // without one are zoomed out to fit the screen width.
        webSettings.useWideViewPort = true
        //将图片调整到适合webView的大小
        webSettings.loadWithOverviewMode = true
        // 缩放至屏幕的大小

        webSettings.setSupportZoom(true)
        //支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = true
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = false
        //隐藏原生的缩放控件
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //支持内容重新布局
        webSettings.supportMultipleWindows()
        webSettings.allowFileAccess = true
        //设置可以访问文件
        webSettings.setNeedInitialFocus(true)
        //当webview调用requestFocus时为webview设置节点
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true
        //支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8"
        //设置编码格式
        webSettings.domStorageEnabled = true
    }

    /**
     * 是否可以后退
     */
    fun canGoBack(): Boolean {
        // False when there is no history to return to. The event_go_back observer relies on this
        // to choose between going back and finishing the activity.
        return requireView().findViewById<WebView?>(R.id.webview) != null && requireView().findViewById<WebView>(R.id.webview).canGoBack()
    }

    /**
     * 后退
     */
    fun goBack(): Boolean {
        // Returns true only when a history step was actually taken.
        return if (canGoBack()) {
            requireView().findViewById<WebView>(R.id.webview).goBack()
            true
        } else false
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView together with the fragment. onResume below starts it again.
        if (requireView().findViewById<WebView?>(R.id.webview) != null) requireView().findViewById<WebView>(R.id.webview).onPause()
    }

    override fun onResume() {
        super.onResume()
        if (requireView().findViewById<WebView?>(R.id.webview) != null) requireView().findViewById<WebView>(R.id.webview).onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        // the fragment view may already be gone at this point
        val webView = view?.findViewById<WebView?>(R.id.webview)
        // Releases the WebView's resources once the fragment is destroyed.
        if (webView != null) webView.destroy()
    }

    /**
     * Stores the listener that receives titles from both clients.
     */
    fun setMyWebviewListener(myWebviewListener: MyWebviewListener) {
        mMyWebviewListener = myWebviewListener
    }
}
