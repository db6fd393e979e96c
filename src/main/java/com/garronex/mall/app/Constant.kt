package com.garronex.mall.app

/**
 * Server and web page addresses. HOST is the release API host, unless the setting `mall.host`
 * (a system property) points the app at another one.
 */
object Constant {
    /**
     * A value set through mall.host is used as it stands, so it must carry its own trailing slash;
     * only the release host gets one appended.
     */
    val HOST: String = System.getProperty("mall.host") ?: LXMCHost.RELEASE.baseHost + "/"
    private val H5 = LXMCHost.RELEASE.h5Host
    private val QUN = LXMCHost.RELEASE.qunHost

    val URL_AGREE = "$H5/agreement.html"
    val URL_PRIVATE = "$H5/private.html"
    /** Formatted with the user id and the token. */
    val URL_PRIVACY = "$QUN/invite?userId=%s&token=%s"
    /** Formatted with the category id. */
    val URL_CATEGORY = "$H5/category.html?id=%s"
    val URL_CASHOUT_EXPAIN = "$H5/cashout.html"
    val URL_CASHOUT_DIALOG_EXPAIN = "$H5/cashout_tax.html"
    val URL_RECHARGE = "$H5/recharge.html"
    val URL_VIP = "$H5/vip.html"
}
