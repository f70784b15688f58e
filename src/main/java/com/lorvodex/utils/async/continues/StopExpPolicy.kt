/*
 * An exception policy singleton whose only behavior is its fixed toString name.
 */
package com.lorvodex.utils.async.continues

internal object StopExpPolicy : ExpPolicy() {
    override fun toString(): String {
        return "StopExpPolicy"
    }
}
