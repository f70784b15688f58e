/*
 * Base for trackers that follow a condition through system broadcasts. A subclass supplies the
 * IntentFilter and handleBroadcast. Each instance has one receiver, and after startTracking
 * registers it on the context from XYUtilsCenter, it forwards each matching broadcast to
 * handleBroadcast. stopTracking unregisters that receiver. Failures in either call are caught and
 * logged at debug level rather than thrown.
 */
package com.lorvodex.scalpel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

abstract class BroadcastConstraintTracker : IConstraintTracker {
    abstract val intentFilter: IntentFilter
    abstract fun handleBroadcast(context: Context, intent: Intent)

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (PatchProxy.proxyVoid2Para(context, intent, this, javaClass, 47253)) {
                return
            }
            handleBroadcast(context, intent)
        }
    }

    @TryCatchReviewed
    open fun startTracking() {
        if (PatchProxy.proxyVoid0Para(this, BroadcastConstraintTracker::class.java, 47270)) {
            return
        }
        try {
            (XYUtilsCenter.getContext()).registerReceiver(receiver, intentFilter)
            ScalpelLogger.log(java.lang.String.format("%s: registering receiver", javaClass.simpleName))
        } catch (e: Exception) {
            XHSLog.debugAppLog("BrdcstRcvrCnstrntTrckr", "startTracking failed: ${e.message}")
        }

    }

    @TryCatchReviewed
    open fun stopTracking() {
        if (PatchProxy.proxyVoid0Para(this, BroadcastConstraintTracker::class.java, 47273)) {
            return
        }
        try {
            (XYUtilsCenter.getContext()).unregisterReceiver(receiver)
            ScalpelLogger.log(java.lang.String.format("%s: unregistering receiver", javaClass.simpleName))
        } catch (e: Exception) {
            XHSLog.debugAppLog("BrdcstRcvrCnstrntTrckr", "stopTracking failed: ${e.message}")
        }

    }
}
