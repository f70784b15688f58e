package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import android.net.Uri
import com.lorvodex.android.xycanvas.XYCanvas

/**
 * Hands the full uri string to the host's openScheme, which opens it from context.
 */
object DefaultNativePageJumper: DslDebugConfig.NativePageJumper {
    override fun jump(context: Context, uri: Uri) {
        XYCanvas.get().hostAbilityAdapter.openScheme(context, uri.toString())
    }
}
