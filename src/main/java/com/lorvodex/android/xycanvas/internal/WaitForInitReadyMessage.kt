/*
 * Supplies a log message with the readiness flag and state code from an initialization callback.
 */
package com.lorvodex.android.xycanvas.internal

class WaitForInitReadyMessage(private val isReady: Boolean, private val stateCode: Int) : () -> String {
    override fun invoke() = "waitForInit: provider callback ready=$isReady stateCode=$stateCode"
}
