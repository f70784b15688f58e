package com.lorvodex.android.xycanvas.kitt.js

import kotlin.jvm.functions.Function0

/**
 * Constant text for when no stored SDK info exists; one shared instance.
 */
internal object SdkInfoNullMessage : Function0<String> {
    override fun invoke(): String = "Get SDK info from XhsKV: null"
}
