/*
 * Supplies safeToString of the first parameter. An empty params list throws
 * IndexOutOfBoundsException when invoked.
 */
package com.lorvodex.android.xycanvas.utils

/**
 * params[0]的safeToString结果
 */
internal class FunctionSafeToString(private val params: List<Any?>) : () -> String {
    override fun invoke(): String {
        return safeToString(params[0])
    }
}
