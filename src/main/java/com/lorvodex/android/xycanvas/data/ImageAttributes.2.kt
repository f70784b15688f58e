package com.lorvodex.android.xycanvas.data

import com.facebook.drawee.drawable.ScalingUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

val ImageAttributes.scaleType: ScalingUtils.ScaleType?
    get() {
        // The file facade class that holds this top-level getter
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null,
            Class.forName("com.lorvodex.android.xycanvas.data.ImageAttributesKt"), 59293)
        if (result.isSupported) {
            return result.result as ScalingUtils.ScaleType?
        }

			// Here scaleType is the member String, since members win over extensions. Null or any
			// unlisted value maps to null.
			return when (scaleType) {
				"fitXY" -> ScalingUtils.ScaleType.FIT_XY
				"inside" -> ScalingUtils.ScaleType.CENTER_INSIDE
				"crop" -> ScalingUtils.ScaleType.CENTER_CROP
				else -> null
			}
    }
