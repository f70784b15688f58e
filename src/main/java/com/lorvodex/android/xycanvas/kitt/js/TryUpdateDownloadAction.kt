/*
 * A deferred action that starts DslJsSdkManager.downloadAndVerifyJsSdk with the captured url,
 * version and MD5 values, and hands the caller's callback through unchanged.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateDownloadAction(private val url: String?, private val version: String?, private val zipMd5: String?, private val jsMd5: String?, private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        // When PatchProxy handles the call, no download starts and this method does not invoke
        // callback.
        if (PatchProxy.proxyVoid0Para(this, TryUpdateDownloadAction::class.java, 78206)) return
        // Each null argument becomes an empty string, so the manager receives only non-null
        // values.
        DslJsSdkManager.downloadAndVerifyJsSdk(
            url = url ?: "",
            version = version ?: "",
            zipMd5 = zipMd5 ?: "",
            jsMd5 = jsMd5 ?: "",
            callback = callback
        )
    }
}
