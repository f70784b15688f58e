/*
 * Returns true only when XYCanvas reports debug and the stored debug flag is set. Because &&
 * short-circuits, the KV store is not read outside debug.
 */
package com.lorvodex.xyspark.utils

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.xhs.xhsstorage.XhsKV

internal object XYSparkKV {

    fun isLocalFirstOnlyDebug(): Boolean = XYCanvas.get().isDebug && XhsKV.getDefaultKV()
        .getBoolean("param_local_first_only_debug", false)
}
