/*
 * Warms HTTP DNS resolution for a fixed list of upload hosts on an IO thread and logs the IP list
 * found for each. preload returns before any lookup when PatchProxy handles the call or HTTP DNS
 * is not initialized. Otherwise the lookups run asynchronously, so the caller never waits on them.
 */
package com.lorvodex.uploader.api

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

internal object DnsPreloader {

    private val dnsArr = arrayOf(
        "7y0uts.z0.qiniup.com",
        "note-video-qc-APPID.cos.ap-shanghai.myqcloud.com",
        "note-video-qc-APPID.cos.accelerate.myqcloud.com",
        "note-video-qc-upload-cos.uploader.example"
    )


    fun preload() {
        if (PatchProxy.proxyVoid0Para(this, DnsPreloader::class.java, 47002)) {
            return
        }

        if (!RobusterConfiguration.httpDnsDelegate.httpDnsInitialized()) {
            return
        }

        LightExecutor.executeOnIo(object : XYRunnable("DnsPreload") {
            public override fun execute() {
                // The runnable checks PatchProxy itself as well, so the body can be replaced
                // separately from preload.
                if (PatchProxy.proxyVoid0Para(this, javaClass, 46978)) {
                    return
                }

                for (host in dnsArr) {
                    val schema =
                        if (RobusterConfiguration.isHttps) "https://" else "http://"
                    val ipList = RobusterConfiguration.httpDnsDelegate
                        .getHttpDnsIpList(schema + host)
                    // The IP list is only logged here, not kept by this object.
                    Logger.infoWithTag("DnsPreLoader", "$host ,$ipList")
                }
            }
        })
    }
}
