/*
 * An exception policy singleton that reruns the task after a while on failure.
 */
package com.lorvodex.utils.async.continues

/**
 *
 * 一句话简述：
 *【KeepGoExpPolicy说明】如果执行失败或异常，那么过一会儿就再次执行
 */
internal object KeepGoExpPolicy : ExpPolicy() {
    override fun toString(): String {
        return "FixedRateExpPolicy"
    }
}
