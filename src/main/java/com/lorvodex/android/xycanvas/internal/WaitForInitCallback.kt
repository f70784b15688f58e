/*
 * Handles an initialization readiness callback: it logs the flag and state code, then writes
 * readiness into a shared BooleanRef.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.XYCanvas
import com.midenor.android.dsl.jsengine.log.Logger
import kotlin.jvm.internal.Ref

class WaitForInitCallback(private val ready: Ref.BooleanRef) : (Boolean, Int) -> Unit {
    override fun invoke(isReady: Boolean, stateCode: Int) {
        Logger.logDebug("UnifiedTemplateManager") { WaitForInitReadyMessage(isReady, stateCode)() }
        // A false isReady still stores true when XYCanvas.hasInitialized() returns true.
        ready.element = isReady || XYCanvas.hasInitialized()
    }
}
