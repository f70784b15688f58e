/*
 * Supplies a fixed log line marking the end of recording local templates.
 */
package com.lorvodex.android.xycanvas.internal

internal object TrackEndLog : () -> String {
    override fun invoke(): String = "==> end record local templates  "
}
