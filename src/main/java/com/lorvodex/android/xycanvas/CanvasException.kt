/*
 * Runtime exception that adds a details string, empty by default, beside the message and cause.
 */
package com.lorvodex.android.xycanvas

class CanvasException(
    msg: String, cause: Throwable? = null, val details: String = ""
) : RuntimeException(msg, cause)
