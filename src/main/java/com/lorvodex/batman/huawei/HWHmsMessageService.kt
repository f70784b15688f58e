/*
 * Receives Huawei push token refreshes. A non-empty token is logged and stored under the "huawei"
 * key. It is then passed to BatmanPushManager.registerToken with a flag that says whether it
 * differs from the stored token.
 */
package com.lorvodex.batman.huawei

import com.huawei.hms.push.HmsMessageService
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushSettings
import com.lorvodex.robust.PatchProxy

/**
 * 华为推送消息接收服务
 */
class HWHmsMessageService : HmsMessageService() {

    /**
     * 华为token更新回调
     */
    override fun onNewToken(token: String?) {
        if (PatchProxy.proxyVoid1Para(token, this, HWHmsMessageService::class.java, 28761)) {
            return
        }
        if (token.isNullOrEmpty()) {
            return
        }
        BatmanLog.logWithTag(Tag,"Get token and belongId successful, token = $token current")
        // The old token must be read before saveRegisterInfo overwrites it, or the second
        // registerToken argument would always be false.
        val oldToken = PushSettings.getPushToken("huawei")
        PushSettings.saveRegisterInfo("huawei", token)
        BatmanPushManager.registerToken(false, token != oldToken)
    }

    companion object {
        /**
         * 标签
         */
        private const val Tag = "HWHmsMessageService"
    }
}
