/*
 * Stateless singleton giving a fixed null-info message on each invoke.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal object SdkInfoNullMessage : Function0<String> {
    override fun invoke(): String = "Get SDK info from XhsKV: null"
}
