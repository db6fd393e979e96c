/*
 * Splits the category screen into a category list and a product list, with both children started
 * from the same category id. It implements CategoryChangedListener so that selection changes in
 * the list reach the product list.
 */
package com.garronex.mall.ui.category

import android.os.Bundle
import android.view.View
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseFragment

class CategoryFragment(categoryId: Int = -1) : BaseFragment(), CategoryListFragment.CategoryChangedListener {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putInt("categoryId", categoryId) } }
    val categoryId get() = requireArguments().getInt("categoryId")
    lateinit var categoryFragment: CategoryListFragment
    lateinit var categoryProductFragment: CategoryProductListFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoryFragment = CategoryListFragment(this, categoryId)
        categoryProductFragment = CategoryProductListFragment(categoryId)
        childFragmentManager.beginTransaction().add(R.id.fl_category, categoryFragment).commit()
        childFragmentManager.beginTransaction().add(R.id.fl_category_product, categoryProductFragment).commit()
    }

    override fun getLayoutId(): Int = R.layout.fragment_category

    /**
     * Depends on onViewCreated having assigned categoryProductFragment; a call that arrives
     * earlier throws on the uninitialized lateinit field.
     */
    override fun onCategoryChangedListener(categoryId: Int) {
        categoryProductFragment.changeCategoryId(categoryId)
    }
}
