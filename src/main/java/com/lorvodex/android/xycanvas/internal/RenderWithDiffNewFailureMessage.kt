/*
 * Wraps a prepared failure text as a lazy message, returned unchanged.
 */
package com.lorvodex.android.xycanvas.internal

/**
* 返回错误信息
*/
internal class RenderWithDiffNewFailureMessage(
    private val errorMsg: String,
) : () -> String {
    override fun invoke(): String {
        return errorMsg
    }
}
