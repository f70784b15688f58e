/*
 * Uses the exception message as it is. A null message becomes the text null through toString.
 */
package com.lorvodex.android.xycanvas.utils

/**
 * substring函数错误信息
 */
internal class SubStringErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.message.toString()
    }
}
