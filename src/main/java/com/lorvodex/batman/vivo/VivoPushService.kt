/*
 * Connects the vivo PushClient to the IPushService contract. It offers itself only on vivo-family
 * devices, initialises the client and switches push on, and reads the registration id and the
 * control-strategy value from the client each time they are requested. The class keeps no state;
 * every call looks up PushClient.getInstance for the application context. Each method first
 * consults PatchProxy and returns its result when the call is reported supported.
 */
package com.lorvodex.batman.vivo

import androidx.annotation.Keep
import com.vivo.push.PushClient
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.api.IPushService
import com.lorvodex.batman.app.AppContext
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.utils.PushDeviceUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.spi.service.anno.Service

@Keep
@Service
class VivoPushService : IPushService {
    override fun getServiceType(): PushType {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, VivoPushService::class.java, 28669)
        if (result.isSupported) {
            return result.result as PushType
        }
        return PushType.VIVO
    }

    override fun fetchPushServiceOrNull(): IPushService? {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, VivoPushService::class.java, 28666)
        if (result.isSupported) {
            return result.result as IPushService?
        }
        BatmanLog.logInfo("VivoPushService fetchPushServiceOrNull")
        // Returning null lets the caller pass over this service on devices outside the vivo
        // family; the log line is written either way.
        if (PushDeviceUtil.isVivoFamily()) {
            return this
        }
        return null
    }

    override fun initPush() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VivoPushService::class.java,
                28668
            )
        ) {
            return
        }
        PushClient.getInstance(AppContext.getApplication()).initialize()


        //打开push开关
        PushClient.getInstance(AppContext.getApplication()).turnOnPush { state ->
            if (PatchProxy.proxyVoid1Para(
                    state,
                    null,
                    VivoPushService::class.java,
                    28674
                )
            ) {
                return@turnOnPush
            }
            // A state of 0 is logged as success; any other value is logged as a failure with the
            // code in brackets, and nothing is retried.
            if (state != 0) {
                BatmanLog.logInfo("打开vivoPush异常[$state]")
            } else {
                BatmanLog.logInfo("打开vivoPush成功")
            }
        }
    }

    override fun getPushToken(): String {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, VivoPushService::class.java, 28670)
        if (result.isSupported) {
            return result.result as String
        }
        // A null regId becomes the empty string, so callers always receive a non-null token.
        return PushClient.getInstance(AppContext.getApplication()).regId ?: ""
    }

    override fun unregisterToken() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VivoPushService::class.java,
                28673
            )
        ) {
            return
        }
        // Only the interface's default unregisterToken runs; nothing vivo-specific is done here.
        super.unregisterToken()
    }

    override fun newControlStrategies(): Int {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, VivoPushService::class.java, 28672)
        if (result.isSupported) {
            return result.result as Int
        }
        // The value is passed through unchanged from the client's isSupportNewControlStrategies.
        return PushClient.getInstance(AppContext.getApplication())
            .isSupportNewControlStrategies()
    }
}
