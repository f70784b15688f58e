/*
 * Receives Honor push callbacks: a new token is saved and registered with a flag that tells
 * whether it changed, while incoming messages only go to the base class.
 */
package com.lorvodex.batman.honor

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushSettings
import com.lorvodex.batman.bean.PushType

class HonorMsgService : HonorMessageService() {
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        BatmanLog.logInfo("Honor token = $token")
        // Null or empty tokens are dropped before anything is stored.
        if (token.isNullOrEmpty()) {
            return
        }
        BatmanLog.logInfo("Get token and belongId successful, token = $token")
        val type = PushType.HONOR
        // The old token must be read before saveRegisterInfo overwrites it, otherwise the
        // comparison below would always find them equal.
        val oldToken = PushSettings.getPushToken(type.type)
        PushSettings.saveRegisterInfo(type.type, token)
        BatmanPushManager.registerToken(false, token != oldToken)
    }

    override fun onMessageReceived(msg: HonorPushDataMsg?) {
        super.onMessageReceived(msg)
    }
}
