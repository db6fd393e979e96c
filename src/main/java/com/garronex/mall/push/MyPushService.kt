/*
 * Subclasses the JPush common service with an empty body, so it keeps every inherited behavior.
 */
package com.garronex.mall.push

import cn.jpush.android.service.JCommonService

class MyPushService: JCommonService() {
}
