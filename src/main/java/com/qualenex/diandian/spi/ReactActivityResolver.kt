/*
 * Picks the Activity class that hosts a React Native page from its URL, as a function object that
 * RouterProxyImpl passes to XhsRnSpiImpl.open. Identity-verify URLs go to the Walify activities,
 * and any other URL, including null or empty, goes to XhsReactActivity.
 */
package com.qualenex.diandian.spi

import com.qualenex.diandian.security.WalifyReactActivity
import com.qualenex.diandian.security.WalifyReactTranslucentActivity
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.ui.XhsReactActivity

/**
 * ReactActivity 解析器
 *
 * 根据完整的URI来判断使用不同的ReactActivity：
 * - 如果URI包含 xhsdiscover://rn/kuri/identity-verify-transparent，则使用WalifyReactTranslucentActivity
 * - 如果URI包含 xhsdiscover://rn/kuri/identity-verify，则使用WalifyReactActivity
 * - 其他情况使用默认的XhsReactActivity
 */
class ReactActivityResolver : (String?) -> Class<*> {
    override fun invoke(url: String?): Class<*> {
        // 如果URL为空，使用默认的ReactActivity
        if (url.isNullOrEmpty()) {
            return XhsReactActivity::class.java
        }

        // 根据完整的URI判断使用不同的ReactActivity
        return when {
            // 如果URI包含 xhsdiscover://rn/kuri/identity-verify-transparent，使用WalifyReactTranslucentActivity
            url?.contains("xhsdiscover://rn/kuri/identity-verify-transparent") == true -> {
                XHSLog.infoAppLog("RouterProxyImpl", "open WalifyReactTranslucentActivity")
                WalifyReactTranslucentActivity::class.java
            }
            // 如果URI包含 xhsdiscover://rn/kuri/identity-verify，使用WalifyReactActivity
            url?.contains("xhsdiscover://rn/kuri/identity-verify") == true -> {
                XHSLog.infoAppLog("RouterProxyImpl", "open WalifyReactActivity")
                WalifyReactActivity::class.java
            }
            // 其他情况使用默认的XhsReactActivity
            else -> XhsReactActivity::class.java
        }
    }
    companion object {
        /**
         * One shared instance serves every call, since the resolver keeps no state.
         */
        val instance = ReactActivityResolver()
    }
}
