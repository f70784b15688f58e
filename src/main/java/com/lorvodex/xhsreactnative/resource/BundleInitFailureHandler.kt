/*
 * Error callback for the built-in bundle init. It clears ReactFileManager's running flag, logs the
 * throwable and closes the cold-start timing. When page monitoring is enabled, it sends one local
 * "init fail" broadcast per bundle in the shared list, using the ASSET_ERROR status. Both lateinit
 * fields must be assigned before invoke runs.
 */
package com.lorvodex.xhsreactnative.resource

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.entities.ReactBundle
import kotlin.jvm.internal.Ref

class BundleInitFailureHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        if (PatchProxy.proxyVoid1Para(throwable, this, BundleInitFailureHandler::class.java, 68065)) {
            return
        }
        // The flag is reset first, so a later init is not blocked even if logging or a broadcast
        // throws.
        ReactFileManager.initRunning.set(false)
        XHSLog.infoWithThrowable(BusinessType.RN_LOG, "ReactFileManager", "内置资源更新失败", throwable)
        ReactFileManager.coldStartTracker.markEndTime()
        if (RNPagePerfMonitor.isEnabled()) {
            val errorMsg = Log.getStackTraceString(throwable)
            // A null list, or an empty one, sends no broadcast. Each listed bundle gets its own
            // intent that carries the full stack trace.
            bundlesRef.element?.forEach {
                val successIntent = Intent("broadcast_bundle_init_fail")
                successIntent.putExtra("broadcast_bundle_init_type", it.resourceType)
                successIntent.putExtra("errorMsg", "asset error: $errorMsg")
                successIntent.putExtra("broadcast_bundle_update_status", ReactModuleTrack.BundleUpdateStatus.ASSET_ERROR.ordinal)
                // Update type 2 is also the value the success handler sends.
                successIntent.putExtra("broadcast_bundle_update_type", 2)
                LocalBroadcastManager.getInstance(application).sendBroadcast(successIntent)
            }
        }
    }

    /**
     * This is read only inside the monitor branch, so it can stay unset while monitoring is off.
     */
    lateinit var bundlesRef: Ref.ObjectRef<List<ReactBundle>>
    lateinit var application: Application
}
