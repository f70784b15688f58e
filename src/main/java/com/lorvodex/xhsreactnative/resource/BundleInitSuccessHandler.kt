/*
 * Result callback for the built-in bundle init, given an Optional bundle. A present value sends
 * one local "init success" broadcast for that bundle's resource type. An absent value with page
 * monitoring enabled sends an ASSET_ERROR "init fail" broadcast for every bundle in the shared
 * list. An absent value with monitoring off sends nothing. Unlike the failure handler, it leaves
 * ReactFileManager's running flag and cold-start tracker untouched.
 */
package com.lorvodex.xhsreactnative.resource

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.common.base.Optional
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.entities.ReactBundle
import kotlin.jvm.internal.Ref

class BundleInitSuccessHandler : (Optional<ReactBundle>) -> Unit {
    override fun invoke(optional: Optional<ReactBundle>) {
        if (PatchProxy.proxyVoid1Para(optional, this, BundleInitSuccessHandler::class.java, 68055)) {
            return
        }
        // 复制资源成功
        if (optional.isPresent) {
            val successIntent = Intent("broadcast_bundle_init_success")
            successIntent.putExtra("broadcast_bundle_init_type", optional.get().resourceType)
            successIntent.putExtra("broadcast_bundle_update_type", 2)
            LocalBroadcastManager.getInstance(application).sendBroadcast(successIntent)
        } else if (RNPagePerfMonitor.isEnabled()) {
            // 复制资源回调结果为空，且需要监控
            val errorMsg = "asset error: " + "isPresent=false"
            // A null list, or an empty one, sends no broadcast here.
            bundlesRef.element?.forEach {
                val errorIntent = Intent("broadcast_bundle_init_fail")
                errorIntent.putExtra("broadcast_bundle_init_type", it.resourceType)
                errorIntent.putExtra("errorMsg", errorMsg)
                errorIntent.putExtra("broadcast_bundle_update_status", ReactModuleTrack.BundleUpdateStatus.ASSET_ERROR.ordinal)
                errorIntent.putExtra("broadcast_bundle_update_type", 2)
                LocalBroadcastManager.getInstance(application).sendBroadcast(errorIntent)
            }
        }
    }

    /**
     * Must be assigned before invoke whenever a broadcast can be sent.
     */
    lateinit var application: Application
    lateinit var bundlesRef: Ref.ObjectRef<List<ReactBundle>>
}
