/*
 * Unchecked exception that keeps its underlying throwable in originError rather than as the cause.
 */
package com.lorvodex.android.xycanvas.exception

class PreLoadParseException(msg: String, originError: Throwable): RuntimeException(msg) {
    var originError: Throwable

    init {
        this.originError = originError
    }
}
