/*
 * Singleton supplying the fixed error message when recording local templates ends.
 */
package com.lorvodex.android.xycanvas.internal

internal object TrackLocalTemplatesEndErrorLog : () -> String {
    override fun invoke(): String {
        return "==> end record local templates  error"
    }
}
