/*
 * Implements IPushService on top of HeytapPushManager. It offers itself only on devices that
 * PushDeviceUtil.isSupportedDevice accepts, and it initialises and registers the SDK with
 * credentials read from application metadata. It also reads or drops the registration ID as the
 * push token. Registration results arrive in OppoPushCallback, which stores the token. Every
 * method first lets PatchProxy answer the call.
 */
package com.lorvodex.batman.oppo

import androidx.annotation.Keep
import com.heytap.msp.push.HeytapPushManager
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.api.IPushService
import com.lorvodex.batman.app.AppContext
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.utils.PushDeviceUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.spi.service.anno.Service

@Service
@Keep
class OppoPushService : IPushService {
    override fun fetchPushServiceOrNull(): IPushService? {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, OppoPushService::class.java, 28701)
        if (result.isSupported) {
            return result.result as IPushService?
        }
        // Returns this on supported devices and null on all others.
        BatmanLog.logInfo("OppoPushService fetchPushServiceOrNull")
        if (PushDeviceUtil.isSupportedDevice()) {
            return this
        }
        return null
    }

    override fun initPush() {
        if (PatchProxy.proxyVoid0Para(this, OppoPushService::class.java, 28702)) {
            return
        }
        // Nothing is initialised or registered when the SDK reports no push support for the
        // application.
        if (HeytapPushManager.isSupportPush(AppContext.getApplication())) {
            try {
                // The first six characters are dropped from both metadata values. A value shorter
                // than six makes substring throw; the catch below logs it, and then neither init
                // nor register runs.
                val opAppKey = AppContext.getMetaData("com.batman.oppo.push.api_key").substring(6)
                val opAppSecret = AppContext.getMetaData("com.batman.oppo.push.app_secret").substring(6)
                BatmanLog.logInfo("init oppo push sdk")
                //sdk初始化
                HeytapPushManager.init(AppContext.getApplication(), true)
                BatmanLog.logInfo("begin register")
                //注册回调服务
                HeytapPushManager.register(
                    AppContext.getApplication(),
                    opAppKey,
                    opAppSecret,
                    OppoPushCallback(AppContext.getApplication())
                )
            } catch (e: Exception) {
                BatmanLog.logThrowable(e)
            }
        }
    }


    override fun getPushToken(): String {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, OppoPushService::class.java, 28704)
        if (result.isSupported) {
            return result.result as String
        }
        // A null registration ID is returned as an empty string.
        return HeytapPushManager.getRegisterID() ?: ""
    }

    override fun unregisterToken() {
        if (PatchProxy.proxyVoid0Para(this, OppoPushService::class.java, 28705)) {
            return
        }
        HeytapPushManager.unRegister()
    }

    override fun newControlStrategies(): Int {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, OppoPushService::class.java, 28706)
        if (result.isSupported) {
            return result.result as Int
        }
        // Falls back to the interface's default newControlStrategies when PatchProxy does not
        // handle the call.
        return super<IPushService>.newControlStrategies()
    }

    //获取对应的推送平台类型
    override fun getServiceType(): PushType {
            val result: PatchProxyResult =
                PatchProxy.proxy0Para(this, OppoPushService::class.java, 28703)
            if (result.isSupported) {
                return result.result as PushType
            }
            return PushType.OPPO
        }
}
