/*
 * Converts a boolean font-load outcome into a promise result. True resolves with 0 and false
 * rejects with a generic "fail" error, and each outcome is reported to bridge tracking.
 */
package com.lorvodex.rn.bridge.react

import com.facebook.react.bridge.Promise
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.tracker.ReactModuleTrack

class FontLoadCallback(private val promise: Promise, private val module: XhsReactJSBridgeModule, private val fileUri: String, private val fontFamily: String) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            this.promise.resolve(0)
            ReactModuleTrack.trackBridge("loadFontFromFile", module.bundleType)
        } else {
            this.promise.reject(Exception("fail"))
            // The failure record carries the file URI and font family as its args text.
            ReactModuleTrack.trackBridge("loadFontFromFile", module.bundleType, success = false, args = "{fileUri=$fileUri,fontFamily=$fontFamily}", errorMessage = "fail", errorType = XYHorizonBridgeResult.errorCode(-1))
        }
    }

}
