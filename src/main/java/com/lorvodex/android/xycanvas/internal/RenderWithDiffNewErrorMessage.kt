/*
 * Wraps a prepared error text as a lazy log message, returned unchanged.
 */
package com.lorvodex.android.xycanvas.internal

/**
* 返回错误信息
*/
internal class RenderWithDiffNewErrorMessage(
    private val errorMsg: String,
) : () -> String {
    override fun invoke(): String {
        return errorMsg
    }
}
