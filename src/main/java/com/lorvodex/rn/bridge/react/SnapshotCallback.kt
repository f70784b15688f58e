/*
 * Converts a snapshot callback into a promise result. Any non-empty string resolves as the value,
 * an empty one rejects, and both paths are reported to bridge tracking.
 */
package com.lorvodex.rn.bridge.react

import android.util.Log
import com.facebook.react.bridge.Promise
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.tracker.ReactModuleTrack

class SnapshotCallback(private val promise: Promise, private val module: XhsReactJSBridgeModule) : Function2<String, Exception?, Unit> {

    fun handleSnapshotResult(snapshot: String, exception: Exception?) {
        // Failure is judged by the empty string alone. The exception, which may be null, is used
        // only for the tracked stack trace.
        if (snapshot.isEmpty()) {
            promise.reject(Exception("takeSnapshot fail"))
            ReactModuleTrack.trackBridge("takeSnapshot", module.bundleType, success = false, errorMessage = Log.getStackTraceString(exception))
        } else {
            promise.resolve(snapshot)
            ReactModuleTrack.trackBridge("takeSnapshot", module.bundleType)
        }
    }

    override fun invoke(snapshot: String, exception: Exception?) {
        handleSnapshotResult(snapshot, exception)
    }
}
