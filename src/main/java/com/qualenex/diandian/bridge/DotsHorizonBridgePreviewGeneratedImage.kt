/*
 * Callback that receives a generated image URL. For a non-null URL it opens the long-image preview
 * with the captured start, end, page and source values, taking the Context from the bridge, and
 * then reports success through the bridge callback.
 */
package com.qualenex.diandian.bridge

import com.qualenex.diandian.MainService
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class DotsHorizonBridgePreviewGeneratedImage(
    val callback: IXYHorizonBridgeCallback,
    val bridge: DotsHorizonBridge,
    val startValue: String?,
    val endValue: String?,
    val pageId: String?,
    val sourceId: String?,
) : Lambda<Unit>(1), Function1<String?, Unit> {

    override fun invoke(url: String?) {
        val proxy = PatchProxy.proxyVoid1Para(url, this, DotsHorizonBridgePreviewGeneratedImage::class.java, 56015)
        if (!proxy) {
            if (url != null) {
                // Null or non-numeric strings become null instead of throwing: "12" gives 12 and
                // "abc" gives null.
                val start = startValue?.toIntOrNull()
                val end = endValue?.toIntOrNull()
                // A null pageId becomes a one-element list, not an empty list; !! throws if
                // bridge.getContext() returns null.
                MainService.startLongImagePreviewActivity(
                    bridge.getContext()!!,
                    url,
                    start,
                    end,
                    java.util.Arrays.asList(pageId ?: ""),
                    sourceId,
                    "H5"
                )
            }
            // This line is reached for a null url too, so success is reported even when no preview
            // was opened.
            callback.onValue(XYHorizonBridgeResult.success(null))
        }
    }
}
