package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import android.net.Uri
import com.lorvodex.xhsaction.ActionRouter

/**
 * Hands the full uri string to ActionRouter, which opens it from context.
 */
object DefaultNativePageJumper: DslDebugConfig.NativePageJumper {
    override fun jump(context: Context, uri: Uri) {
        ActionRouter.Companion.route(uri.toString()).open(context)
    }
}
