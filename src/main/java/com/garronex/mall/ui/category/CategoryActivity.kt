/*
 * Hosts the category screen at the /app/category route. It sets up the toolbar, sends taps on the
 * search field to /app/search, and places a CategoryFragment built from the category id in the
 * launching intent.
 */
package com.garronex.mall.ui.category

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/category")
class CategoryActivity : BaseLxmcActivity() {
    override fun initView() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "")
        findViewById<TextView>(R.id.tv_search).setOnClickListener { ARouter.getInstance().build("/app/search").navigation() }

        // A missing extra gives -1, which the fragments below read as no preselected category.
        val categoryId = intent.getIntExtra("key_category_id", -1)
        supportFragmentManager.beginTransaction().replace(R.id.fl_category, CategoryFragment(categoryId)).commit()
    }

    override fun getLayoutId(): Int = R.layout.activity_category

    override fun initData() {

    }
}
