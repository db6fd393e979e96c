/*
 * Runs a product search screen with two tappable tag lists: popular words fetched from the network
 * and past queries. Submitting a query hides the tag panel and either adds a single tagged result
 * fragment or shows the existing one and passes it the new text. The query history is loaded from
 * preferences in initView and kept in historyWords. It is reordered on each submit and written
 * back as JSON in onStop. Clearing the search box brings the tags back and hides the result
 * fragment without removing it, so later submits reuse it.
 */
package com.garronex.mall.ui.main.cabinet

import android.app.Instrumentation
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.main.CabinetSearchProductListFragment
import com.garronex.mall.ui.shop.HotTagAdapter
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.LxmcUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/app/cabinet_search")
class CabinetSearchActivity : BaseLxmcActivity() {
    /**
     * Key used by both doSubmit and the text watcher to find the one result fragment, so both must
     * look it up the same way.
     */
    val FRAGMENT_TAG = "search_cabinet_product_fragment"

    lateinit var hotTagAdapter: HotTagAdapter
    lateinit var historyTagAdapter: HotTagAdapter
    /**
     * Last submitted text, assigned in doSubmit before the empty check.
     */
    var mQueryText = ""
    /**
     * Newest query first, with no repeats because doSubmit removes an existing copy before
     * inserting at index 0; handed to historyTagAdapter through setNewData.
     */
    var historyWords = arrayListOf<String>()

    override fun getLayoutId() = R.layout.activity_shopsearch

    override fun initView() {
        initBar()
        // Reads the value onStop saves under this key; a null or empty parse leaves the history
        // empty, so the history title and list are hidden below.
        LxmcUtils.formatList(App.prefser.get("key_history_words_cabinet", String::class.java, ""))?.let {
            if (it.isNotEmpty()) {
                historyWords.addAll(LxmcUtils.formatList(App.prefser.get("key_history_words_cabinet", String::class.java, ""))!!)
            }
        }
        if (historyWords.isEmpty()) {
            findViewById<TextView>(R.id.tv_history_search).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_history_tag).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_history_search).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_history_tag).visibility = View.VISIBLE
        }

        // Every editor action submits the current text, and returning true marks the action as
        // handled.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            doSubmit()
            true
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the change to empty text acts here: the tag panel returns and the result
                // fragment is hidden but kept; non-empty edits wait for a submit.
                if (s!!.length == 0) {
                    findViewById<NestedScrollView>(R.id.nsv_tag).visibility = View.VISIBLE
                    if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
                        supportFragmentManager.beginTransaction().hide(supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        // Injects a back key event off the main thread, then goes back on the main thread
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            // The emitted 0 is ignored; success and error both call onBackPressed, so the screen
            // closes even if the key injection throws.
            Observable.just(0)
                    .doOnSubscribe { Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { onBackPressed() },
                            { onBackPressed() }
                    )
        }


        // Hot and history tags use the same adapter type and click handling, casting the clicked
        // item to String and searching it.
        hotTagAdapter = HotTagAdapter()
        hotTagAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                searchTag(adapter.getItem(position) as String)
            }
        }

        // A row with FLEX_START wraps tags onto new lines, aligned to the start.
        val manager = FlexboxLayoutManager(this)
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.rv_hot_tag).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_hot_tag).adapter = hotTagAdapter


        historyTagAdapter = HotTagAdapter()
        historyTagAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                searchTag(adapter.getItem(position) as String)
            }
        }

        val manager2 = FlexboxLayoutManager(this)
        manager2.flexDirection = FlexDirection.ROW
        manager2.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.rv_history_tag).layoutManager = manager2
        findViewById<RecyclerView>(R.id.rv_history_tag).adapter = historyTagAdapter
        // The adapters are lateinit and assigned only here, so doSubmit and homeHotWords rely on
        // initView having run first.
        historyTagAdapter.addData(historyWords)
    }

    override fun initData() {
        // Runs after initView, so hotTagAdapter already exists when results arrive.
        homeHotWords()
    }

    /**
     * Fills the box with the tag, moves the cursor to the end and submits it as if typed.
     */
    private fun searchTag(tag: String) {
        findViewById<EditText>(R.id.et_search).setText(tag)
        findViewById<EditText>(R.id.et_search).setSelection(findViewById<EditText>(R.id.et_search).length())
        doSubmit()
    }

    private fun doSubmit() {
        // Keyboard and tag panel are hidden before the empty check, so an empty submit still hides
        // the tags.
        hideInput()
        findViewById<NestedScrollView>(R.id.nsv_tag).visibility = View.GONE
        mQueryText = findViewById<EditText>(R.id.et_search).text.toString()
        if (mQueryText.isEmpty()) {
            return
        }
        // Moves a repeated query to the front, e.g. history [a, b] plus submit b gives [b, a].
        historyWords.contains(mQueryText).let {
            if (it) {
                historyWords.remove(mQueryText)
            }
        }
        historyWords.add(0, mQueryText)
        // After the insert the list has at least one word, so the history title and list are
        // shown.
        if (historyWords.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_history_search).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_history_tag).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_history_search).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_history_tag).visibility = View.GONE
        }
        historyTagAdapter.setNewData(historyWords)
        // First submit creates the fragment with the query; later ones show it and call
        // changeSearchText.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_list, CabinetSearchProductListFragment(mQueryText), FRAGMENT_TAG).commit()
        } else {
            supportFragmentManager.beginTransaction().show(supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
            (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as CabinetSearchProductListFragment).changeSearchText(mQueryText)
        }
    }

    private fun homeHotWords() {
        // onNext replaces the whole hot tag list with the server's words.
        addRequest(RetrofitManager.service.homeHotWords()).subscribe(object : BaseSubscriber<List<String>>() {
            override fun onNext(t: List<String>) {
                hotTagAdapter.setNewData(t)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Saves on every stop under the key initView reads, so the history carries over to the
        // next visit.
        App.prefser.put("key_history_words_cabinet", Gson().toJson(historyWords))
        hideInput()
    }
}
