/*
 * Connects the Xiaomi MiPushClient to the IPushService contract. It offers itself only on
 * Xiaomi-family devices, and initPush registers with MiPushClient only when running in the app's
 * main process, using an app id and key read through AppContext.getMetaData. The token is read
 * from MiPushClient on each request, while unregistering and control strategies fall back to the
 * interface defaults. Each method checks PatchProxy first and returns its result when the call is
 * reported supported.
 */
package com.lorvodex.batman.xiaomi

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.annotation.Keep
import com.xiaomi.mipush.sdk.MiPushClient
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
class MiPushService : IPushService {
    override fun getServiceType(): PushType {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, MiPushService::class.java, 29029)
        if (result.isSupported) {
            return result.result as PushType
        }
        return PushType.XIAOMI
    }

    override fun fetchPushServiceOrNull(): IPushService? {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, MiPushService::class.java, 29024)
        if (result.isSupported) {
            return result.result as IPushService?
        }
        BatmanLog.logInfo("MiPushService fetchPushServiceOrNull")
        // Returning null on other devices lets the caller pass over this service; the log line is
        // written either way.
        if (PushDeviceUtil.isXiaomiFamily()) {
            return this
        }
        return null
    }

    override fun initPush() {
        if (PatchProxy.proxyVoid0Para(
                this,
                MiPushService::class.java,
                29025
            )
        ) {
            return
        }
        // Limiting registration to the main process means other processes of the app that call
        // initPush do not register again.
        if (shouldInit(AppContext.getApplication())) {
            BatmanLog.logInfo("initPush")
            initMIPush(AppContext.getApplication())
        }
    }

    private fun initMIPush(context: Context) {
        if (PatchProxy.proxyVoid1Para(
                context,
                this,
                MiPushService::class.java,
                29026
            )
        ) {
            return
        }
        BatmanLog.logInfo("initMIPush")
        //初始化push推送服务
        val appId: String = AppContext.getMetaData("com.batman.mi.push.api_id").substring(6)
        val appKey: String = AppContext.getMetaData("com.batman.mi.push.api_key").substring(6)
        BatmanLog.logInfo("MiPushService appId : $appId")
        MiPushClient.registerPush(context, appId, appKey)
    }

    private fun shouldInit(context: Context): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(context, this, MiPushService::class.java, 29027)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.getRunningAppProcesses()
        val mainProcessName = context.getPackageName()
        val myPid = Process.myPid()
        // An empty process list returns false, so initialisation is skipped.
        if (processInfos.isEmpty()) {
            return false
        }
        for (info in processInfos) {
            // Both pid and name must match: a process with this pid but a name such as
            // "<package>:other" fails the name check, so only the process named exactly after the
            // package initialises.
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    override fun getPushToken(): String {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, MiPushService::class.java, 29030)
        if (result.isSupported) {
            return result.result as String
        }
        // A null reg id becomes the empty string, so callers always receive a non-null token.
        return MiPushClient.getRegId(AppContext.getApplication()) ?: ""
    }

    override fun unregisterToken() {
        if (PatchProxy.proxyVoid0Para(
                this,
                MiPushService::class.java,
                29032
            )
        ) {
            return
        }
        // Only the interface's default unregisterToken runs; nothing Xiaomi-specific is done here.
        super.unregisterToken()
    }

    override fun newControlStrategies(): Int {
        val result: PatchProxyResult =
            PatchProxy.proxy0Para(this, MiPushService::class.java, 29031)
        if (result.isSupported) {
            return result.result as Int
        }
        // Without a proxy result the interface default value is returned unchanged.
        return super.newControlStrategies()
    }
}
