package com.garronex.mall.ui.shop

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.LxmcUtils
import kotlinx.android.synthetic.main.activity_shopsearch.*

/**
 * @describe 商城搜索: search history and hot words as tags; a search shows the mall products
 * found (ProductListFragment), as CabinetSearchActivity does for a cabinet.
 */
@Route(path = "/app/search")
class ShopSearchActivity : BaseLxmcActivity() {
    private val FRAGMENT_TAG = "search_product_fragment"
    private val hotTagAdapter = HotTagAdapter()
    private val historyTagAdapter = HotTagAdapter()
    private val historyWords = arrayListOf<String>()

    override fun getLayoutId() = R.layout.activity_shopsearch

    override fun initView() {
        initBar()
        // The history is stored as JSON array text, written in onStop. A missing key gives "", and
        // a null from formatList leaves the history empty.
        LxmcUtils.formatList(App.prefser.get("key_history_words", String::class.java, ""))?.let { historyWords.addAll(it) }
        showHistory()
        // Any editor action submits. Returning true consumes it.
        et_search.setOnEditorActionListener { _, _, _ ->
            doSubmit()
            true
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An emptied field brings the tags back over the hidden results.
                if (s.isNullOrEmpty()) {
                    nsv_tag.visibility = View.VISIBLE
                    supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
                        supportFragmentManager.beginTransaction().hide(it).commit()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        cancel.setOnClickListener { onBackPressed() }
        // Both tag lists are set up the same way: a tap writes the word into the field and
        // searches. Flexbox wraps the tags into rows.
        for ((adapter, recyclerView) in listOf(hotTagAdapter to rv_hot_tag, historyTagAdapter to rv_history_tag)) {
            adapter.setOnItemClickListener { a, _, position -> searchTag(a.getItem(position) as String) }
            recyclerView.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW).apply { justifyContent = JustifyContent.FLEX_START }
            recyclerView.adapter = adapter
        }
        historyTagAdapter.setNewData(historyWords)
    }

    override fun initData() {
        addRequest(RetrofitManager.service.homeHotWords()).subscribe(object : BaseSubscriber<List<String>>() {
            override fun onNext(t: List<String>) {
                hotTagAdapter.setNewData(t)
            }
        })
    }

    private fun showHistory() {
        tv_history_search.visibility = if (historyWords.isEmpty()) View.GONE else View.VISIBLE
        // The label and the tags are shown or hidden together.
        rv_history_tag.visibility = tv_history_search.visibility
    }

    private fun searchTag(tag: String) {
        et_search.setText(tag)
        et_search.setSelection(et_search.length())
        doSubmit()
    }

    // The latest search goes first in the history, once; the result list is made on the first
    // search and given the new words after that.
    private fun doSubmit() {
        hideInput()
        val query = et_search.text.toString()
        // An empty query only hides the keyboard; nothing shown changes.
        if (query.isEmpty()) return
        nsv_tag.visibility = View.GONE
        // With history [a, b], searching b gives [b, a], not [b, a, b].
        historyWords.remove(query)
        historyWords.add(0, query)
        showHistory()
        historyTagAdapter.setNewData(historyWords)
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as ProductListFragment?
        if (fragment == null) {
            // The tag lets later searches find this fragment and reuse it.
            supportFragmentManager.beginTransaction().add(R.id.fl_list, ProductListFragment(query), FRAGMENT_TAG).commit()
        } else {
            supportFragmentManager.beginTransaction().show(fragment).commit()
            fragment.changeSearchText(query)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saved each time the screen leaves view, so the next visit starts with the same history.
        App.prefser.put("key_history_words", Gson().toJson(historyWords))
        hideInput()
    }
}
