/*
 * Declares a callback that receives an Android Message to handle.
 */
package com.garronex.mall.ui.base

import android.os.Message

interface HanderRef {
    /**
     * 处理消息
     */
    fun handleStateMessage(msg:Message)
}
