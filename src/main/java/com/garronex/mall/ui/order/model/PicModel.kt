/*
 * Mutable pair of a nullable Uri and an isAdd flag, false by default.
 */
package com.garronex.mall.ui.order.model

import android.net.Uri

data class PicModel(var uri: Uri?, var isAdd: Boolean = false)
