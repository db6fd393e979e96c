/*
 * Pairs a list of flash entries with a picture string; getSelect picks the entry to show.
 */
package com.garronex.mall.ui.main.model

data class NewHomeFlashModel (val data : List<NewHomeFlashDataModel>,
                               val pic: String) {

    fun getSelect(): NewHomeFlashDataModel? {
        data?.let {
            for (item: NewHomeFlashDataModel in it) {
                // The first flagged entry in list order wins, even if several are flagged.
                if (item.isSelect) {
                    return item
                }
            }
        }

        // With nothing flagged, the first entry is returned; an empty list gives null.
        if (data.isNotEmpty()) {
            data?.let {
                return data!![0]
            }
        }

        return null
    }


}
