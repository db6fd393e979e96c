/*
 * Subclasses the JPush message receiver with an empty body, so it keeps every inherited behavior.
 */
package com.garronex.mall.push

import cn.jpush.android.service.JPushMessageReceiver

class MyPushMessageReceiver: JPushMessageReceiver() {
}
