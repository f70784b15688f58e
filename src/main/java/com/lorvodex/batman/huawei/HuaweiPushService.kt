/*
 * Huawei implementation of IPushService. fetchPushServiceOrNull offers this instance only on
 * Huawei-family devices. initPush enables HMS auto-init and fetches a token, and getPushToken
 * later reads back what was stored. Token handling mirrors HWHmsMessageService: read the old
 * token, save the new one, then tell registerToken whether it changed. Every failure inside
 * initPush is caught and only logged, including a missing or too-short meta-data value.
 */
package com.lorvodex.batman.huawei

import androidx.annotation.Keep
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushSettings
import com.lorvodex.batman.api.IPushService
import com.lorvodex.batman.app.AppContext
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.utils.PushDeviceUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.anno.Service

/**
 * 华为厂商推送
 */
@Keep
@Service
class HuaweiPushService: IPushService {
    override fun initPush() {
        if (PatchProxy.proxyVoid0Para(this, HuaweiPushService::class.java, 28790)) {
            return
        }
        try {
            // substring(6) drops the first six characters of the meta-data value. A 10-character
            // value leaves 4, and one shorter than 6 throws, which the catch below logs.
            val appId = AppContext.getMetaData("com.batman.huawei.client.appidKey").substring(6)
            BatmanLog.logInfo("appId : $appId")
            // 开启自动初始化
            val instance = HmsMessaging.getInstance(AppContext.getApplication())
            instance.isAutoInitEnabled = true

            // 获取token
            val token: String = HmsInstanceId.getInstance(AppContext.getApplication()).getToken(appId, "HCM")
            // An empty token skips both saving and registration, so the stored token stays
            // untouched.
            if (token.isNotEmpty()) {
                val oldToken = PushSettings.getPushToken(serviceType.type)
                PushSettings.saveRegisterInfo(serviceType.type, token)
                BatmanLog.logInfo("Get token finished, old token $oldToken, current token $token")
                BatmanPushManager.registerToken(false, token != oldToken)
            }
        } catch (e: Exception) {
            BatmanLog.logError("HWPushManager initPush error:$e")
        }
    }

    override fun getPushToken(): String {
            val result = PatchProxy.proxy0Para(this, HuaweiPushService::class.java, 28793)
            if(result.isSupported){
                return result.result as String
            }
            // No HMS call is made here; it returns whatever saveRegisterInfo last stored for this
            // service type.
            return PushSettings.getPushToken(serviceType.type)
        }

    override fun getServiceType(): PushType {
            val result = PatchProxy.proxy0Para(this, HuaweiPushService::class.java, 28792)
            if(result.isSupported){
                return result.result as PushType
            }
            return PushType.HUAWEI
        }

    override fun fetchPushServiceOrNull(): IPushService? {
        val result = PatchProxy.proxy0Para(this, HuaweiPushService::class.java, 28787)
        if(result.isSupported){
            return result.result as IPushService?
        }
        BatmanLog.logInfo("HuaweiPushService fetchPushServiceOrNull")
        // Returning null on other devices lets callers skip this service entirely.
        if (PushDeviceUtil.isHuaweiFamily()) {
            return this
        }
        return null
    }

}
