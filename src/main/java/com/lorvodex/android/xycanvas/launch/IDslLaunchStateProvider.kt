/*
 * Launch-state source queried through DslLaunchStateProviderDelegate. The wait methods report a
 * Boolean and an Int through their callback.
 */
package com.lorvodex.android.xycanvas.launch

interface IDslLaunchStateProvider {

    val isBasicReady: Boolean

    val isFullyReady: Boolean

    fun isJsEngineReady(): Boolean

    val stateCode: Int

    fun waitForBasicReady(timeoutMs: Long, callback: (Boolean, Int) -> Unit)

    fun waitForFullyReady(timeoutMs: Long, callback: (Boolean, Int) -> Unit)
}
