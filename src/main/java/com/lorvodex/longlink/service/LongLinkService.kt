/*
 * An Android bound service. It creates a LongLinkServiceStub in onCreate and returns that same
 * binder from onBind to every client that binds, unless PatchProxy reports support, in which case
 * its result is returned instead.
 */
package com.lorvodex.longlink.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lorvodex.longlink.IService
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.robust.PatchProxy

class LongLinkService : Service() {
    private val tag = LongLinkService::class.java.simpleName

    /**
     * Null until onCreate assigns it; Android calls onCreate before onBind, so a normal bind
     * receives the stub.
     */
    private var stub: IService.Stub? = null

    override fun onCreate() {
        if (PatchProxy.proxyVoid0Para(this, LongLinkService::class.java, 44179)) return
        super.onCreate()
        LogUtil.log(tag, "LongLinkService onCreate.")
        stub = LongLinkServiceStub(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        val proxy = PatchProxy.proxy1Para(intent, this, LongLinkService::class.java, 44180)
        if (proxy.isSupported) return proxy.result as IBinder?
        return stub
    }
}
