/*
 * Singleton supplying the fixed message when recording local templates ends.
 */
package com.lorvodex.android.xycanvas.internal

internal object TrackLocalTemplatesEndLog : () -> String {
    override fun invoke(): String {
        return "==> end record local templates  "
    }
}
