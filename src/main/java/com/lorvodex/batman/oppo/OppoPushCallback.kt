/*
 * Receives the Heytap push SDK's result callbacks and turns them into app state. Both status
 * callbacks store a boolean push status in PushSettings under PushType.OPPO.type. A successful
 * registration saves the token and hands it on to BatmanPushManager, and the time and error
 * results are only logged. Every handler with a body first lets PatchProxy claim the call and
 * returns early if it does.
 */
package com.lorvodex.batman.oppo

import android.content.Context
import android.os.Looper
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushSettings
import com.lorvodex.batman.bean.PushType
import com.lorvodex.robust.PatchProxy

class OppoPushCallback(val context: Context): ICallBackResultService {


    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
        if (PatchProxy.proxyVoid2Para(
                responseCode,
                status,
                this, OppoPushCallback::class.java, 28678
            )
        ) {
            return
        }
        // Status counts as enabled only when both codes are 0; for example, responseCode 0 with
        // status 1 stores false.
        PushSettings.setPushStatus(PushType.OPPO.type, responseCode == 0 && status == 0)
    }

    override fun onGetPushStatus(code: Int, status: Int) {
        if (PatchProxy.proxyVoid2Para(
                code,
                status,
                this, OppoPushCallback::class.java, 28681
            )
        ) {
            return
        }
        PushSettings.setPushStatus(PushType.OPPO.type, code == 0 && status == 0)
    }

    override fun onSetPushTime(responseCode: Int, pushTime: String?) {
        if (PatchProxy.proxyVoid2Para(
                responseCode,
                pushTime,
                this, OppoPushCallback::class.java, 28677
            )
        ) {
            return
        }
        BatmanLog.logWithTag("OppoPushCallback", "onSetPushTime: respCode: $responseCode, push Time ${pushTime ?:""}")
    }

    override fun onError(code: Int, errorMsg: String?) {
        if (PatchProxy.proxyVoid2Para(
                code,
                errorMsg,
                this, OppoPushCallback::class.java, 28679
            )
        ) {
            return
        }
        BatmanLog.logError("errorCode $code errorMsg ${errorMsg ?: ""}")
    }

    override fun onRegister(code: Int, token: String) {
        if (PatchProxy.proxyVoid2Para(
                code,
                token,
                this, OppoPushCallback::class.java, 28680
            )
        ) {
            return
        }
        BatmanLog.logWithTag("OppoPush", "return code: $code is inMainProcess ${Looper.getMainLooper() == Looper.myLooper()} ")
        // A non-zero code saves nothing and triggers no token registration.
        if (code == 0) {
            // The previous token is read before saveRegisterInfo overwrites it, so the comparison
            // below sees the old value.
            val oldToken = PushSettings.getPushToken(PushType.OPPO.type)
            BatmanLog.logWithTag("OppoPush", "old token $oldToken cur Token ${HeytapPushManager.getRegisterID()}, callback token $token")
            PushSettings.saveRegisterInfo(PushType.OPPO.type, token)
            // The second argument is true only when the callback token differs from the stored
            // one; for example, "a" saved and "b" received gives true.
            BatmanPushManager.registerToken(false, if (token != oldToken) true else false)
        }
    }

    override fun onUnRegister(code: Int) {
    }

    companion object {
    }
}
