/*
 * Handles vivo push callbacks. A delivered registration id is stored in PushSettings under the
 * VIVO type and then reported to BatmanPushManager, marked as new only when it differs from the
 * token stored before. Pass-through messages are only logged, after the SDK's default handling.
 * Both callbacks defer to PatchProxy first and return early when it reports the call supported.
 */
package com.lorvodex.batman.vivo

import android.content.Context
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushSettings
import com.lorvodex.batman.bean.PushType
import com.lorvodex.robust.PatchProxy

class VivoPushReceiver : OpenClientPushMessageReceiver() {
    override fun onReceiveRegId(context: Context?, registerId: String?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                registerId,
                this,
                VivoPushReceiver::class.java,
                28653
            )
        ) {
            return
        }
        BatmanLog.logInfo("registerId $registerId,")
        // A null registerId is only logged; nothing is saved or registered.
        registerId?.let {
            val pushType = PushType.VIVO
            val oldToken = PushSettings.getPushToken(pushType.type)
            BatmanLog.logInfo("oldToken $oldToken, token $registerId")
            // The old token is read before saving because saveRegisterInfo replaces it; e.g.
            // stored "a" and new "b" passes true as the second argument, while a repeated "b"
            // passes false.
            PushSettings.saveRegisterInfo(pushType.type, registerId)
            BatmanPushManager.registerToken(isUserChange = false, registerId != oldToken)
        }
    }

    override fun onTransmissionMessage(context: Context?, unvarnishedMessage: UnvarnishedMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                unvarnishedMessage,
                this,
                VivoPushReceiver::class.java,
                28655
            )
        ) {
            return
        }
        super.onTransmissionMessage(context, unvarnishedMessage)
        BatmanLog.logInfo("onTransmissionMessage")

    }
}
