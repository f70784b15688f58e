/*
 * Adds the shared identity, platform, version, device and trace headers to a request builder
 * through the addCommonHeaders extension, and returns that same builder for chaining.
 */
package com.qualenex.diandian.net

import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.AppUtils
import com.qualenex.diandian.utils.TraceIdManager
import com.lorvodex.utils.core.DeviceUtils
import okhttp3.Request

/**
 * description  增加网络通用 header
 */
object CommonHeaderHelper {
    fun Request.Builder.addCommonHeaders(): Request.Builder {
        // addHeader appends, so calling this twice on one builder sends every header twice; each
        // call also generates a fresh trace id.
        addHeader("x-access-token", AccountManager.getUserToken())
        addHeader("x-user-id", AccountManager.getUserId())

        // 平台信息 版本
        addHeader("x-platform-info", "3")
        addHeader("x-app-version", AppUtils.getAppVersionName())
        addHeader("x-device-id", DeviceUtils.getAppDeviceId())
        addHeader("X-B3-TraceId", TraceIdManager.generateTraceId())
        addHeader("app-name", "rebeka")

        return this
    }
}
