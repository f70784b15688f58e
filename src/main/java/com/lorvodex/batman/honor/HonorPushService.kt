/*
 * Plugs Honor push into the shared IPushService contract. fetchPushServiceOrNull offers this
 * instance only on supported devices; initPush then starts the Honor client and requests a token
 * asynchronously, saving it through PushSettings and registering it with BatmanPushManager.
 * getPushToken reads back whatever was last saved, and unregisterToken asks the client to delete
 * the token.
 */
package com.lorvodex.batman.honor

import androidx.annotation.Keep
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushSettings
import com.lorvodex.batman.api.IPushService
import com.lorvodex.batman.app.AppContext
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.utils.PushDeviceUtil
import com.lorvodex.spi.service.anno.Service

@Keep
@Service
class HonorPushService : IPushService {
    override fun fetchPushServiceOrNull(): IPushService? {
        BatmanLog.logInfo("HonorPushService fetchPushServiceOrNull")
        // Because && short-circuits, checkSupportHonorPush runs only when isRomSupported returns
        // true; if either check fails, null is returned.
        if (PushDeviceUtil.isRomSupported() &&
            HonorPushClient.getInstance().checkSupportHonorPush(AppContext.getApplication())) {
            return this
        }
        return null
    }

    override fun initPush() {
        val isBackground = true;
        HonorPushClient.getInstance().init(AppContext.getApplication(), isBackground)

        BatmanLog.logInfo("Begin get honor push token")
        // The token arrives in a callback, so until onSuccess saves it, getPushToken still returns
        // the previously stored value.
        HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String> {
            override fun onSuccess(pushToken: String?) {
                //PushToken获取成功，接入方可以进行上报
                BatmanLog.logInfo("Get honor push success ${pushToken}")
                // serviceType resolves to getServiceType(), which is HONOR, so this uses the same
                // storage key as HonorMsgService. The old value is read before it is overwritten,
                // so the change flag is true only for a new token: a stored "a" and a received "b"
                // give true.
                pushToken?.takeIf { it.isNotEmpty() }?.let { token ->
                    val oldToken = PushSettings.getPushToken(serviceType.type)
                    PushSettings.saveRegisterInfo(serviceType.type, token)
                    BatmanLog.logInfo("Get honor push success $token old is $oldToken");
                    BatmanPushManager.registerToken(false, token != oldToken)
                }
            }

            // Failures are only logged; no retry happens here.
            override fun onFailure(errorCode: Int, errString: String) {
                //PushToken获取失败
                BatmanLog.logError("Get honor push failed ${errorCode} ${errString}")
            }
        })
    }

    /**
     * This is the locally saved token, not a fresh one from the Honor client.
     */
    override fun getPushToken(): String {
        return PushSettings.getPushToken(serviceType.type)
    }

    override fun getServiceType(): PushType {
        return PushType.HONOR
    }

    override fun unregisterToken() {
        // The result is only logged; the token saved in PushSettings is not cleared here.
        HonorPushClient.getInstance().deletePushToken(object : HonorPushCallback<Void> {
            override fun onSuccess(void: Void?) {
                BatmanLog.logInfo("unregister token success $void")
            }

            override fun onFailure(errorCode: Int, errString: String?) {
                BatmanLog.logError("unregister token failed $errorCode $errString")
            }
        })
    }

    /**
     * Returns the interface's default value unchanged.
     */
    override fun newControlStrategies(): Int {
        return super.newControlStrategies()
    }
}
