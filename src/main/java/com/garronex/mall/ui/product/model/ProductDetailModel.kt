/*
 * Holds one product's detail data and drives its spec picker. Up to three option lists (sp1–sp3)
 * are built from the SKU rows. The UI toggles one option per list, and each toggle recomputes
 * which options in the other lists still combine into an existing SKU. The caller stores the
 * results of the getSpNList methods in the spNDataList fields before any selectSpN call, and
 * selections live only in the SpModel select flags. isAllSelect checks that every attribute has a
 * choice, then getSelectSKu returns the SKU matching those choices; the size of attributes decides
 * how many spec levels count.
 */
package com.garronex.mall.ui.product.model

import android.text.TextUtils
import com.garronex.mall.ui.main.cabinet.model.BizInfo

data class ProductDetailModel(
    var leaders: List<GroupLeaderModel>?,
    var product: ProductInfoModel,
    var attributes: List<Attribute>?,
    var sku: List<ProductSku>?,
    var bizInfo: BizInfo?
) {
    /**
     * Starts empty, so selectSp1 and getSelectSp1 act on nothing until the caller assigns the
     * result of getSp1List here; the SpModel objects are then changed in place through their
     * select and enable flags.
     */
    var sp1DataList: List<SpModel> = mutableListOf()
    var sp2DataList: List<SpModel> = mutableListOf()
    var sp3DataList: List<SpModel> = mutableListOf()

    /**
     * True only when attributes is non-null and has at least one entry; a null or empty list means
     * there are no specs to choose.
     */
    fun havaSku(): Boolean {
        return attributes?.isNotEmpty() == true
    }

    /**
     * Collects the non-empty sp1 value of every SKU in order, drops repeats while keeping the
     * first occurrence, and wraps each value in a new SpModel; e.g. sp1 values Red, "", Blue, Red
     * give Red, Blue. A null sku list gives an empty result. Each call builds fresh objects, so
     * flags set on an earlier result are not carried over.
     */
    fun getSp1List(): List<SpModel> {
        val list = mutableListOf<String>()
        sku?.forEach {
            if (!TextUtils.isEmpty(it.sp1)) {
                list.add(it.sp1)
            }
        }
        val data = mutableListOf<SpModel>()
        list.distinct().forEach {
            data.add(SpModel(it))
        }
        return data
    }

    /**
     * Same steps as getSp1List, applied to the sp2 field.
     */
    fun getSp2List(): List<SpModel> {
        val list = mutableListOf<String>()
        sku?.forEach {
            if (!TextUtils.isEmpty(it.sp2)) {
                list.add(it.sp2)
            }
        }
        val data = mutableListOf<SpModel>()
        list.distinct().forEach {
            data.add(SpModel(it))
        }
        return data
    }

    /**
     * Same steps as getSp1List, applied to the sp3 field.
     */
    fun getSp3List(): List<SpModel> {
        val list = mutableListOf<String>()
        sku?.forEach {
            if (!TextUtils.isEmpty(it.sp3)) {
                list.add(it.sp3)
            }
        }
        val data = mutableListOf<SpModel>()
        list.distinct().forEach {
            data.add(SpModel(it))
        }
        return data
    }

    /**
     *选择sp1
     */
    fun selectSp1(position: Int) {
        // Keeps a single choice per list: tapping the chosen option again unselects it, and
        // tapping another selects it and clears the rest. A position outside 0 until size clears
        // every selection.
        for (i in 0 until sp1DataList.size) {
            if (i == position) {
                sp1DataList[position].select = !sp1DataList[position].select
            } else {
                sp1DataList[i].select = false
            }
        }
        // Passes all three current choices, blank where none is made, so the enable flags follow
        // the whole selection rather than just this list.
        updateSkuEnable(getSelectSp1(), getSelectSp2(), getSelectSp3())
    }

    /**
     *选择sp2
     */
    fun selectSp2(position: Int) {
        for (i in 0 until sp2DataList.size) {
            if (i == position) {
                sp2DataList[position].select = !sp2DataList[position].select
            } else {
                sp2DataList[i].select = false
            }
        }
        updateSkuEnable(getSelectSp1(), getSelectSp2(), getSelectSp3())
    }

    /**
     *选择sp3
     */
    fun selectSp3(position: Int) {
        for (i in 0 until sp3DataList.size) {
            if (i == position) {
                sp3DataList[position].select = !sp3DataList[position].select
            } else {
                sp3DataList[i].select = false
            }
        }
        updateSkuEnable(getSelectSp1(), getSelectSp2(), getSelectSp3())
    }

    /**
     * Returns the value of the first selected option, or "" when nothing is chosen; the select
     * methods leave at most one option selected per list.
     */
    fun getSelectSp1(): String {
        sp1DataList.forEach {
            if (it.select) {
                return it.sp
            }
        }
        return ""
    }

    fun getSelectSp2(): String {
        sp2DataList.forEach {
            if (it.select) {
                return it.sp
            }
        }
        return ""
    }

    fun getSelectSp3(): String {
        sp3DataList.forEach {
            if (it.select) {
                return it.sp
            }
        }
        return ""
    }

    /**
     * 全部规格已选时返回 "TRUE"，否则返回提示文字
     */
    fun isAllSelect(): String {
        // Only 1, 2 or 3 attributes are handled; null or any other count returns the error text.
        // The checks run in list order, so the prompt names the first attribute, by index into
        // attributes, whose list has no selection. For example, with two attributes and only sp2
        // chosen, it asks for attributes[0].name.
        val size = attributes?.size
        if (size == 1) {
            return if (getSelectSp1().isBlank()) {
                "请选择${attributes!![0].name}"
            } else {
                "TRUE"
            }
        } else if (size == 2) {
            if (getSelectSp1().isBlank()) {
                return "请选择${attributes!![0].name}"
            }
            return if (getSelectSp2().isBlank()) {
                "请选择${attributes!![1].name}"
            } else {
                "TRUE"
            }
        } else if (size == 3) {
            if (getSelectSp1().isBlank()) {
                return "请选择${attributes!![0].name}"
            }
            if (getSelectSp2().isBlank()) {
                return "请选择${attributes!![1].name}"
            }
            return if (getSelectSp3().isBlank()) {
                "请选择${attributes!![2].name}"
            } else {
                "TRUE"
            }
        } else {
            return "出错了～"
        }
    }

    fun getSelectSKu(): ProductSku? {
        // Null attributes returns null. A SKU matches only if it is equal on as many sp fields as
        // attributes has entries, so with one attribute sp2 and sp3 are ignored. No match, or a
        // count above three, gives null.
        val size = attributes?.size ?: return null
        if (size == 1) {
            return sku?.firstOrNull {
                it.sp1 == getSelectSp1()
            }
        }
        if (size == 2) {
            return sku?.firstOrNull {
                it.sp1 == getSelectSp1() && it.sp2 == getSelectSp2()
            }
        }
        if (size == 3) {
            return sku?.firstOrNull {
                it.sp1 == getSelectSp1() && it.sp2 == getSelectSp2() && it.sp3 == getSelectSp3()
            }
        }
        return null
    }

    /**
     * 根据已选规格更新其余规格的可选状态
     */
    fun updateSkuEnable(sp1: String, sp2: String, sp3: String) {
        // Each of the eight blank/non-blank combinations has its own branch. The single-value
        // passes each rewrite the other two lists, and the pair passes run last, so their stricter
        // result wins. For example, with sp1 and sp2 chosen, sp3 options stay enabled only if some
        // SKU has both that sp1 and that sp2, while sp1 options reflect sp2 alone and sp2 options
        // reflect sp1 alone.
        if (sp1.isBlank() && sp2.isBlank() && sp3.isBlank()) {
            sp1DataList.forEach {
                it.enable = true
            }
            sp2DataList.forEach {
                it.enable = true
            }
            sp3DataList.forEach {
                it.enable = true
            }
        } else if (sp1.isBlank() && sp2.isBlank() && sp3.isNotBlank()) {
            updateEnableSp3(sp3)
        } else if (sp1.isBlank() && sp2.isNotBlank() && sp3.isNotBlank()) {
            updateEnableSp2(sp2)
            updateEnableSp3(sp3)
            updateEnableSp1BySp2Sp3(sp2, sp3)
        } else if (sp1.isBlank() && sp2.isNotBlank() && sp3.isBlank()) {
            updateEnableSp2(sp2)
        } else if (sp1.isNotBlank() && sp2.isBlank() && sp3.isBlank()) {
            // With only sp1 chosen, the sp1 options keep whatever enable flags they already had.
            updateEnableSp1(sp1)
        } else if (sp1.isNotBlank() && sp2.isNotBlank() && sp3.isNotBlank()) {
            updateEnableSp1(sp1)
            updateEnableSp2(sp2)
            updateEnableSp3(sp3)
            updateEnableSp1BySp2Sp3(sp2, sp3)
            updateEnableSp2BySp1Sp3(sp1, sp3)
            updateEnableSp3BySp1Sp2(sp1, sp2)
        } else if (sp1.isNotBlank() && sp2.isNotBlank() && sp3.isBlank()) {
            updateEnableSp1(sp1)
            updateEnableSp2(sp2)
            updateEnableSp3BySp1Sp2(sp1, sp2)
        } else if (sp1.isNotBlank() && sp2.isBlank() && sp3.isNotBlank()) {
            updateEnableSp1(sp1)
            updateEnableSp3(sp3)
            updateEnableSp2BySp1Sp3(sp1, sp3)
        }
    }

    /**
     * Enables an sp1 option only if some SKU carries it together with both the given sp2 and sp3;
     * a null sku list disables every option.
     */
    private fun updateEnableSp1BySp2Sp3(sp2: String, sp3: String) {
        val sp1List = sku?.filter {
            it.sp3 == sp3 && it.sp2 == sp2
        }?.map {
            it.sp1
        }
        sp1DataList.forEach {
            it.enable = sp1List?.contains(it.sp) ?: false
        }
    }

    private fun updateEnableSp2BySp1Sp3(sp1: String, sp3: String) {
        val sp2List = sku?.filter {
            it.sp1 == sp1 && it.sp3 == sp3
        }?.map {
            it.sp2
        }
        sp2DataList.forEach {
            it.enable = sp2List?.contains(it.sp) ?: false
        }
    }

    private fun updateEnableSp3BySp1Sp2(sp1: String, sp2: String) {
        val sp3List = sku?.filter {
            it.sp1 == sp1 && it.sp2 == sp2
        }?.map {
            it.sp3
        }
        sp3DataList.forEach {
            it.enable = sp3List?.contains(it.sp) ?: false
        }
    }

    /**
     * Enables the sp2 and sp3 options that appear in any SKU with this sp1, and leaves sp1DataList
     * unchanged; updateEnableSp2 and updateEnableSp3 mirror this for their own value.
     */
    private fun updateEnableSp1(sp1: String) {
        val skuList = sku?.filter {
            it.sp1 == sp1
        }
        val sp2List = skuList?.map {
            it.sp2
        }
        val sp3List = skuList?.map {
            it.sp3
        }
        sp2DataList.forEach {
            it.enable = sp2List?.contains(it.sp) ?: false
        }
        sp3DataList.forEach {
            it.enable = sp3List?.contains(it.sp) ?: false
        }
    }

    private fun updateEnableSp2(sp2: String) {
        val skuList = sku?.filter {
            it.sp2 == sp2
        }
        val sp1List = skuList?.map {
            it.sp1
        }
        val sp3List = skuList?.map {
            it.sp3
        }
        sp1DataList.forEach {
            it.enable = sp1List?.contains(it.sp) ?: false
        }
        sp3DataList.forEach {
            it.enable = sp3List?.contains(it.sp) ?: false
        }
    }

    private fun updateEnableSp3(sp3: String) {
        val skuList = sku?.filter {
            it.sp3 == sp3
        }
        val sp1List = skuList?.map {
            it.sp1
        }
        val sp2List = skuList?.map {
            it.sp2
        }
        sp1DataList.forEach {
            it.enable = sp1List?.contains(it.sp) ?: false
        }
        sp2DataList.forEach {
            it.enable = sp2List?.contains(it.sp) ?: false
        }
    }
}
